package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OtherUtils {

	/** A new, empty file for a camera picture in the app's pictures folder. */
	public static File createFile(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null)
			dir = new File(context.getFilesDir(), "pictures");
		if (!dir.exists())
			dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}
}
