/*
 * Worker task that downloads the listener's image URL and shares it, calling url2bitmap with code
 * 1.
 */
package com.fendarix.wyapps.student.widget;

import android.os.Looper;

public class ShareRunnable implements Runnable {

    public final ShareClickListener listener;

    public ShareRunnable(ShareClickListener shareClickListener) {
        listener = shareClickListener;
    }

    @Override
        public void run() {
            // Gives the executor thread a Looper before the download and then enters its loop
            // afterwards.
            Looper.prepare();
            listener.activity.url2bitmap(listener.imageUrl, 1);
            Looper.loop();
        }
}
