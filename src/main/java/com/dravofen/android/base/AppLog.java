/*
 * Logs messages and throwables to Logcat at error level, and appends them to a log file named by
 * the time. Both saveExceptionLogToFile overloads go through writeLog. writeLog uses the current
 * activity as its Context and gets the folder from AppManager.
 */
package com.dravofen.android.base;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类 of the com.dravofen layer. saveExceptionLogToFile writes error-*.log files into the
 * app's log folder (AppManager.getLogSavePath), which AppException later sends to the server.
 */
public class AppLog {

	private static final String TAG = AppLog.class.getSimpleName();

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, Throwable e) {
		// String.valueOf turns a null throwable into the text "null" instead of failing.
		Log.e(tag, String.valueOf(e), e);
	}

	public static void saveExceptionLogToFile(String msg) {
		writeLog(msg, null);
	}

	public static void saveExceptionLogToFile(Throwable e) {
		writeLog(null, e);
	}

	/**
	 * The file name only changes every millisecond, so two calls can share one file. The lock,
	 * together with append mode, puts the second entry after the first instead of mixing the two.
	 */
	private static synchronized void writeLog(String msg, Throwable e) {
		Context context = AppManager.getAppManager().currentActivity();
		// Without a current activity there is no Context, so nothing is written and no error is
		// reported.
		if (context == null)
			return;
		String path = AppManager.getAppManager().getLogSavePath(context);
		File dir = new File(path);
		if (!dir.exists() && !dir.mkdirs())
			return;
		Date now = new Date();
		String name = "error-" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(now) + ".log";
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(new File(dir, name), true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
			if (msg != null)
				pw.println(msg);
			if (e != null)
				e.printStackTrace(pw);
		} catch (Exception ex) {
			// Write failures are logged here and never reach the caller.
			Log.e(TAG, "saveExceptionLogToFile", ex);
		} finally {
			if (pw != null)
				pw.close();
		}
	}
}
