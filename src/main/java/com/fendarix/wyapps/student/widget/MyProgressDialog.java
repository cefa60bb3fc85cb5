/*
 * Dialog that shows a loading layout with a message. Only the message constructor hides any title
 * view, applies the loading layout, centers the window and sets the text; the theme constructor
 * just passes the theme on.
 */
package com.fendarix.wyapps.student.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;

public class MyProgressDialog extends Dialog {


    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyProgressDialog(Context context, String message) {
        super(context);
        View bv = findViewById(android.R.id.title);
        if (bv != null) {
            bv.setVisibility(View.GONE);
        }
        this.setContentView(R.layout.loading_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView tvMsg = (TextView) this.findViewById(R.id.tipTextView);
        if (tvMsg != null) {
            tvMsg.setText(message);
        }


    }


}
