/*
 * Makes Robolectric's bitmap decoding behave as on a device, which the tests select through their
 * Config shadows. Resource decodes get their source density filled in, and file decodes return
 * null instead of throwing when the decode fails with an IOException.
 */
package com.selrito.androidtv.g1;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Robolectric's bitmap decoder made to answer as a device does: decodeResource fills options.inDensity from the resource (160 for drawable/). */
@Implements(BitmapFactory.class)
public class DeviceBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
        // Only acts when the caller left inDensity at 0, so an explicit density is kept. Null
        // options go through unchanged.
        if (opts != null && opts.inDensity == 0) {
            TypedValue value = new TypedValue();
            res.getValue(id, value, true);
            // TypedValue reports DENSITY_DEFAULT for an unqualified folder. That is mapped to
            // DisplayMetrics.DENSITY_DEFAULT so the decoder scales from a real density.
            opts.inDensity = value.density == TypedValue.DENSITY_DEFAULT ? android.util.DisplayMetrics.DENSITY_DEFAULT : value.density;
        }
        return ShadowBitmapFactory.decodeResource(res, id, opts);
    }

    @Implementation
    protected static Bitmap decodeFile(String path) {
        return decodeFile(path, null);
    }

    /** A device answers null for a file it cannot decode (e.g. one still being downloaded) where the host throws. */
    @Implementation
    protected static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
        try {
            return ShadowBitmapFactory.decodeFile(path, opts);
        } catch (RuntimeException e) {
            // Only an IOException cause is turned into null. Any other failure is rethrown as
            // before.
            if (!(e.getCause() instanceof java.io.IOException)) throw e;
            return null;
        }
    }
}
