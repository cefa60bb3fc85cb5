/*
 * Routes an encode request to a writer chosen by barcode format, creating a new writer on every
 * call. A second entry point passes no hints.
 */
package unnamed;

import java.util.Hashtable;

public final class FormatWriter implements BarcodeWriter {

  public FormatWriter() {
  }

  @Override
  public a6 encode(String contents, BarcodeFormat format, int width, int height, Hashtable hints) throws QrCodeException {
    BarcodeWriter writer;
    if (format == BarcodeFormat.g) {
      writer = new BarcodeEncoderG();
    } else if (format == BarcodeFormat.h) {
      writer = new Ean13Writer();
    } else if (format == BarcodeFormat.c) {
      writer = new BarcodeEncoderC();
    } else if (format == BarcodeFormat.k) {
      writer = new BarcodeEncoderK();
    } else if (format == BarcodeFormat.j) {
      writer = new Code128Writer();
    } else {
      // Any format other than g, h, c, k, j or n stops here with IllegalArgumentException, before
      // any writer is built.
      if (format != BarcodeFormat.n) {
        throw new IllegalArgumentException("No encoder available for format " + format);
      }

      writer = new BarcodeEncoderN();
    }

    return writer.encode(contents, format, width, height, hints);
  }

  /**
   * Hints are passed as null, so any defaulting is left to the chosen writer.
   */
  public a6 encodeDefault(String contents, BarcodeFormat format, int width, int height) throws QrCodeException {
    return this.encode(contents, format, width, height, (Hashtable)null);
  }
}
