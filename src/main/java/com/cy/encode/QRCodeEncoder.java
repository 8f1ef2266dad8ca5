package com.cy.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * This class encodes String contents to QR Code barcode.
 *
 */
final class QRCodeEncoder {
    /**
     * Opaque black in ARGB; dark modules always use it while the light colour is chosen by the
     * caller.
     */
    private static final int BLACK = 0xff000000;
    private final int dimension;
    private String contents;
    private String displayContents;
    private BarcodeFormat format;

    /**
     * Constructor of the QRCodeEncoder
     * @param data content to encode
     * @param dimension pixels per line/row
     * @throws WriterException
     */
    QRCodeEncoder(String data, int dimension) throws WriterException {
        this.dimension = dimension;

        // Empty or null data leaves contents null, so encodeAsBitmap later returns null instead of
        // throwing.
        if (data == null || data.isEmpty()) {
            return;    // nothing to do
        }

        // calculate contents...
        encodeContentsFromData(data);
    }

    /**
     * @return the encoded String content that will go into the QR Code
     */
    String getContents() {
        return contents;
    }

    /**
     * @return the String content that will be displayed to user; null if not
     * applicable
     */
    String getDisplayContents() {
        return displayContents;
    }

    /**
     * parse the data string and set it as the bar code content
     * @param data string containing contents
     * @return true if the encoding is successful
     */
    private boolean encodeContentsFromData(String data) {
        format = BarcodeFormat.QR_CODE;
        encodeQRCodeContents(data);
        // True only when contents were set to a non-empty string.
        return !(contents == null || contents.isEmpty());
    }

    /**
     * Encode String data to QR Code
     * @param data string containing contents
     */
    private void encodeQRCodeContents(String data) {
        if (data != null && !data.isEmpty()) {
            contents = data;
            displayContents = data;
        }
    }

    /**
     * Render the contents as a bitmap, so that it is displayed on the main
     * screen
     * @return QR code bitmap
     * @throws WriterException
     */
    Bitmap encodeAsBitmap(int qrcodeBackgroundColor) throws WriterException {
        if (contents == null) {
            return null;
        }

        // A character set hint is added only for text outside Latin-1; otherwise the writer uses
        // its default.
        String encoding = guessAppropriateEncoding(contents);
        Map<EncodeHintType, Object> hints = null;
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        BitMatrix result;
        try {
            // The writer may enlarge the matrix beyond dimension when the content needs more
            // modules, so the bitmap size is read back from the result.
            result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        } catch (IllegalArgumentException iae) {
            // Content the writer cannot fit or accept yields null rather than an exception.
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major buffer matching the setPixels stride of width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : qrcodeBackgroundColor;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * @param contents data to encode
     * @return encoding character set name
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            // Any char above 0xFF falls outside Latin-1, so UTF-8 is requested for the whole
            // string.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

}
