package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppStack;
import unnamed.Logger;

/**
 * Pictures fetched from the server and kept in the app's image folder (AppStack.getStoragePath)
 * under a name such as a link id; an absolute path names a file directly.
 */
public class ImageUtil {

	private static final String TAG = ImageUtil.class.getSimpleName();

	private static File fileFor(String name) {
		if (name == null || name.length() == 0)
			return null;
		File f = new File(name);
		if (f.isAbsolute())
			return f;
		Context context = AppStack.getInstance().getContext();
		if (context == null)
			return null;
		return new File(AppStack.getInstance().getStoragePath(context), name);
	}

	public static boolean isExist(String name) {
		File f = fileFor(name);
		return f != null && f.isFile();
	}

	/** The stored picture, or null when there is none. */
	public static Bitmap getBmpFormSDCard(String name) {
		File f = fileFor(name);
		if (f == null || !f.isFile())
			return null;
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	/** Downloads the picture and stores it under the name (PNG); null when it cannot be read. */
	public static Bitmap getLoadBitmap(String url, String name) {
		Bitmap bitmap = download(url);
		File f = fileFor(name);
		if (bitmap != null && f != null) {
			FileOutputStream fos = null;
			try {
				f.getParentFile().mkdirs();
				fos = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				Logger.error(TAG, e);
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (Exception ignored) {
				}
			}
		}
		return bitmap;
	}

	/** Downloads the picture; null when it cannot be read. */
	public static Bitmap getLoadBitmap(Context context, String url) {
		return download(url);
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			Logger.error(TAG, e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
