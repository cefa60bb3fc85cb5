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
	 * Writes the picture as PNG into the shared Pictures folder under the file name and has the
	 * media scanner add it to the gallery; false when it could not be written.
	 */
	@SuppressWarnings("deprecation")
	public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
		if (context == null || bitmap == null || fileName == null)
			return false;
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists() && !dir.mkdirs())
			return false;
		File file = new File(dir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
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
