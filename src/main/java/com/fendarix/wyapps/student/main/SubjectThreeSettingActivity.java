/*
 * Hosts three settings pages in a ViewPager that opens on the middle page, with a tab row above it
 * and a bar one third of the screen wide under the selected tab. Tab clicks only change the
 * pager's item. onPageSelected then recolors the tab texts and slides the bar from the old tab's
 * offset to the new one, using currentPosition to know where the bar starts. The back key and the
 * back button both finish with result code 2. A result code 3 from a launched activity refreshes
 * the voice page.
 */
package com.fendarix.wyapps.student.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.student.newUI.LightInstructionFragment;
import com.fendarix.wyapps.student.newUI.LightVoiceFragment;

import java.util.ArrayList;

public class SubjectThreeSettingActivity extends BaseFragmentActivity {

    /** 选项卡切换layout */
    private ViewPager viewPager;
    /**
     * Page order here matches the tab indices 0, 1 and 2 given to TabClickListener.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Index of the tab the bar currently sits under; onPageSelected reads it as the starting point
     * and then overwrites it.
     */
    private int currentPosition = 0;
    /**
     * Bar x offsets in pixels for tabs 0, 1 and 2, set in initIndicator; e.g. a 1080 px screen
     * gives 0, 360 and 720.
     */
    private int tabOffsetLeft = 0;
    private int tabWidth;
    private int tabOffsetRight;

    /**
     * Replaced on every page change and started on the bar with a fixed 200 ms duration.
     */
    private Animation indicatorAnimation;

    private TextView instructionTab;
    private TextView voiceTab;
    private TextView settingTab;
    private ImageView bottomLine;
    private LightInstructionFragment instructionFragment;
    private LightVoiceFragment voiceFragment;
    private SubjectThreeSettingFragment settingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subject_threeo_setting);
        initTabs();

        initViewPager();

        initIndicator();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with result code 2, the same as the back button in initTabs; other keys get no
        // handling here and return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            setResult(2);
            finish();
        }
        return false;
    }

    private void initTabs() {
        ImageView backBtn = (ImageView) findViewById(R.id.voice_backbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(2);
                finish();
            }
        });
        instructionTab = ((TextView) findViewById(R.id.theory_exam_history_tab00));
        voiceTab = ((TextView) findViewById(R.id.theory_exam_history_tab01));
        settingTab = ((TextView) findViewById(R.id.theory_exam_history_tab02));
        instructionTab.setOnClickListener(new TabClickListener(0));
        voiceTab.setOnClickListener(new TabClickListener(1));
        settingTab.setOnClickListener(new TabClickListener(2));
    }

    /** 初始化ViewPager */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.theory_exam_history_vPager);
        fragments = new ArrayList<Fragment>();
        instructionFragment = new LightInstructionFragment();
        voiceFragment = new LightVoiceFragment();
        settingFragment = new SubjectThreeSettingFragment();
        fragments.add(instructionFragment);
        fragments.add(voiceFragment);
        fragments.add(settingFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // Set before the page listener is attached, so no onPageSelected runs for this first page;
        // initIndicator sets the colors and bar position for page 1 instead.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    /** 初始化指示器动画 */
    private void initIndicator() {

        bottomLine = (ImageView) findViewById(R.id.theory_exam_history_bottomimg);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenW = displayMetrics.widthPixels;

        // The bar is a third of the screen wide and 5 px high.
        android.widget.LinearLayout.LayoutParams params2 = new android.widget.LinearLayout.LayoutParams(screenW/3, 5);
        bottomLine.setLayoutParams(params2);

        tabOffsetLeft = 0;
        // The cast rounds down, so on screen widths not divisible by 3 the offsets can fall a
        // pixel short of a true third.
        tabWidth = (int)(screenW/3.0);
        tabOffsetRight = tabWidth * 2;

        instructionTab.setTextColor(getResources().getColor(R.color.tab_text));
        voiceTab.setTextColor(getResources().getColor(R.color.tab_select));
        settingTab.setTextColor(getResources().getColor(R.color.tab_text));

        // currentPosition is still 0 on the first call, so the bar animates from tab 0 to tab 1 (0
        // to 360 px on a 1080 px screen), and the position is then set to 1 to match the pager.
        if(currentPosition == 0){
            indicatorAnimation = new TranslateAnimation(tabOffsetLeft, tabWidth, 0f, 0f);
        }else if(currentPosition == 2){
            indicatorAnimation = new TranslateAnimation(tabOffsetRight, tabWidth, 0f, 0f);
        }
        currentPosition = 1;
        // Fill-after keeps the bar at its end offset once the slide ends.
        indicatorAnimation.setFillAfter(true);
        indicatorAnimation.setDuration(200);
        bottomLine.setAnimation(indicatorAnimation);
    }

    /**
     * ViewPager页面监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {

            // Cleared so that a selection with no matching start position leaves the bar without a
            // new animation.
            indicatorAnimation = null;

            switch (position) {
                case 0:
                    instructionTab.setTextColor(getResources().getColor(R.color.tab_select));
                    voiceTab.setTextColor(getResources().getColor(R.color.tab_text));
                    settingTab.setTextColor(getResources().getColor(R.color.tab_text));
                    if (currentPosition == 1) {
                        // TranslateAnimation offsets are relative to the bar's laid-out position,
                        // so each from/to pair is a pair of tab offsets; e.g. moving from tab 1 to
                        // tab 0 on a 1080 px screen slides from 360 to 0.
                        indicatorAnimation = new TranslateAnimation(tabWidth * 1, 0f, 0f, 0f);
                    } else if (currentPosition == 2) {
                        indicatorAnimation = new TranslateAnimation(tabOffsetRight, 0f, 0f, 0f);
                    }
                    break;
                case 1:
                    instructionTab.setTextColor(getResources().getColor(R.color.tab_text));
                    voiceTab.setTextColor(getResources().getColor(R.color.tab_select));
                    settingTab.setTextColor(getResources().getColor(R.color.tab_text));
                    if (currentPosition == 0) {
                        indicatorAnimation = new TranslateAnimation(tabOffsetLeft, tabWidth * 1, 0f, 0f);
                    } else if (currentPosition == 2) {
                        indicatorAnimation = new TranslateAnimation(tabOffsetRight, tabWidth, 0f, 0f);
                    }
                    break;
                case 2:
                    instructionTab.setTextColor(getResources().getColor(R.color.tab_text));
                    voiceTab.setTextColor(getResources().getColor(R.color.tab_text));
                    settingTab.setTextColor(getResources().getColor(R.color.tab_select));
                    if (currentPosition == 0) {
                        indicatorAnimation = new TranslateAnimation(tabOffsetLeft, tabOffsetRight, 0f, 0f);
                    } else if (currentPosition == 1) {
                        indicatorAnimation = new TranslateAnimation(tabWidth, tabOffsetRight, 0f, 0f);
                    }
                    break;
            }
            // Stored before the animation starts, so the next change slides from this tab.
            currentPosition = position;
            if (indicatorAnimation != null) {
                indicatorAnimation.setFillAfter(true);
                indicatorAnimation.setDuration(200);
                bottomLine.startAnimation(indicatorAnimation);
            }
        }
    }

    /**
     * tablayout点击事件
     *
     */
    public class TabClickListener implements View.OnClickListener {
        /**
         * Page index this tab opens in the ViewPager.
         */
        private int tabIndex;
        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }
        @Override
        public void onClick(View v) {
            // The selection then reaches onPageSelected, which recolors the tabs and moves the
            // bar.
            viewPager.setCurrentItem(tabIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 3 from a launched activity makes the voice page reload through the fragment kept in
        // voiceFragment.
        if(resultCode == 3) {
            voiceFragment.refreshFragment();
        }
    }
}
