/*
 * Menu screen for voice announcement options: one row opens SubjectThreeVoiceActivity, another
 * opens SubjectLightActivity, and the back icon finishes this activity so the previous screen
 * shows again.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

public class VoiceAnnouncementsActivity extends BaseActivity {
    private RelativeLayout k3ManualPlay,lightVoice;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_announcements);
           k3ManualPlay=(RelativeLayout)findViewById(R.id.k3_manual_play);
        lightVoice=(RelativeLayout)findViewById(R.id.light_voice);
           back=(ImageView) findViewById(R.id.voice_backbtn);
         back.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });
        // Each row starts a new activity on top of this one, which stays on the back stack to
        // return to.
        k3ManualPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VoiceAnnouncementsActivity.this, SubjectThreeVoiceActivity.class);
                startActivity(intent);
            }
        });
        lightVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VoiceAnnouncementsActivity.this, SubjectLightActivity.class);
                startActivity(intent);
            }
        });
    }
}
