package unnamed;

import com.dravofen.android.base.AppContext;

public class DebugLog {

	private static final String TAG = "DebugLog";

	/** Debug output, written only while AppContext.outputDebugLog is on. */
	public static void log(String msg) {
		if (AppContext.outputDebugLog)
			Logger.debug(TAG, msg);
	}
}
