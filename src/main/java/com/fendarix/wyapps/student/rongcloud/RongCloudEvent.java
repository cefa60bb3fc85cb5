package com.fendarix.wyapps.student.rongcloud;

import android.content.Context;

/**
 * The chat's event hub. init makes it; setOtherListener is called once the chat is connected, and
 * from then on it counts as listening.
 */
public class RongCloudEvent {

    private static RongCloudEvent instance;

    private final Context context;
    private boolean listening;

    private RongCloudEvent(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new RongCloudEvent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static RongCloudEvent getInstance() {
        return instance;
    }

    public void setOtherListener() {
        listening = true;
    }

    public boolean isListening() {
        return listening;
    }
}
