package com.fendarix.wyapps.student.rongcloud.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the chat screens.
 */
public class WinToast {

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
