package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示。show, showToast and showWithDuration are the same operation; the other toast
 * helpers (utils.ToastUtils, common.ToastUtil) call this one.
 */
public class ToastUtil {

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String msg, int duration) {
		if (context == null)
			return;
		Toast.makeText(context, msg, duration).show();
	}

	public static void showToast(Context context, String msg) {
		show(context, msg);
	}

	public static void showToast(Context context, String msg, int duration) {
		show(context, msg, duration);
	}

	public static void showWithDuration(Context context, String msg, int duration) {
		show(context, msg, duration);
	}
}
