package unnamed;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Starts crash reporting with the given app id.
 */
public class ReportInitializer {

    public static void init(Context context, String appId, boolean debug) {
        CrashReport.initCrashReport(context, appId, debug);
    }
}
