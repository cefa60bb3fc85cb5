// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (analytics upload is not part of
// the app's job): no-ops.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    /** Older analytics releases' switch, called by the older Application class. */
    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onPageStart(String page) {
    }
}
