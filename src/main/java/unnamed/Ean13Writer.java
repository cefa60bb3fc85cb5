/*
 * Encodes a 13-digit EAN-13 string into a 95-module bar pattern, where each byte of the result is
 * one module. encode checks only the format and then defers to the OneDimensionalWriter base.
 */
package unnamed;

import java.util.Hashtable;

public final class Ean13Writer extends OneDimensionalWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Hashtable hints) throws QrCodeException {
        if (format != BarcodeFormat.EAN_13) {
            throw new IllegalArgumentException("Can only encode EAN_13, but got " + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public byte[] encodeContents(String contents) {
        int firstDigitCode;
        // Only the length is checked. A non-digit character makes parseInt throw
        // NumberFormatException later.
        if (contents.length() != 13) {
            throw new IllegalArgumentException("Requested contents should be 13 digits long, but got " + contents.length());
        }
        // The first digit is not drawn. Through FIRST_DIGIT_ENCODINGS it chooses which of the next
        // six digits use the alternate left patterns.
        firstDigitCode = Integer.parseInt(contents.substring(0, 1));
        int parities = Ean13Tables.FIRST_DIGIT_ENCODINGS[firstDigitCode];
        // 95 modules is 3 start + 6×7 left + 5 middle + 6×7 right + 3 end.
        byte[] result = new byte[95];
        int pos = 0;
        // pos moves forward by the value each appendPattern call returns.
        pos += OneDimensionalWriter.appendPattern(result, pos, Ean13Patterns.START_END_PATTERN, 1);

        for (int i = 1; i <= 6; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // Bit 6-i of the parity word is tested: bit 5 for i=1, down to bit 0 for i=6. A set
            // bit adds 10 to the index, which moves it into the second half of L_PATTERNS.
            if ((parities >> 6 - i & 1) == 1) {
                digit += 10;
            }
            pos += OneDimensionalWriter.appendPattern(result, pos, Ean13Patterns.L_PATTERNS[digit], 0);
        }

        pos += OneDimensionalWriter.appendPattern(result, pos, Ean13Patterns.MIDDLE_PATTERN, 0);

        for (int i = 7; i <= 12; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            pos += OneDimensionalWriter.appendPattern(result, pos, Ean13Patterns.R_PATTERNS[digit], 1);
        }
        OneDimensionalWriter.appendPattern(result, pos, Ean13Patterns.START_END_PATTERN, 1);
        return result;
    }
}
