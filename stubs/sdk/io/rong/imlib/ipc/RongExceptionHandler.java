// Stand-in for RongCloud IMLib 2.x's io.rong.imlib.ipc.RongExceptionHandler: an uncaught-exception
// handler that hands on to the handler that was installed before it.
package io.rong.imlib.ipc;

import android.content.Context;

public class RongExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public RongExceptionHandler(Context context) {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (previous != null && previous != this) {
            previous.uncaughtException(t, e);
        }
    }
}
