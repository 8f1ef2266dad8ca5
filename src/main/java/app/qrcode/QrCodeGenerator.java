package app.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.Map;

import kotlin.coroutines.Continuation;

/**
 * Singleton that renders text as a QR code bitmap with chosen foreground and background colours.
 */
public final class QrCodeGenerator {
    public static final QrCodeGenerator INSTANCE = new QrCodeGenerator();

    private QrCodeGenerator() {
    }

    /**
     * The form the pages call: black modules on white, with the encoder's own character set, error
     * correction and margin.
     */
    public static Bitmap createQrBitmap(String content, int width, int height) {
        return (Bitmap) INSTANCE.createQrBitmap(content, width, height, null, null, null, 0xFF000000, 0xFFFFFFFF, null);
    }

    /**
     * Returns null for empty content, zero or negative size, or an encoding failure. The continuation is
     * never used and the work runs synchronously on the caller's thread.
     */
    public final Object createQrBitmap(String content, int width, int height, String characterSet, String errorCorrection, String margin, int color, int background, Continuation<? super Bitmap> continuation) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Zero or negative size cannot be rendered as a bitmap.
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            // Hints are added only when their strings are non-empty, so empty values leave the
            // encoder defaults in place.
            Map<EncodeHintType, Object> hints = new Hashtable<>();
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // width * height must fit in an int; the loop below fills the array row by row with
            // index y * width + x.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[(y * width) + x] = color;
                    } else {
                        pixels[(y * width) + x] = background;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width matches that row-major layout; the pixel colours are copied
            // into the ARGB_8888 bitmap.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
