/*
 * Downloads an image by URL on a background thread, saves it into the app cache directory under
 * the uid, and reports the result to a callback on completion. The image format follows the URL
 * suffix: JPEG for jpg or jpeg, PNG for everything else. The callback receives the drawable and
 * the bare file name, or null for either when download or saving failed.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.quadatec.accountauthsdk.ImageCache;

public class LoadImageTask extends AsyncTask<Void, Void, Void> {
    private String mImageUrl;
    private String mUID;
    private Drawable mImage;
    private String mLocalIconName; // icon filename in local cache dir
    private Context mContext;

    public static interface LoadImageCallback {
        public void onImageLoaded(String uid, Drawable image, String localIconName);
    }
    private LoadImageCallback mCallback;

    public LoadImageTask(Context context, String uid, String imageUrl,
            LoadImageCallback callback) {
        mContext = context;
        mUID = uid;
        mImageUrl = imageUrl;
        mCallback = callback;

        mImage = null;
        // Both stay null unless doInBackground succeeds, so a failed load reports nulls.
        mLocalIconName = null;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        mImage = ImageCache.loadImageFromUrl(mImageUrl, "src");
        // A failed download returns early. onPostExecute still runs and reports a null image and a
        // null file name.
        if(mImage != null) {
            ImageCache.convertToBitmap(mImage);
        } else return null;

        // save it to cache directory with uid
        String fileNameNoExt = mUID + ".";
        String saveUrl = mImageUrl.toLowerCase();
        CompressFormat fmt = CompressFormat.PNG;
        String fileName;
        // The suffix test runs on the lowercased URL, so "a.JPEG" saves as JPEG under uid +
        // ".jpg". A URL ending in "gif" is still saved as PNG, for example "42.png".
        if(saveUrl.endsWith("jpg") || saveUrl.endsWith("jpeg")) {
            fmt = CompressFormat.JPEG;
            fileName = fileNameNoExt + "jpg";
        } else fileName = fileNameNoExt + "png";

        // The file goes to the app cache directory, but only the short name is reported to the
        // callback.
        String fullFileName = mContext.getCacheDir() +"/" + fileName;

        Bitmap saveimage = ImageCache.convertToBitmap(mImage);
        if(ImageCache.saveBitmap(saveimage, fullFileName, fmt)) {
            // Set only when saveBitmap reports success. Otherwise the callback gets the image with
            // a null file name.
            mLocalIconName = fileName;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // Runs on the main thread after doInBackground. The callback must be non-null.
        mCallback.onImageLoaded(mUID, mImage, mLocalIconName);
    }
}
