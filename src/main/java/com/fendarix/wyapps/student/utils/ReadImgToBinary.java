/*
 * Converts images to and from Base64. compress reads the image size first, then decodes the file
 * subsampled so its longer side ends up near 320. imgToBase64 halves each side, encodes the result
 * as JPEG, Base64-encodes the bytes and passes the text through ZipUtil.zipBase64. base64ToBitmap
 * decodes plain Base64 straight into a Bitmap.
 */
package com.fendarix.wyapps.student.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ReadImgToBinary {

	/**
	 * 将base64字符串解码为Bitmap对象
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		// Bad Base64 throws IllegalArgumentException. Bytes that are not an image make
		// decodeByteArray return null.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 根据图片路径采样压缩并转换为base64
	 * 
	 * @param pathName
	 *            图片路径
	 */
	public static String compress(String pathName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;
		int size = 0;
		float w1 = 320f;
		float h1 = 320f;
		// The longer side sets the step, e.g. 1280×960 gives 1280/320 = 4, about 320×240. Sides
		// up to 320 keep step 1.
		if (w >= h && w > w1) {
			size = (int) (w / w1);
		} else if (w < h && h > h1) {
			size = (int) (h / h1);
		}
		// The decoder rounds inSampleSize down to a power of two, so 3 acts as 2. An unreadable
		// file reports width -1, giving step 1 and a null bitmap, and imgToBase64 then returns
		// null.
		opts.inSampleSize = size > 0 ? size : 1;
		Bitmap bmp1= BitmapFactory.decodeFile(pathName, opts);
		// 1280×960 is decoded at 320×240 and then halved to 160×120 before JPEG encoding.
		return imgToBase64(bmp1, 50);
	}

	/**
	 * 将bitmap型的图片缩小一半后按JPEG压缩并转换为base64格式
	 * 
	 * @param bitImg
	 *            bitmap型的数据
	 * @param quality
	 *            压缩质量（50）
	 */
	public static String imgToBase64(Bitmap bitImg, int quality) {
		if (null != bitImg) {
			ByteArrayOutputStream baos = null;
			String szbase64 = null;
			try {
				baos = new ByteArrayOutputStream();
				// Halving comes before JPEG encoding, so quality applies to the half-size copy.
				// The caller's bitmap is not changed.
				bitImg=sizeCompress(bitImg);
				bitImg.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				baos.flush();
				baos.close();
				byte[] bt = baos.toByteArray();
				// Base64.DEFAULT inserts line breaks every 76 characters.
				szbase64 = new String(Base64.encode(bt, Base64.DEFAULT));
				// The returned text is this zipped form, not plain Base64.
				szbase64=ZipUtil.zipBase64(szbase64);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Stays null if an IOException occurred.
			return szbase64;
		}
		return null;
	}
	public static Bitmap sizeCompress(Bitmap bm) {
		// Each side is halved by integer division. A side of 1 stays 1, since createBitmap
		// rejects 0.
		Bitmap resizeBitmap=Bitmap.createBitmap(Math.max(1, bm.getWidth()/2), Math.max(1, bm.getHeight()/2), Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(resizeBitmap);

		Rect dst=new Rect(0,0,Math.max(1, bm.getWidth()/2),Math.max(1, bm.getHeight()/2));
		// A null source rect scales the whole bitmap into dst. A null paint draws without
		// filtering.
		canvas.drawBitmap(bm, null, dst, null);
		return resizeBitmap;
	}

}
