/*
 * Encodes text as a QR code with ZXing's Encoder and scales the module grid into a BitMatrix at
 * least as large as requested. encode checks its arguments and reads the error-correction and
 * margin hints. renderMatrix then enlarges every module by one whole-number factor and centres the
 * result.
 */
package app.qrcode2;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

public final class QrCodeWriter {
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        ErrorCorrectionLevel errorCorrection;
        int margin;
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if (width >= 0 && height >= 0) {
            // Without hints, the defaults are level L and a quiet zone of 4 modules.
            ErrorCorrectionLevel errorCorrection2 = ErrorCorrectionLevel.L;
            int margin2 = 4;
            if (map != null) {
                EncodeHintType hintType = EncodeHintType.ERROR_CORRECTION;
                if (map.containsKey(hintType)) {
                    // The hint is read through toString(), so it must name a constant of
                    // ErrorCorrectionLevel exactly, or valueOf throws IllegalArgumentException.
                    errorCorrection2 = ErrorCorrectionLevel.valueOf(map.get(hintType).toString());
                }
                EncodeHintType hintType2 = EncodeHintType.MARGIN;
                if (map.containsKey(hintType2)) {
                    // The margin hint is parsed from toString(), so a non-numeric value throws
                    // NumberFormatException.
                    margin2 = Integer.parseInt(map.get(hintType2).toString());
                }
                errorCorrection = errorCorrection2;
                margin = margin2;
            } else {
                margin = 4;
                errorCorrection = errorCorrection2;
            }
            // The whole hint map is also passed to Encoder.encode.
            return renderMatrix(Encoder.encode(contents, errorCorrection, map), width, height, margin);
        } else {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }
    }

    public static BitMatrix renderMatrix(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if (input != null) {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            int qrcodeWidth = inputWidth + (quietZone << 1);
            int qrcodeHeight = inputHeight + (quietZone << 1);
            int outputWidth = Math.max(width, qrcodeWidth);
            int outputHeight = Math.max(height, qrcodeHeight);
            // For example, a 21x21 code with margin 4 needs 29x29. A 100x100 request gives
            // multiple 100/29 = 3, so the modules span 63 pixels and the padding is (100 - 63) / 2
            // = 18 on the left and top. With 0x0 requested, the output is 29x29 with multiple 1
            // and padding 4.
            int multiple = Math.min(outputWidth / qrcodeWidth, outputHeight / qrcodeHeight);
            // Padding is measured from the scaled code without its quiet zone, so the margin and
            // any leftover pixels are split between the two sides, and the odd pixel from integer
            // division goes to the right or bottom.
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int inputY = 0;
            while (inputY < inputHeight) {
                int outputX = leftPadding;
                int inputX = 0;
                while (inputX < inputWidth) {
                    if (input.get(inputX, inputY) == 1) {
                        // Each dark module (value 1) fills a multiple-by-multiple square;
                        // topPadding serves as the current output row and moves down by multiple
                        // for each input row.
                        output.setRegion(outputX, topPadding, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                topPadding += multiple;
            }
            return output;
        }
        // Thrown when the QRCode carries no matrix.
        throw new IllegalStateException();
    }
}
