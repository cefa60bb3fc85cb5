package com.fendarix.wyapps.student.utils;

import android.os.Build;

/**
 * The vendor ROM's version (EMUI, MIUI, ColorOS, Funtouch, Flyme ...), read from the system
 * properties; Build.DISPLAY when none is set.
 */
public class RomUtil {

	private static final String[] KEYS = { "ro.build.version.emui", "ro.miui.ui.version.name",
			"ro.build.version.opporom", "ro.vivo.os.version", "ro.build.display.id" };

	public static String getVersion() {
		for (String key : KEYS) {
			String v = getProp(key);
			if (v != null && v.length() > 0)
				return v;
		}
		return Build.DISPLAY;
	}

	private static String getProp(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			return (String) c.getMethod("get", String.class).invoke(null, key);
		} catch (Throwable e) {
			return null;
		}
	}
}
