package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.Logger;

public class ImageSaveUtil {

	private static final String TAG = ImageSaveUtil.class.getSimpleName();

	/**
	 * Writes the picture as JPEG to 51-coach/NAME.jpg on the external storage (the path the
	 * share callers hand on, e.g. /sdcard/51-coach/text.jpg; an empty name gets the current time) and
	 * has the media scanner add it to the gallery; false when it could not be written.
	 */
	@SuppressWarnings("deprecation")
	public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
		if (context == null || bitmap == null || fileName == null)
			return false;
		File dir = new File(Environment.getExternalStorageDirectory(), "51-coach");
		if (!dir.exists() && !dir.mkdirs())
			return false;
		File file = new File(dir, (fileName.isEmpty() ? String.valueOf(System.currentTimeMillis()) : fileName) + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
				return false;
			fos.flush();
		} catch (Exception e) {
			Logger.error(TAG, e);
			return false;
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception ignored) {
			}
		}
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		return true;
	}
}
