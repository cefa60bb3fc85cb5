/*
 * Builds the module array for a Code 128 barcode. It writes start pattern 104, then one pattern
 * per character at index char minus 32, then a check pattern chosen modulo 103, then stop pattern
 * 106. encode refuses every format but j before handing off to OneDimensionalWriter.
 */
package unnamed;

import java.util.Hashtable;

public final class Code128Writer extends OneDimensionalWriter {
  public Code128Writer() {
  }

  @Override
  public a6 encode(String contents, BarcodeFormat format, int width, int height, Hashtable hints) throws QrCodeException {
    if (format != BarcodeFormat.j) {
      throw new IllegalArgumentException("Can only encode CODE_128, but got " + format);
    } else {
      return super.encode(contents, format, width, height, hints);
    }
  }

  @Override
  public byte[] encodeContent(String contents) {
    int length = contents.length();
    if (length > 80) {
      throw new IllegalArgumentException("Requested contents should be less than 80 digits long, but got " + length);
    } else {
      // Room for the start, check and stop patterns plus every character's pattern
      int codeWidth = 35;

      // This first pass only sizes the array, adding each character's module widths to the fixed
      // 35.
      for(int i = 0; i < length; ++i) {
        int[] pattern = Code128Patterns.PATTERNS[contents.charAt(i) - 32];

        for(int j = 0; j < pattern.length; ++j) {
          codeWidth += pattern[j];
        }
      }

      byte[] result = new byte[codeWidth];
      int[][] patterns = Code128Patterns.PATTERNS;
      // The checksum starts at the start pattern's value 104, and each character's index is
      // weighted by its 1-based position. For "A" (index 33) that gives 104 + 33 = 137, and 137 %
      // 103 = 34 picks the check pattern.
      int checkSum = 104;
      // appendPattern returns how many modules it wrote, and that count moves pos forward for the
      // next pattern.
      int pos = OneDimensionalWriter.appendPattern(result, 0, patterns[104], 1);

      int next;
      for(int i = 0; i < length; i = next) {
        int patternIndex = contents.charAt(i) - 32;
        next = i + 1;
        checkSum += patternIndex * next;
        pos += OneDimensionalWriter.appendPattern(result, pos, Code128Patterns.PATTERNS[contents.charAt(i) - 32], 1);
      }

      int checkIndex = checkSum % 103;
      int[][] checkPatterns = Code128Patterns.PATTERNS;
      pos = pos + OneDimensionalWriter.appendPattern(result, pos, checkPatterns[checkIndex], 1);
      OneDimensionalWriter.appendPattern(result, pos, checkPatterns[106], 1);
      return result;
    }
  }
}
