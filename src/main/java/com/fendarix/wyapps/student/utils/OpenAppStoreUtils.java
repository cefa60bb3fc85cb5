package com.fendarix.wyapps.student.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Opens the app's page in an installed app store ("market://details?id="), or the download page
 * in a browser when no store takes it.
 */
public class OpenAppStoreUtils {

	private static final String[] MARKETS = { "com.huawei.appmarket", "com.xiaomi.market",
			"com.oppo.market", "com.heytap.market", "com.bbk.appstore", "com.tencent.android.qqdownloader",
			"com.qihoo.appstore", "com.baidu.appsearch", "com.wandoujia.phoenix2", "com.meizu.mstore",
			"com.android.vending" };

	/** Package names of the app stores that are installed. */
	public static ArrayList<String> getInstallAppMarkets(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		for (String pkg : MARKETS) {
			if (isInstalled(context, pkg))
				list.add(pkg);
		}
		return list;
	}

	/** The Huawei app store, when installed. */
	public static ArrayList<String> getInstallHuaWeiAppMarkets(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		if (isInstalled(context, "com.huawei.appmarket"))
			list.add("com.huawei.appmarket");
		return list;
	}

	/** Opens the app's page in the given store; the web url in a browser when that fails. */
	public static void launchAppDetail(Context context, String appPkg, String marketPkg, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
		if (marketPkg != null && marketPkg.length() > 0)
			intent.setPackage(marketPkg);
		start(context, intent, url);
	}

	/** Opens the app's page in whichever store takes it; the web url in a browser when none does. */
	public static void goToMarket(Context context, String appPkg, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg)), url);
	}

	private static void start(Context context, Intent intent, String url) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (url != null && url.length() > 0) {
				Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(web);
			}
		}
	}

	private static boolean isInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
