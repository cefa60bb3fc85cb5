/*
 * Shows the result of a finished theory exam, using the ExamPaper and the elapsed seconds passed
 * in the launching Intent, and styles the page by score band. onCreate fills in the counts, score
 * and time. It then wires the wrong-answer button to open TheoryPracticeActivity with only the
 * zero-scored problems, the rank button to start a new exam, and both share controls to
 * captureAndShare. captureAndShare snapshots the result view, trims its top, composites the share
 * strip onto its bottom and passes the image to shareImg. shareImg saves the image and opens the
 * OnekeyShare dialog only when saving succeeds.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ImageSaveUtil;

import java.util.ArrayList;
import java.util.List;

import com.fendarix.wyapps.student.listener.BackBtnOnClickListener;
import unnamed.ExamPaper;
import com.dravofen.online.exam.student.domain.StudentRandomPaperAnswer;
import unnamed.Logger;

public class TheoryExamResultActivity extends BaseActivity {
    private static final String LOG_TAG = "TheoryExamResultActivity";

    private TextView titleView;
    private ImageButton backButton;

    private RelativeLayout resultBackground;
    private RelativeLayout shareLayout;
    private TextView schoolTag;
    private TextView scoreText;
    private TextView timeTag;
    private TextView scoreTag;
    private TextView timeText;
    private TextView schoolText;
    private ImageView functionButton;
    private TextView scoreView;

    private Button wrongButton;
    private Button rankButton;
    private Button shareButton;

    /**
     * Read from the "StudentRandomPaper" extra in onCreate; the wrong-answer click handler reads
     * its problem list later.
     */
    ExamPaper studentPaper;

    private String colorOrange = "#FF7200";  //颜色值：橙色
    private String colorGreen = "#007821";  //颜色值：绿色
    private String colorBlue = "#498DD3";  //颜色值：蓝色

    /**
     * Score band limits, checked in order by onCreate: below 85, below 90, below 100, and
     * everything else.
     */
    private int scoreLimitLow = 85;
    private int scoreLimitMid = 90;
    private int scoreLimitHigh = 100;
    /**
     * Filled in onCreate and read again when the wrong-answer button is tapped; their difference
     * is the number of wrong answers.
     */
    private int answerCount = 0;
    private int rightCount = 0;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 50dp at density 2.0
     * gives 50*2+0.5 = 100.5, which becomes 100.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns a new bitmap with the size and config of the base, with the overlay drawn at its
     * left edge and flush with its bottom; a 1000px-tall base and a 200px-tall overlay put the
     * overlay at y = 800. Neither input bitmap is drawn into.
     */
    private Bitmap overlayBitmap(final Bitmap bitmap, final Bitmap overlay) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawBitmap(overlay, 0, bitmap.getHeight() - overlay.getHeight(), null);
        return output;
    }
    private void captureAndShare(){
        resultBackground.setDrawingCacheEnabled(true);
        resultBackground.buildDrawingCache();
        Bitmap b = resultBackground.getDrawingCache();
        // The crop starts 50dp down and keeps the rest of the height, so at density 2.0 a 1200px
        // snapshot becomes 1100px tall, starting at row 100.
        Bitmap b_refine = Bitmap.createBitmap(b, 0, TheoryExamResultActivity.dpToPx(TheoryExamResultActivity.this, 50f), b.getWidth(), b.getHeight()-TheoryExamResultActivity.dpToPx(TheoryExamResultActivity.this, 50f));  //裁掉截图顶部50dp
        //截取分享区域图片
        shareLayout.setDrawingCacheEnabled(true);
        shareLayout.buildDrawingCache();
        Bitmap b2 = shareLayout.getDrawingCache();

        // The share strip is painted over the bottom of the trimmed snapshot, so the shared image
        // is the result page with that strip as its footer.
        Bitmap shareBmp = overlayBitmap(b_refine, b2); //进行合成
        shareImg(shareBmp);
        resultBackground.destroyDrawingCache();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.exam_result);

            backButton = (ImageButton) findViewById(R.id.back_btn);
            backButton.setOnClickListener(new BackBtnOnClickListener(this));

            // Both extras are needed: the paper is cast straight to ExamPaper, and the "Time"
            // value is read below as a count of seconds.
            final Bundle extras = getIntent().getExtras();
            studentPaper = (ExamPaper) extras.getSerializable("StudentRandomPaper");

            titleView = (TextView) findViewById(R.id.title);
            resultBackground = (RelativeLayout) findViewById(R.id.exam_result_background);
            shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
            scoreTag = (TextView) findViewById(R.id.exam_result_info_scoreTag);
            timeTag = (TextView) findViewById(R.id.exam_result_info_timeTag);
            schoolTag = (TextView) findViewById(R.id.exam_result_info_schoolTag);
            scoreText = (TextView) findViewById(R.id.exam_result_info_scoreText);
            timeText = (TextView) findViewById(R.id.exam_result_info_timeText);
            schoolText = (TextView) findViewById(R.id.exam_result_info_schoolText);

            functionButton = (ImageView) findViewById(R.id.function_btn);
            scoreView = (TextView) findViewById(R.id.score);

            wrongButton = (Button) findViewById(R.id.exam_result_info_wrongBtn);
            rankButton = (Button) findViewById(R.id.exam_result_info_rankBtn);
            shareButton = (Button) findViewById(R.id.exam_result_info_shareBtn);
            int score = studentPaper.getScore();
            rightCount = studentPaper.getRightCount();
            Integer totalProblemCount = studentPaper.getProblemCount();
            answerCount = studentPaper.getAnswerCount();
            // The three tags show right answers, wrong answers (answered minus right) and
            // unanswered problems (total minus answered); with 100 problems, 95 answered and 90
            // right they read 90, 5 and 5.
            schoolTag.setText("正确" + rightCount + "题");
            timeTag.setText("错误" + (answerCount-rightCount) + "题");
            scoreTag.setText("未做" + (totalProblemCount-answerCount) + "题");
            // Bands are tried from the lowest up: 84 takes the first branch, 85 to 89 the second,
            // 90 to 99 the third. A score of 100 or more only turns the big score red, leaving the
            // layout's own backgrounds and button text.
            if(score < scoreLimitLow) {
                resultBackground.setBackgroundResource(R.drawable.exam_result_bg_60);
                scoreText.setTextColor(Color.RED);
                scoreView.setTextColor(Color.RED);
                timeText.setTextColor(Color.parseColor(colorBlue));
                schoolText.setTextColor(Color.parseColor(colorBlue));
                scoreText.setBackgroundResource(R.drawable.exam_result_info_score_60);
                timeText.setBackgroundResource(R.drawable.exam_result_info_score_60);
                schoolText.setBackgroundResource(R.drawable.exam_result_info_score_60);
                shareButton.setText("求安抚");
                rankButton.setBackgroundResource(R.drawable.exam_result_btn_60);
                shareButton.setBackgroundResource(R.drawable.exam_result_btn_60);
            } else if (score < scoreLimitMid) {
                resultBackground.setBackgroundResource(R.drawable.exam_result_bg_80);
                scoreText.setTextColor(Color.RED);
                scoreView.setTextColor(Color.RED);
                timeText.setTextColor(Color.parseColor(colorGreen));
                schoolText.setTextColor(Color.parseColor(colorGreen));
                scoreText.setBackgroundResource(R.drawable.exam_result_info_score_85);
                timeText.setBackgroundResource(R.drawable.exam_result_info_score_85);
                schoolText.setBackgroundResource(R.drawable.exam_result_info_score_85);
                shareButton.setText("求吐槽");
                rankButton.setBackgroundResource(R.drawable.exam_result_btn_85);
                shareButton.setBackgroundResource(R.drawable.exam_result_btn_85);
            } else if (score < scoreLimitHigh) {
                resultBackground.setBackgroundResource(R.drawable.exam_result_bg_90);
                scoreText.setTextColor(Color.parseColor("#3CB371"));
                scoreView.setTextColor(Color.parseColor("#3CB371"));
                timeText.setTextColor(Color.parseColor(colorOrange));
                schoolText.setTextColor(Color.parseColor(colorOrange));
                scoreText.setBackgroundResource(R.drawable.exam_result_info_score_90);
                timeText.setBackgroundResource(R.drawable.exam_result_info_score_90);
                schoolText.setBackgroundResource(R.drawable.exam_result_info_score_90);
                shareButton.setText("求夸奖");
                rankButton.setBackgroundResource(R.drawable.exam_result_btn_90);
                shareButton.setBackgroundResource(R.drawable.exam_result_btn_90);
            } else {
                scoreView.setTextColor(Color.RED);
            }
            schoolText.setText(AppContext.companyName);
            scoreText.setText("" + score);

            scoreView.setText(""+score);

            long time = extras.getLong("Time");
            // Time is split into whole minutes and leftover seconds: 125 gives "2分5秒", and 45
            // gives "45秒" because the minute part is zero. Minutes are taken modulo 60, so 3725
            // seconds also shows "2分5秒".
            int sec = (int) (time % 60);
            int min = (int) ((time / 60) % 60);
            if (min > 0) {
                timeText.setText(min + "分" + sec + "秒");
            } else {
                timeText.setText(sec + "秒");
            }
            wrongButton = (Button) findViewById(R.id.exam_result_info_wrongBtn);
            wrongButton.setVisibility(View.VISIBLE);
            wrongButton.setTag(studentPaper);
            wrongButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Practice opens only when at least one answered problem was wrong; otherwise
                    // a toast says no wrong questions were found.
                    if (answerCount-rightCount >= 1) {
                        List<StudentRandomPaperAnswer> paperProblemList = studentPaper.getPaperProblemList();
                        ArrayList<StudentRandomPaperAnswer> wrongPaperProblemList = new ArrayList<StudentRandomPaperAnswer>();
                        for (StudentRandomPaperAnswer problem : paperProblemList) {
                            // Problems whose score is exactly zero are collected. The list is
                            // passed as a Serializable ArrayList under "examWrong", with its size
                            // under "sum".
                            if (problem.getScore().doubleValue() == 0) {
                                wrongPaperProblemList.add(problem);
                            }
                        }
                        Intent intent = new Intent(TheoryExamResultActivity.this, TheoryPracticeActivity.class);
                        intent.putExtra("actionTitle", "考试错题");
                        intent.putExtra("actionMode", "examWrong");
                        intent.putExtra("sum", wrongPaperProblemList.size());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("examWrong", wrongPaperProblemList);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        showToast("未查询到错题信息！");
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while reading the extras or filling the views is logged, and the
            // screen keeps whatever was set up before the failure.
            Logger.error(LOG_TAG, e);
        }

        // Starts TheoryExamActivity in the "全真模拟" mode and finishes this screen, so backing out of
        // the new exam does not return to this result.
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TheoryExamResultActivity.this, TheoryExamActivity.class);
                intent.putExtra("actionMode", "全真模拟");
                startActivity(intent);
                TheoryExamResultActivity.this.finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureAndShare();
            }
        });

        // The function icon runs the same capture-and-share path as the share button.
        functionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureAndShare();
            }
        });

        // Making the title focusable in touch mode and requesting focus puts the initial focus on
        // the title rather than on another view.
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * The share dialog is built only if saving the bitmap under the name "text" reports success.
     * The dialog is then pointed at a fixed file path rather than at anything returned by the
     * save.
     */
    public void shareImg(Bitmap bt){
        if(ImageSaveUtil.saveImageToGallery(this, bt, "text")){
            final OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.setAddress("");
            oks.disableSSOWhenAuthorize();

            oks.setImagePath("/sdcard/51-coach/text.jpg");

            oks.show(TheoryExamResultActivity.this);
        }
    }
}
