/*
 * Shows one problem report read-only: title, content, report time, handling time, handling result
 * and an optional photo. The report arrives as the serializable "deviceReport" extra, which the
 * list screen's tap handler supplies for resolved rows. When a photo is present, Glide loads it
 * from the app's base URL into both the thumbnail and a full-screen overlay. Tapping the thumbnail
 * shows the overlay, and tapping the overlay hides it.
 */
package com.fendarix.wyapps.student.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

import com.dravofen.apps.domain.DeviceReport;
import unnamed.StringUtils;

public class ProblemFeedbackItemActivity extends BaseActivity{
    // 标题  内容  日期  处理时间  处理结果  照片
    public DeviceReport report;
    /**
     * Kept as fields because onActivityResult rewrites them after creation.
     */
    public TextView titleText;
    public TextView contentText;
    public ImageView photoImage;
    public RelativeLayout enlargeLayout;
    public ImageView enlargeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_feedback_item);
        // Null when the extra is absent; the view setup and the photo click handler both check for
        // that.
        report = (DeviceReport) getIntent().getSerializableExtra("deviceReport");
        TextView topText = (TextView)findViewById(R.id.exam_audit_item_toptext);
        titleText = (TextView)findViewById(R.id.item_title);
        contentText = (TextView)findViewById(R.id.item_text);
        TextView dateText = (TextView)findViewById(R.id.item_date);
        TextView handleText =  (TextView)findViewById(R.id.item_handle);
        TextView resultText =  (TextView)findViewById(R.id.item_result);
        photoImage = (ImageView)findViewById(R.id.item_img);
        enlargeLayout = (RelativeLayout)findViewById(R.id.enlarge_layout);
        enlargeImage = (ImageView)findViewById(R.id.enlarge_img);
        findViewById(R.id.feedback_back).setOnClickListener(new View.OnClickListener() {             
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        enlargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enlargeLayout.setVisibility(View.GONE);
            }
        });
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(report != null && StringUtils.isNotEmpty(report.getPhoto())){
                    // The overlay opens only when there is a photo path to show in it.
                    enlargeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The edit control in the shared layout is hidden on this screen.
        findViewById(R.id.feedback_edit).setVisibility(View.GONE);
        if(report!=null){
            // Each field is set only when its value is not blank, so the layout's default text
            // stays otherwise.
            if(StringUtils.isNotBlank(report.getItem())){
                titleText.setText(report.getItem());
            }
            if(StringUtils.isNotBlank(report.getContent())){
                contentText.setText(report.getContent());
            }
            if(StringUtils.isNotBlank(report.getReportTime())){
                dateText.setText(report.getReportTime());
            }
            if(StringUtils.isNotBlank(report.getHandleTime())){
                handleText.setText(report.getHandleTime());
            }
            if(StringUtils.isNotBlank(report.getHandleResult())){
                resultText.setText(report.getHandleResult());
            }
            if(StringUtils.isNotBlank(report.getPhoto())){
                // The stored photo value is appended to the base URL, and the same image is loaded
                // into both the thumbnail and the overlay.
                Glide.with(this).load(AppContext.getBaseUrl()+report.getPhoto()).into(photoImage);
                Glide.with(this).load(AppContext.getBaseUrl()+report.getPhoto()).into(enlargeImage);
            }
        }
    }
    
    /**
     * For request code 2 with result code 2, replaces the title, text and photo with the returned
     * extras; a non-empty photo path is loaded from the server, otherwise the returned bitmap is
     * shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2 && resultCode == 2){
            String title = data.getStringExtra("title");
            String text = data.getStringExtra("text");
            String photo = data.getStringExtra("photo");
            Bitmap bitmap = (Bitmap) data.getParcelableExtra("bitmap");
            titleText.setText(title);
            contentText.setText(text);
            if(StringUtils.isNotEmpty(photo)){
                Glide.with(this).load(AppContext.getBaseUrl()+photo).into(photoImage);
            }else{
                photoImage.setImageBitmap(bitmap);
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
    /**
     * Static accessors that reach the report and the overlay through a given instance.
     */
    public static DeviceReport getReport(ProblemFeedbackItemActivity feedbackItemActivity) {
        return feedbackItemActivity.report;
    }

    public static RelativeLayout getEnlargeLayout(ProblemFeedbackItemActivity problemFeedbackItemActivity) {
        return problemFeedbackItemActivity.enlargeLayout;
    }
}
