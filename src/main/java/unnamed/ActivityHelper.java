package unnamed;

import android.app.Activity;

public class ActivityHelper {

	/**
	 * Clears the flags the activity was launched with, so they are not carried into the
	 * activities it starts from its intent.
	 */
	public static void resetLaunchState(Activity activity) {
		if (activity != null && activity.getIntent() != null)
			activity.getIntent().setFlags(0);
	}
}
