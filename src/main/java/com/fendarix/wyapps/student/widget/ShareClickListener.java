/*
 * Share button handler in the image popup: it queues a ShareRunnable on the activity's executor
 * and closes the popup right away, while the download continues in the background.
 */
package com.fendarix.wyapps.student.widget;

import android.view.View;
import android.widget.PopupWindow;

public class ShareClickListener implements View.OnClickListener {

    public final HeadlineNewsActivity activity;
    public final String imageUrl;
    public final PopupWindow popupWindow;

    public ShareClickListener(HeadlineNewsActivity headlineNewsActivity, String pictyrePath, PopupWindow popupWindow) {
        this.activity = headlineNewsActivity;
        this.imageUrl = pictyrePath;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        HeadlineNewsActivity.getBaseThread(activity).getExecutor().execute(new ShareRunnable(this));
        popupWindow.dismiss();
    }
}
