// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (crash upload is not part of
// the app's job): installs nothing and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
