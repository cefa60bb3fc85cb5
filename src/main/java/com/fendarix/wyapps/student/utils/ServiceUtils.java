/*
 * Checks whether a service with a given class name is running by scanning ActivityManager's list
 * of running services.
 */
package com.fendarix.wyapps.student.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

	/** Whether a service with this class name is running. */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null)
			return false;
		// Since Android 8.0 this list holds only the calling app's own services, so services of
		// other apps are not found.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list == null)
			return false;
		for (ActivityManager.RunningServiceInfo info : list) {
			// Exact match on the full class name; a simple name never matches.
			if (info.service != null && className.equals(info.service.getClassName()))
				return true;
		}
		return false;
	}
}
