/*
 * Hosts three tabs. Exam and my are fragments in one container, switched by show and hide. Train
 * is a ViewPager of four stage lists that is shown or hidden. Online entry starts the background
 * setup and sync once in onCreate. onResume refreshes the unread badge, and the back key exits
 * only on a second press within 2 seconds.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.student.main.ExamMainFragment;
import com.fendarix.wyapps.student.main.SettingMainFragment;
import com.fendarix.wyapps.student.main.TrainListFragment;
import com.fendarix.wyapps.student.service.SynchExamPagerService;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.MyTask;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import java.util.ArrayList;

import unnamed.AppStack;
import unnamed.Logger;
import unnamed.TaskExecutor;

/**
 * 主界面：考试、培训、我的 三个页签
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * A log tag, used by getLocalVersionName.
     */
    private static final String TAG = "MainActivity";
    /** 题库版本信息 */
    private static final String DB_VERSION_URL = "http://www.drivingapp.example/apps/android/student/dbversion.properties";
    /** 推送服务的API Key */
    private static final String PUSH_API_KEY = "YOUR_API_KEY";
    private ExamMainFragment examFragment;
    private SettingMainFragment settingFragment;
    private ViewPager trainPager;
    private TextView examTab;
    private TextView trainTab;
    private TextView myTab;
    private TextView noReadNumText;
    private boolean isFirst;
    /** false = 离线进入 */
    private boolean isAccess;
    /**
     * This is set by the first back press and cleared by mHandler 2000 ms later. While it is true,
     * back exits.
     */
    private boolean isExit = false;
    /**
     * This runs the dictionary load off the main thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // isAccess defaults to true, so only an explicit false extra means offline entry.
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        isAccess = getIntent().getBooleanExtra("isAccess", true);
        examTab = findViewById(R.id.main_tab_exam);
        trainTab = findViewById(R.id.main_tab_train);
        myTab = findViewById(R.id.main_tab_my);
        noReadNumText = findViewById(R.id.main_no_read_num);
        trainPager = findViewById(R.id.main_train_pager);
        examTab.setOnClickListener(this);
        trainTab.setOnClickListener(this);
        myTab.setOnClickListener(this);

        // After the activity is recreated, the fragment manager restores the fragments by tag.
        // Looking them up first avoids adding a second copy.
        examFragment = (ExamMainFragment) getSupportFragmentManager().findFragmentByTag("exam");
        settingFragment = (SettingMainFragment) getSupportFragmentManager().findFragmentByTag("my");
        // Both fragments are added only on first creation. The settings fragment is hidden so the
        // exam fragment shows.
        if (examFragment == null) {
            examFragment = ExamMainFragment.newInstance();
            settingFragment = SettingMainFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, examFragment, "exam")
                    .add(R.id.main_content, settingFragment, "my")
                    .hide(settingFragment)
                    .commit();
        }
        // 培训：每个培训阶段一页
        ArrayList<Fragment> trainFragments = new ArrayList<Fragment>();
        // Stages are numbered 1 to 4, one page each.
        for (int i = 1; i <= 4; i++) {
            trainFragments.add(TrainListFragment.newInstance(i));
        }
        // With a limit of 3, any of the four pages keeps the other three alive.
        trainPager.setOffscreenPageLimit(3);
        trainPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), trainFragments));
        showTab(examTab);

        // These steps run only for online entry: system parameters, the dictionary list, the data
        // version check, the exam sync service and push registration.
        if (isAccess) {
            GetSystemParameter.downloadSystemParameter();
            baseThread.getExecutor().execute(() -> DictionaryUtil.getDictList());
            new MyTask(this).checkDataUpdate(this, DB_VERSION_URL, false, handler);
            SynchExamPagerService.startService(this, SynchExamPagerService.class.getName());
            PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, PUSH_API_KEY);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tab click goes through showTab with the clicked view.
        showTab(v);
    }

    /**
     * 切换页签：考试与我的用show/hide切换，培训页为ViewPager
     */
    private void showTab(View tab) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any view other than the exam or my tab counts as train and hides both fragments.
        if (tab == examTab) {
            ft.show(examFragment).hide(settingFragment);
        } else if (tab == myTab) {
            ft.show(settingFragment).hide(examFragment);
        } else {
            ft.hide(examFragment).hide(settingFragment);
        }
        // commitAllowingStateLoss does not throw when the state has already been saved, but that
        // switch may then be lost on restore.
        ft.commitAllowingStateLoss();
        // The pager is visible only for the train tab. Exactly one tab is marked selected.
        trainPager.setVisibility(tab == trainTab ? View.VISIBLE : View.GONE);
        examTab.setSelected(tab == examTab);
        trainTab.setSelected(tab == trainTab);
        myTab.setSelected(tab == myTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, so a count that changed on another screen shows
        // on return.
        getNoReadNum();
    }

    /**
     * 刷新未读消息数，显示在“我的”页签上
     */
    public void getNoReadNum() {
        int num = UserDatabaseHelper.getInstance(this).getNotReadNumTotal();
        if (num > 0) {
            // Example: 150 shows "99+" and 7 shows "7". Zero or less hides the badge.
            noReadNumText.setText(num > 99 ? "99+" : String.valueOf(num));
            noReadNumText.setVisibility(View.VISIBLE);
        } else {
            noReadNumText.setVisibility(View.GONE);
        }
    }

    /**
     * 当前应用的版本名称
     */
    public static String getLocalVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "再按一次退出51学车助手", Toast.LENGTH_SHORT).show();
                // Message 1 is sent 2000 ms later to mHandler, which ends the window for a second
                // press.
                mHandler.sendEmptyMessageDelayed(1, 2000);
            } else {
                // A second press inside the window exits through AppStack.
                AppStack.getInstance().exitApp(this);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This handler is created with the activity on the main thread, so it runs there. Any message
     * clears isExit.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
}
