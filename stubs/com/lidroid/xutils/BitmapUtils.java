// Stand-in for xUtils 2.x's image loader com.lidroid.xutils.BitmapUtils (not on Maven Central): loads
// the image at the address on a worker thread and sets it on the ImageView on the main thread; a
// failed load leaves the view as it is.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(final T container, final String uri) {
        // xUtils sets a non-ImageView container's background; here such a view is left alone.
        if (uri == null || !(container instanceof ImageView)) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // No memory or disk cache as in xUtils; each call downloads anew.
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(uri).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ImageView) container).setImageBitmap(result);
                        }
                    });
                }
            }
        }).start();
    }
}
