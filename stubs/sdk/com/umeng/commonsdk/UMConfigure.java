// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (analytics start-up; nothing is sent).
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
    }
}
