/*
 * Loads and caches bitmaps, renders QR codes and holds resource-id tables for topic and nearby
 * icons. Remote images are cached as PNG files under byxyimagecache in the app's files directory.
 * A cache hit refreshes the file's modification time. The onLoadImage variants work on a new
 * thread and deliver the bitmap through a Handler on the caller's looper, which invokes
 * OnLoadImageListener. QR codes are encoded with ZXing, cropped to their dark modules by
 * deleteWhite and painted black on a transparent background.
 */
package com.selrito.androidtv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.selrito.androidtv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

public class ImageUtility {
    private static final String TAG = "ATV_ImageUtility";
    /**
     * Path fragment between getFilesDir() and the cached file name; the slashes at both ends let
     * it be concatenated directly.
     */
    public final static String cacheFileName = "/byxyimagecache/";

    public static String remoteUrlToLocalFileName(String remote, String dir) {
        String fileName = remote.substring(remote.lastIndexOf('/') + 1, remote.length());
        String imgName = fileName.substring(0, fileName.lastIndexOf('.'));
        return dir + imgName + ".PNG";
    }

    public static Bitmap decodeBitmapFromLocal(Context context, String imgFileName) {
        Bitmap bitmap = null;
        String absFn = context.getFilesDir() + cacheFileName + imgFileName;
        File file = new File(absFn);
        // A missing file yields null without touching disk.
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(absFn);
            if (bitmap == null) {
                Log.w(TAG, "decodeBitmapFromLocal Fail, " + absFn);
                // A file that exists but fails to decode is removed, so later lookups treat it as
                // absent.
                file.delete();
            } else {
                file.setLastModified((new Date()).getTime());
            }
        }
        return bitmap;
    }


    /**
     * Blocking, and may download on the calling thread. dir is not created here: if it does not
     * exist, the FileOutputStream constructor throws, the error is logged and the downloaded
     * bitmap is still returned uncached.
     */
    public static Bitmap getBitmapFromRemote(Context context, String remote, String dir) {
        Bitmap bitmap = null;
        String localFileName = remoteUrlToLocalFileName(remote, dir);
        String absFilePath = context.getFilesDir() + cacheFileName + localFileName;
        File file = new File(absFilePath);
        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                // Unlike decodeBitmapFromLocal, a cached file that fails to decode is kept and
                // null is returned.
                bitmap = BitmapFactory.decodeFile(absFilePath);
                file.setLastModified((new Date()).getTime());
            } else {
                //localFileName不存在,从网络加载
                InputStream is = new URL(remote).openStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();

                //下载完成,保存到cache
                if (bitmap != null) {
                    fos = new FileOutputStream(file);
                    // The quality argument is ignored for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return bitmap;
    }

    /**
     * Read by the URL loader thread on every loop pass; fetching happens only while it is true.
     */
    public static boolean inPayDialog = false;

    public static void onLoadImage(final URL bitmapUrl, final OnLoadImageListener onLoadImageListener) {
        // Built with the calling thread's Looper, so onLoadImage must be called from a thread that
        // has one, and the listener runs on that thread with a null url.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // 所有的UI操作都要写这里面
                onLoadImageListener.OnLoadImage((Bitmap) msg.obj, null);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = bitmapUrl;
                Bitmap bmp = null;
                Message message = new Message();
                // Retries at once, with no delay, until a decode succeeds or inPayDialog turns
                // false. An IO error or undecodable data leads to another pass, and if the flag is
                // already false nothing is fetched and the listener receives null.
                while (message.obj == null && inPayDialog) {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                        InputStream in = conn.getInputStream();
                        try {
                            bmp = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        message.obj = bmp;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                // Sent exactly once after the loop, carrying the bitmap or null.
                handler.sendMessage(message);
            }

        }).start();
    }

    /**
     * Type 0 fetches from the URL and type 1 encodes the string as a QR code. Any other type does
     * nothing and the listener is never called, and MalformedURLException can only arise on the
     * type 0 path.
     */
    public static void onLoadImage(final String bitmapUrl, int type, final int width, final int height, final OnLoadImageListener onLoadImageListener) throws MalformedURLException {
        if (type == 0) {//0为链接url返回bitmap  1为字符串返回二维码bitmap

            onLoadImage(new URL(bitmapUrl), onLoadImageListener);
        } else if (type == 1) {
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    // 所有的UI操作都要写这里面
                    onLoadImageListener.OnLoadImage((Bitmap) msg.obj, null);
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On WriterException no message is sent, so the listener is not called.
                        Bitmap bmp = create2DCode(bitmapUrl, width, height);
                        Log.e("size", bmp.getByteCount() + "");
                        Message message = new Message();
                        message.obj = bmp;
                        handler.sendMessage(message);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
    }

    /**
     * Level H is the highest QR error correction level and a margin of 0 removes the quiet zone;
     * deleteWhite then crops further, so the bitmap can be smaller than the requested width and
     * height.
     */
    public static Bitmap create2DCode(String content, int width, int height) throws WriterException {
        ErrorCorrectionLevel level = ErrorCorrectionLevel.H;
        Hashtable hst = new Hashtable();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hst.put(EncodeHintType.ERROR_CORRECTION, level);
        hst.put(EncodeHintType.MARGIN, 0);
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);
        bitMatrix = deleteWhite(bitMatrix);
        // The array starts zeroed, which is fully transparent in ARGB_8888, so only dark modules
        // are painted and the background stays transparent rather than white.
        int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];

        for (int y = 0; y < bitMatrix.getHeight(); y++) {
            for (int x = 0; x < bitMatrix.getWidth(); x++) {
                if (bitMatrix.get(x, y)) {
                    // Row-major index: pixel (x, y) sits at y * width + x, matching the stride
                    // passed to setPixels.
                    pixels[y * bitMatrix.getWidth() + x] = 0xff000000;
                }

            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0,
                bitMatrix.getWidth(), bitMatrix.getHeight());

        return bitmap;
    }

    //去除二维码矩阵四周的白边
    public static BitMatrix deleteWhite(BitMatrix matrix) {
        // ZXing gives left, top, width and height of the area holding set bits. Example: {12, 12,
        // 176, 176} yields a 176 by 176 matrix whose cell (0, 0) copies input cell (12, 12).
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * Both loaders in this class pass null for url.
     */
    public interface OnLoadImageListener {
        void OnLoadImage(Bitmap bmp, String url);
    }

    /**
     * Parallel to topicBottomDrawables: both have 16 entries in the same topic order, so one index
     * selects a matching icon and background.
     */
    public final static int[] topicIcons = {
            R.drawable.topic_icon_health,
            R.drawable.topic_icon_taichi,
            R.drawable.topic_icon_beauty,
            R.drawable.topic_icon_arts,
            R.drawable.topic_icon_fitness,
            R.drawable.topic_icon_sports,
            R.drawable.topic_icon_leisure,
            R.drawable.topic_icon_handcraft,
            R.drawable.topic_icon_babycaring,
            R.drawable.topic_icon_yoga,
            R.drawable.topic_icon_dance,
            R.drawable.topic_icon_home,
            R.drawable.topic_icon_kungfu,
            R.drawable.topic_icon_foods,
            R.drawable.topic_icon_kids,
            R.drawable.topic_icon_training,
    };

    public final static int[] topicBottomDrawables = {
            R.drawable.topic_bg_health,
            R.drawable.topic_bg_taichi,
            R.drawable.topic_bg_beauty,
            R.drawable.topic_bg_arts,
            R.drawable.topic_bg_fitness,
            R.drawable.topic_bg_sports,
            R.drawable.topic_bg_leisure,
            R.drawable.topic_bg_handcraft,
            R.drawable.topic_bg_babycaring,
            R.drawable.topic_bg_yoga,
            R.drawable.topic_bg_dance,
            R.drawable.topic_bg_home,
            R.drawable.topic_bg_kungfu,
            R.drawable.topic_bg_foods,
            R.drawable.topic_bg_kids,
            R.drawable.topic_bg_training
    };

    /**
     * 17 entries, one more than the topic tables, so its indexes do not line up with them.
     */
    public final static int[] topicIocnDrawables = {
            R.drawable.theme_icon0,
            R.drawable.theme_icon1,
            R.drawable.theme_icon2,
            R.drawable.theme_icon3,
            R.drawable.theme_icon4,
            R.drawable.theme_icon5,
            R.drawable.theme_icon6,
            R.drawable.theme_icon7,
            R.drawable.theme_icon8,
            R.drawable.theme_icon9,
            R.drawable.theme_icon10,
            R.drawable.theme_icon11,
            R.drawable.theme_icon12,
            R.drawable.theme_icon13,
            R.drawable.theme_icon14,
            R.drawable.theme_icon15,
            R.drawable.theme_icon16,
    };

    /**
     * Nine entries, numbered 1 to 9 in their resource names and stored at indexes 0 to 8.
     */
    public final static int[] nearIocnDrawables = {
            R.drawable.near_1_wenhua,
            R.drawable.near_2_jianshen,
            R.drawable.near_3_xiuxian,
            R.drawable.near_4_yunchan,
            R.drawable.near_5_tiyu,
            R.drawable.near_6_meirong,
            R.drawable.near_7_yiyuan,
            R.drawable.near_8_jiaju,
            R.drawable.near_9_meishi,
    };
}
