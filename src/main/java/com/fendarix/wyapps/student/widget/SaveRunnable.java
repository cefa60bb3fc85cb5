/*
 * Worker task that downloads the listener's image URL and saves it, calling url2bitmap with code
 * 0.
 */
package com.fendarix.wyapps.student.widget;

import android.os.Looper;

public class SaveRunnable implements Runnable {

    public final SaveClickListener listener;

    public SaveRunnable(SaveClickListener saveClickListener) {
        listener = saveClickListener;
    }

    @Override
        public void run() {
            // Gives the executor thread a Looper before the download and then enters its loop
            // afterwards.
            Looper.prepare();
            listener.activity.url2bitmap(listener.imageUrl, 0);
            Looper.loop();
        }
}
