/*
 * Shows the text passed in the "message" intent extra and closes when the layout is tapped.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

public class JumpTextActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump_text);
        Intent intent = getIntent();
        // A missing extra gives null, which the TextView shows as empty.
        String message = intent.getStringExtra("message");
        TextView textView = (TextView) findViewById(R.id.jump_text);
        textView.setText(message);
        View jumpLayout = findViewById(R.id.jump_layout);
        jumpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
