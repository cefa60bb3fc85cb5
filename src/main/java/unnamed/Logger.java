/*
 * Sends every call to android.util.Log at the debug, warn or error level; the e, exception,
 * logError and logException aliases forward to the two error methods. Messages go through
 * String.valueOf, so a null message or throwable is logged as the text "null".
 */
package unnamed;

import android.util.Log;

/**
 * 日志工具类 over android.util.Log. The several names callers use map onto the debug, warn and
 * error levels.
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, Throwable e) {
		// The Throwable overloads log the exception's toString as the message and also pass the
		// throwable itself, so Log prints its stack trace.
		Log.d(tag, String.valueOf(e), e);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void warn(String tag, Throwable e) {
		Log.w(tag, String.valueOf(e), e);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}

	public static void exception(String tag, Throwable e) {
		error(tag, e);
	}

	public static void logError(String tag, String msg) {
		error(tag, msg);
	}

	public static void logError(String tag, Throwable e) {
		error(tag, e);
	}

	public static void logException(String tag, Throwable e) {
		error(tag, e);
	}
}
