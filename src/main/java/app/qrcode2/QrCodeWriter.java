package app.qrcode2;

import java.util.Map;

import q2.c_2;

import r2.b_2;

import v2.f_2;

public final class QrCodeWriter {
    /**
     * Rejects empty contents, any format other than QR_CODE and negative sizes. Defaults are error
     * correction L and a 4-module margin; a null hint map keeps both defaults.
     */
    public b_2 encode(String contents, q2.a_2 format, int width, int height, Map<q2.b_2, ?> map) throws c_2 {
        u2.a_2 errorCorrection;
        int margin;
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != q2.a_2.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if (width >= 0 && height >= 0) {
            u2.a_2 errorCorrection2 = u2.a_2.L;
            int margin2 = 4;
            if (map != null) {
                q2.b_2 hintType = q2.b_2.ERROR_CORRECTION;
                if (map.containsKey(hintType)) {
                    // The hint is read through toString(), so it must name a constant of u2.a_2
                    // exactly, or valueOf throws IllegalArgumentException.
                    errorCorrection2 = u2.a_2.valueOf(map.get(hintType).toString());
                }
                q2.b_2 hintType2 = q2.b_2.MARGIN;
                if (map.containsKey(hintType2)) {
                    // A margin hint that is not an integer string throws NumberFormatException.
                    margin2 = Integer.parseInt(map.get(hintType2).toString());
                }
                errorCorrection = errorCorrection2;
                margin = margin2;
            } else {
                margin = 4;
                errorCorrection = errorCorrection2;
            }
            return renderMatrix(v2.c_2.n(contents, errorCorrection, map), width, height, margin);
        } else {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }
    }

    /**
     * Scales the matrix by one whole-number factor and centres it. Example: 21x21 modules with
     * quietZone 4 gives 29; a 100x100 request gives multiple 3 and padding (100-63)/2 = 18.
     */
    public static b_2 renderMatrix(f_2 code, int width, int height, int quietZone) {
        v2.b_2 input = code.a();
        if (input != null) {
            int inputWidth = input.e();
            int inputHeight = input.d();
            int qrcodeWidth = inputWidth + (quietZone << 1);
            int qrcodeHeight = inputHeight + (quietZone << 1);
            // The output is never smaller than the matrix plus its quiet zone, so multiple is at
            // least 1.
            int outputWidth = Math.max(width, qrcodeWidth);
            int outputHeight = Math.max(height, qrcodeHeight);
            // Both axes take the smaller factor so modules stay square.
            int multiple = Math.min(outputWidth / qrcodeWidth, outputHeight / qrcodeHeight);
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            b_2 output = new b_2(outputWidth, outputHeight);
            int inputY = 0;
            while (inputY < inputHeight) {
                int outputX = leftPadding;
                int inputX = 0;
                while (inputX < inputWidth) {
                    if (input.b(inputX, inputY) == 1) {
                        output.d(outputX, topPadding, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                topPadding += multiple;
            }
            return output;
        }
        // A code without a matrix cannot be rendered.
        throw new IllegalStateException();
    }
}
