/*
 * Builds a black-on-white QR code bitmap from text with zxing, wrapping zxing's errors in
 * QrCodeException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Text to a square QR code picture (black on white) with zxing.
 */
public class QrCodeEncoder {

	public static Bitmap encode(String text, int size) throws QrCodeException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII text be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Keeps a quiet border one module wide around the code.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException | IllegalArgumentException e) {
			throw new QrCodeException(e);
		}
		// The matrix's own size is used because the writer can return more pixels than asked when
		// the code needs more modules.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			// Pixels are stored row by row: with w 200, pixel (3, 2) goes to index 403.
			for (int x = 0; x < w; x++)
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
		}
		// ARGB_8888 gives four bytes per pixel.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
