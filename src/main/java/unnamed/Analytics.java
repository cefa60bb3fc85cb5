package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Device, network and screen helpers: device ids and addresses (kept in AppContext), network
 * state, dp to px (dpToPx, dip2px, dipToPx and toPixels are one conversion), keyboard, clipboard,
 * list clearing and page tracking (handed to the analytics SDK).
 */
public class Analytics {

	private static final String TAG = Analytics.class.getSimpleName();
	private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	// ---- dp / px ----

	public static int dpToPx(Context context, float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int toPixels(Context context, float dp) {
		return dpToPx(context, dp);
	}

	/** The display density (1.0 for mdpi). */
	public static float getScreenScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	// ---- device ----

	/** The device id the app reports: "IMEI:" followed by getImei. */
	public static String getFingerprint(Context context) {
		return "IMEI:" + getImei(context);
	}

	/** The telephony device id where the app may read it, else the Android id, else "". */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				id = tm.getDeviceId();
		} catch (Exception e) {
			// no permission, or not available on this system
		}
		if (StringUtils.isBlank(id)) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				id = null;
			}
		}
		return id == null ? "" : id;
	}

	/** The hardware address of the first interface that has one, as "aa:bb:..."; else "". */
	public static String getMacAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0 || ni.isLoopback())
					continue;
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0)
						sb.append(':');
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			Logger.warn(TAG, e);
		}
		return "";
	}

	/**
	 * Rewrites an id given in base fromRadix into base toRadix (at most 62: digits, a-z, A-Z), which
	 * shortens long hex ids. An id that is not a number in fromRadix is returned unchanged.
	 */
	public static String shortenId(String id, int fromRadix, int toRadix) {
		try {
			BigInteger n = new BigInteger(id, fromRadix);
			if (n.signum() == 0)
				return "0";
			BigInteger radix = BigInteger.valueOf(toRadix);
			StringBuilder sb = new StringBuilder();
			while (n.signum() > 0) {
				BigInteger[] qr = n.divideAndRemainder(radix);
				sb.append(DIGITS.charAt(qr[1].intValue()));
				n = qr[0];
			}
			return sb.reverse().toString();
		} catch (Exception e) {
			return id;
		}
	}

	/** Fills AppContext's MAC address and local and public IP. */
	public static void initDeviceInfo(Context context) {
		AppContext.MAC_ADDRESS = getMacAddress(context);
		loadIpAddress(context);
	}

	/** Refreshes the addresses sent with a login (AppContext.LOCAL_IP, PUBLIC_IP, MAC_ADDRESS). */
	public static void collectDeviceInfo(Context context) {
		initDeviceInfo(context);
	}

	public static void loadIpAddress(Context context) {
		refreshLocalIp(context);
		loadPublicIp(context);
	}

	public static void loadPublicIp(Context context) {
		AppContext.PUBLIC_IP = getPublicIp();
	}

	public static void refreshLocalIp(Context context) {
		AppContext.LOCAL_IP = getLocalIp(context);
		AppContext.IP_ADDRESS = AppContext.LOCAL_IP;
	}

	public static String getIpAddress(Context context) {
		return getLocalIp(context);
	}

	/** The first non-loopback IPv4 address of this device, or "" when there is none. */
	public static String getLocalIp(Context context) {
		InetAddress a = findAddress(false);
		return a == null ? "" : a.getHostAddress();
	}

	/**
	 * The first IPv4 address of this device that is not loopback, link-local or private; without
	 * one, the local address; "" when there is none.
	 */
	public static String getPublicIp() {
		InetAddress a = findAddress(true);
		if (a == null)
			a = findAddress(false);
		return a == null ? "" : a.getHostAddress();
	}

	private static InetAddress findAddress(boolean publicOnly) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp())
					continue;
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!(a instanceof Inet4Address) || a.isLoopbackAddress() || a.isLinkLocalAddress())
						continue;
					if (publicOnly && a.isSiteLocalAddress())
						continue;
					return a;
				}
			}
		} catch (Exception e) {
			Logger.warn(TAG, e);
		}
		return null;
	}

	public static boolean hasPermissions(Context context, String[] permissions) {
		for (String p : permissions) {
			if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	// ---- network ----

	@SuppressWarnings("deprecation")
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}

	@SuppressWarnings("deprecation")
	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** Whether the shared storage is mounted for writing (images are then also kept on disk). */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// ---- time and text ----

	public static long now() {
		return System.currentTimeMillis();
	}

	/** Whole days from the second date to the first. */
	public static int daysBetween(Date first, Date second) {
		return (int) ((first.getTime() - second.getTime()) / (24L * 60 * 60 * 1000));
	}

	/** The text trimmed; null becomes "". */
	public static String normalizeText(String text) {
		return text == null ? "" : text.trim();
	}

	// ---- UI ----

	public static void copyText(Context context, TextView view) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null && view != null)
			cm.setPrimaryClip(ClipData.newPlainText("text", view.getText()));
	}

	public static void showKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void clear(List<?> list) {
		if (list != null)
			list.clear();
	}

	public static void clearList(List<?> list) {
		clear(list);
	}

	public static void release(List<?> list) {
		clear(list);
	}

	// ---- page tracking ----

	public static void trackPage(Activity activity) {
		MobclickAgent.onPageStart(activity.getClass().getSimpleName());
	}

	public static void trackActivityStart(Activity activity) {
		trackPage(activity);
	}

	public static void onActivityStart(Activity activity) {
		trackPage(activity);
	}

	public static void reportStart(Activity activity) {
		trackPage(activity);
	}
}
