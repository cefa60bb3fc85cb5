package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.Stack;

/**
 * 应用程序Activity管理类：活动栈 (activities add themselves on create and remove themselves on
 * destroy) and the app's storage folders. currentActivity, getCurrentActivity and getTopActivity
 * are the activity on top; the image folders (getPath, getStoragePath, getDirectory,
 * getPhotoPath, getAvatarDir) are one folder. Folder paths end with a separator.
 */
public class AppStack {

	private static AppStack instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();
	private Context appContext;

	private AppStack() {
	}

	public static synchronized AppStack getInstance() {
		if (instance == null)
			instance = new AppStack();
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		if (appContext == null)
			appContext = activity.getApplicationContext();
		activityStack.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** The activity on top of the stack, or null when there is none. */
	public synchronized Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public Activity getCurrentActivity() {
		return currentActivity();
	}

	public Activity getTopActivity() {
		return currentActivity();
	}

	/** The application context, known once an activity has been added. */
	public Context getContext() {
		return appContext;
	}

	/** Finishes every activity on the stack, then the given one. */
	public void exitApp(Activity activity) {
		Activity[] all;
		synchronized (this) {
			all = activityStack.toArray(new Activity[0]);
			activityStack.clear();
		}
		for (Activity a : all) {
			if (a != null && !a.isFinishing())
				a.finish();
		}
		if (activity != null && !activity.isFinishing())
			activity.finish();
	}

	/** The app's private data folder (the parent of databases/), without a trailing separator. */
	public String getAppDataPath(Context context) {
		return context.getApplicationInfo().dataDir;
	}

	/** The app's image folder, created when missing. */
	public String getStoragePath(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null)
			base = context.getFilesDir();
		return folder(new File(base, "images"));
	}

	public String getPath(Context context) {
		return getStoragePath(context);
	}

	public String getDirectory(Context context) {
		return getStoragePath(context);
	}

	public String getPhotoPath(Context context) {
		return getStoragePath(context);
	}

	public String getAvatarDir(Context context) {
		return getStoragePath(context);
	}

	/** The app's cache folder. */
	public String getCachePath(Context context) {
		return folder(context.getCacheDir());
	}

	/** The app's log folder. */
	public String getLogPath(Context context) {
		return folder(new File(context.getFilesDir(), "log"));
	}

	private static String folder(File dir) {
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
