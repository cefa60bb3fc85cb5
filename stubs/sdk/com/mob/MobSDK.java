// Stand-in for the MobSDK's com.mob.MobSDK (ShareSDK 3.x start-up and privacy consent; not served by
// any registry): keeps the application context and the user's policy answer.
package com.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobSDK {
    private static Context context;
    private static Boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, final OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(null));
        }
    }

    /** The last answer given, or null when none was submitted. */
    public static Boolean isPolicyGranted() {
        return policyGranted;
    }
}
