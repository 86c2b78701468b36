/*
 * Checks a QR request, has ZXing's Encoder build the module matrix, then scales that matrix into a
 * BitMatrix by a whole-number factor. The error correction level defaults to L. The
 * ERROR_CORRECTION hint can override it, and the hints map is also passed on to Encoder.
 * renderMatrix trims the padding left over after scaling, so the returned size can be smaller than
 * the size asked for.
 */
package com.ixletra.yihuiqianbao.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeEncoder {

    /**
     * @see #encode(String, BarcodeFormat, int, int, Map)
     */
    public BitMatrix encode(String contents,
                                         BarcodeFormat format,
                                         int width, int height) throws WriterException {
        // Passes null hints, so level L is used.
        return encode(contents, format, width, height, null);
    }


    public BitMatrix encode(String contents,
                                         BarcodeFormat format,
                                         int width, int height,
                                         Map<EncodeHintType,?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // Zero is allowed, because renderMatrix raises each side to at least the matrix size,
        // giving one pixel per module.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }

        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            // Hint values are cast without checks, so a value of the wrong type throws
            // ClassCastException.
            ErrorCorrectionLevel requestedECLevel = (ErrorCorrectionLevel) hints.get(EncodeHintType.ERROR_CORRECTION);
            if (requestedECLevel != null) {
                errorCorrectionLevel = requestedECLevel;
            }
            Integer quietZoneInt = (Integer) hints.get(EncodeHintType.MARGIN);
            if (quietZoneInt != null) {
                quietZone = quietZoneInt;
            }
        }

        QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
        return renderMatrix(code, width, height, quietZone);
    }

    // Each input cell equal to 1 becomes a multiple x multiple black square in the output
    private static BitMatrix renderMatrix(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);

        // The same factor is used on both axes so modules stay square. A 29-module matrix at
        // 500x500 gives multiple 17 and a drawn size of 493.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        // multiple is rounded down, so padding is never negative. Here (500 - 493) / 2 = 3,
        // outputWidth becomes 500 - 6 = 494, and drawing starts at column 0.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
        // Cut the padding off so the output has no white border
        if (leftPadding >= 0) {
            outputWidth -= leftPadding * 2;
            leftPadding = 0;
        }
        if (topPadding >= 0) {
            outputHeight -= topPadding * 2;
            topPadding = 0;
        }

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        // Offsets advance by multiple per module, so module (x, y) starts at pixel (x*multiple,
        // y*multiple).
        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }
    


}
