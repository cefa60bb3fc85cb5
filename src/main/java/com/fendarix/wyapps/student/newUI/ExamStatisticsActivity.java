/*
 * Shows the learner's results on the current question library: how many questions are right, wrong
 * and not yet done, the completion rate, an estimated score, a percentage line and a chart, plus
 * screenshot sharing. onCreate reads the library ID and car type from the per-user preferences and
 * gets both database helpers. initView then binds the views and listeners and calls Update.
 * onResume calls Update again, so the figures are reloaded from the databases each time the screen
 * comes back to the front. Update also owns the chart container and rebuilds the chart view on
 * every call.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.AppManager;
import com.dravofen.android.common.DateUtil;
import com.dravofen.android.common.ScreenShot;
import com.dravofen.android.common.ToastUtil;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.TheoryPracticeActivity;
import com.fendarix.wyapps.student.ui.TheorySubjectActivity;
import com.fendarix.wyapps.student.utils.DatabaseHelper;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;

/**
 * 考试统计结果
 */
public class ExamStatisticsActivity extends Activity {
    private final String     TAG = ExamStatisticsActivity.class.getSimpleName();
    private ImageButton      back_btn;//返回
    private ImageButton      share_btn;//分享
    private String           libraryID;//当前题库ID
    private SharedPreferences  userInfo;
    private String  usedCarType;//车型
    private QuestionDatabaseHelper qdb;
    private DatabaseHelper         db;
    private FrameLayout Statistics;
    /**
     * Rebuilt by each Update call; the share handler draws the screenshot through it, so it exists
     * once initView has run.
     */
    private StatisticsView mStatisticsView = null;

    private TextView  tv_right;
    private TextView  tv_error;
    private TextView tv_nodo;
    private TextView tv_progressbar;
    private LinearLayout ll_error;
    //预估分数
    private TextView   maybe_score;
    /**
     * right, error and count are refreshed by Update; the click listeners read these fields at
     * click time, so they always act on the latest reload.
     */
    private int right;
    private int error;
    private int count;//总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_my);
        ShareSDK.initSDK(this);
         // The preferences file is named after the current user ID, so each user keeps their own
         // library and car type; missing keys fall back to an empty string.
         userInfo = getSharedPreferences(AppContext.userId, MODE_PRIVATE);
        libraryID = userInfo.getString("UsedLibraryId", "");
        usedCarType = userInfo.getString("CarType", "");
        qdb = QuestionDatabaseHelper.getInstance(this);
        db = DatabaseHelper.getInstance(this);
        initView();
    }

    private void initView(){
        back_btn=(ImageButton)findViewById(R.id.my_statistics_back_btn);
        share_btn=(ImageButton)findViewById(R.id.my_statistics_share_btn);
        TextView titleTv =(TextView)findViewById(R.id.my_statistics_title);
        // Only this one library ID changes the title; for any other ID the layout's own title text
        // stays.
        if("101401".equals(libraryID)){
            titleTv.setText("科目四答题数据综合统计结果");
        }
        tv_right = (TextView)findViewById(R.id.my_statistics_tv_right);
        tv_error = (TextView)findViewById(R.id.my_statistics_tv_error);
        tv_nodo =(TextView)findViewById(R.id.my_statistics_tv_nodo);
        tv_progressbar =(TextView)findViewById(R.id.my_statistics_tv_progressbar);
        ll_error = (LinearLayout)findViewById(R.id.my_statistics_ll_error);
        maybe_score=(TextView)findViewById(R.id.my_statistics_maybe_score);

        //返回 监听
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //分享按钮事件
        share_btn.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View arg0) {

				try{
					ToastUtil.showToast(ExamStatisticsActivity.this, "分享进行中，请稍等...");

                    //屏幕截屏并转换为bitmap
                    String name = DateUtil.getCurrentMillisecond() + ".png";
                    // Fills the static ScreenShot.bmp bitmap that is cropped below; the
                    // millisecond-based name is also used for the saved image path.
                    ScreenShot.shoot(ExamStatisticsActivity.this, name);
                    //图片 存放路径
                    String TEST_IMAGE = AppManager.getAppManager().getImageSavePath(ExamStatisticsActivity.this) + name;
                    //对view内容截屏并保存本地
                    int[] location = new int[2];
                    // getLocationOnScreen counts from the top of the screen, while the capture
                    // offset is measured below the status bar, so the visible frame's top is
                    // subtracted; a chart at y=300 under a 60px status bar is cropped from y=240.
                    Statistics.getLocationOnScreen(location); //获取在屏幕上的绝对坐标
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    int statusBarHeight = frame.top; //状态栏
                    mStatisticsView.saveScreenshot(ScreenShot.bmp, TEST_IMAGE,location[0],location[1]-statusBarHeight);

                    OnekeyShare oks = new OnekeyShare();
                    //关闭sso授权
                    oks.setAddress("");
                    oks.disableSSOWhenAuthorize();
                    oks.setTitle("分数于我如浮云，你可敢一战");
                    oks.setTitleUrl("http://www.student-app.example/apps/wap.html");
                    oks.setText("");
                    oks.setUrl("http://www.student-app.example/apps/wap.html");
                    oks.setComment("安途驾考，无忧学车！");
                    oks.setSite("安途驾考网");
                    oks.setSiteUrl("http://www.student-app.example");
                    oks.setSilent(false);
                    //设置分享图片
                    oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                        @Override
                        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                            // Only the two WeChat targets get the bundled icon as image data;
                            // other platforms share just the title, text and URLs set above.
                            if ("Wechat".equals(platform.getName())) {
                                //设置微信分享 的 icon
                                Bitmap imageData = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.student_share_icon);
                                paramsToShare.setShareType(4);
                                paramsToShare.setImageData(imageData);
                            }
                            if ("WechatMoments".equals(platform.getName())) {
                                //设置微信朋友圈分享 icon
                                Bitmap imageData = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.student_share_icon);
                                paramsToShare.setShareType(4);
                                paramsToShare.setImageData(imageData);
                            }
                        }
                    });
                    //启动分享GUI
                    oks.show(ExamStatisticsActivity.this);

                }catch (Exception e){
                    // Any failure while capturing, saving or setting up the share only shows a
                    // retry toast and logs the error; the screen stays open.
                    ToastUtil.showToast(ExamStatisticsActivity.this,"分享失败，请重试...");
                    AppLog.error(TAG, e);
                }
			}
		});

        // Opens the wrong-question list in "myWrong" mode; unlike the counters below, it does not
        // check whether the wrong count is zero.
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentError = new Intent(ExamStatisticsActivity.this, TheorySubjectActivity.class);
                intentError.putExtra("actionMode","myWrong");
                startActivity(intentError);
            }
        });

        //统计图
         Statistics = (FrameLayout) findViewById(R.id.my_statistics_statistics);
         // Update must run after Statistics is assigned, because it resizes that container and
         // adds the chart to it.
         Update();
    }

    private void  Update(){
        // The total comes from the question database for this library and car type, while right
        // and wrong come from the answer database for the library alone.
        count = qdb.getLibraryCount(libraryID, usedCarType);
        right = db.getRightCount(libraryID);
        error = db.getWrongCount(libraryID);
        tv_right.setText("正确" + right + "题");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens practice only when this group has at least one question; the
                // statistics_tag extra tells TheoryPracticeActivity which set to load.
                if (right > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("actionMode", "theory_Statistics");
                    intent.putExtra("statistics_tag", "right");
                    intent.setClass(ExamStatisticsActivity.this, TheoryPracticeActivity.class);
                    startActivity(intent);
                }
            }
        });
        tv_error.setText("错误" + error + "题");
        tv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (error > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("actionMode", "theory_Statistics");
                    intent.putExtra("statistics_tag", "wrong");
                    intent.setClass(ExamStatisticsActivity.this, TheoryPracticeActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Questions not yet done are not stored; they are derived as total minus right minus
        // wrong, e.g. 100 - 60 - 10 = 30.
        tv_nodo.setText("未做" + (count - right - error) + "题");
        tv_nodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((count - right - error) > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("actionMode", "theory_Statistics");
                    intent.putExtra("statistics_tag", "nodone");
                    intent.setClass(ExamStatisticsActivity.this, TheoryPracticeActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Rounds to two decimals through a whole-number step: right+error = 2 of count = 3 gives
        // 0.6666667, then 6666.667 rounds to 6667, and 6667 / 100 gives 66.67.
        float progress = (float) (right + error) / count;
        progress = (float) Math.round(progress * 10000) / 100;
        tv_progressbar.setText("完成率：" + progress + "%");
        // Each not-done question counts as a third right, using integer division: count 100, right
        // 60, error 10 leaves 30 not done, 30 / 3 = 10, so (60 + 10) * 100 / 100 = 70.
        int maybeScore = Math.round((right + (count - error - right) / 3) * 100.0F / count);
        maybe_score.setText(maybeScore + "");
        TextView tvPercent = (TextView) findViewById(R.id.my_statistics_percent);
        // Below 60 the value is the score plus 0 to 4, from 60 to 89 it is 70 to 74, from 90 to 99
        // it is 90 to 94, and exactly 100 gives 100; a score above 100 leaves it at 0.
        int percent = 0;
        if (maybeScore < 60) {
            percent = (int) (Math.random() * 5) + maybeScore;
        } else if (maybeScore < 90) {
            percent = (int) (Math.random() * 5) + 70;
        } else if (maybeScore < 100) {
            percent = (int) (Math.random() * 5) + 90;
        } else if (maybeScore == 100) {
            percent = 100;
        }
        tvPercent.setText(percent + "%");

        // 统计图
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Scales a 150-unit square to a 320-unit-wide reference screen: a 1080px display gives
        // 3.375 per unit and a 506px chart.
        float one_dp = width / 320.0f;
        //统计图 宽高
        int item_h = (int) (150 * one_dp);
        ViewGroup.LayoutParams lp = Statistics.getLayoutParams();
        lp.width = item_h;
        lp.height = item_h;
        // Update runs on every resume, so the previous chart view is removed first; otherwise one
        // chart would stack on top of another.
        if (mStatisticsView != null) {
            Statistics.removeView(mStatisticsView);
        }
        mStatisticsView = new StatisticsView(this,right, error, count, item_h);
        Statistics.addView(mStatisticsView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView has already called Update during onCreate, so the first launch loads twice;
        // later calls pick up answers made in the practice screens.
        Update();
    }


}
