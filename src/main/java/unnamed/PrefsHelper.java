package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's preferences: login (USER_NAME, USER_PWD, KEY, SCHOOL_URL, CITY_NAME ...), school
 * history and the app settings. The five getters name the same file; AppConfig
 * (com.dravofen.android.base) reads it as well.
 */
public class PrefsHelper {

	public static final String USER_INFO = "userInfo";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPrefs(Context context) {
		return getPreferences(context);
	}

	public static SharedPreferences getUserInfo(Context context) {
		return getPreferences(context);
	}

	public static SharedPreferences getUserPreferences(Context context) {
		return getPreferences(context);
	}

	public static SharedPreferences getUserPrefs(Context context) {
		return getPreferences(context);
	}
}
