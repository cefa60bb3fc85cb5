/*
 * Closes the activity given to the constructor when the view is clicked, so any view wired to it
 * works as a back button.
 */
package com.fendarix.wyapps.student.listener;

import android.app.Activity;
import android.view.View;

public class BackBtnOnClickListener implements View.OnClickListener {

    private Activity activity;

    public BackBtnOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
