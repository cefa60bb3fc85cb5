/*
 * Shows two fragment pages in a ViewPager under two text tabs, with a half-width indicator bar
 * that slides beneath the selected tab. onCreate sizes the bar, wires the tab clicks to pager
 * pages and installs the adapter. The page-change listener then recolours the tabs, animates the
 * bar and refreshes the list fragment when the second page is entered from the first. currentPage
 * keeps the last selected page so the listener knows which way to animate.
 */
package com.fendarix.wyapps.student.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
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

import java.util.ArrayList;

public class SignedActivity extends BaseFragmentActivity {
    public final String tag = SignedActivity.class.getSimpleName(); //日志标签

    public TextView tab01Text,    //第一个选项卡
            tab03Text; //第二个选项卡

    public ViewPager viewPager = null; //页面主体内容

    /**
     * Updated only in onPageSelected, after the switch, so while the switch decides the animation
     * it still holds the previous page.
     */
    public int currentPage = 0; //当前页的编号

    public ArrayList<Fragment> fragments; //当前fragments

    public ImageView bottomImage; //选项卡下方的图片

    /**
     * The bar's x position is startOffset under the first tab and tabWidth under the second.
     */
    public int startOffset = 0, //动画图片偏移量
            tabWidth; //选项卡宽度

    public final void initTabs() {
        tab01Text = (TextView) findViewById(R.id.signed_tab01);
        tab03Text = (TextView) findViewById(R.id.signed_tab03);

        // The tabs map to pager indices 0 and 1. A click only moves the pager, and the page-change
        // listener does the rest.
        tab01Text.setOnClickListener(new TabClickListener(0));
        tab03Text.setOnClickListener(new TabClickListener(1));
    }

    public final void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.signed_vPager);

        fragments = new ArrayList<>();
        SignedFragment signedFragment = SignedFragment.newInstance();
        SignedListFragment signedListFragment = SignedListFragment.newInstance();

        fragments.add(signedFragment);
        fragments.add(signedListFragment);

        viewPager.setAdapter(
                new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public final void initBottomImage() {
        bottomImage = (ImageView) findViewById(R.id.signed_bottomimg);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;

        // The bar is half the screen wide and 5 px high, matching one of two equal tabs; on a 1080
        // px screen it is 540 px wide and tabWidth is 540.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(widthPixels / 2, 5);
        bottomImage.setLayoutParams(mParams);

        startOffset = 0;
        tabWidth = (int) (widthPixels / 2.0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signed);

        // initBottomImage runs before initViewPager, so tabWidth is set before any page change can
        // animate the bar.
        initBottomImage();
        initTabs();
        initViewPager();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
    //点击返回按钮时触发的监听器
    public void signedBackBtn(View v){
        finish();
    }

    /**
     * 每个Tab的点击监听器
     */
    public class TabClickListener implements View.OnClickListener {

        public int index; //对应Tab的编号

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * ViewPager页变更监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // An animation is built only for a move between the two pages and stays null when the
            // same page is selected again, so the bar does not jump. setFillAfter keeps the bar at
            // its end position after the 200 ms run.
            Animation mAnimation = null;
            switch (arg0) {
                case 0: //选项卡一
                    tab01Text.setTextColor(getResources().getColor(R.drawable.tab_select));
                    tab03Text.setTextColor(getResources().getColor(R.drawable.tab_text));
                    if (currentPage == 1) {
                        mAnimation = new TranslateAnimation(tabWidth, 0, 0, 0);
                    }
                    break;

                case 1: //选项卡二
                    tab01Text.setTextColor(getResources().getColor(R.drawable.tab_text));
                    tab03Text.setTextColor(getResources().getColor(R.drawable.tab_select));
                    if (currentPage == 0) {
                        // Each move from the first page to the second also refreshes the list
                        // fragment.
                        mAnimation = new TranslateAnimation(startOffset, tabWidth, 0, 0);
                        ((SignedListFragment) fragments.get(1)).onRefresh();
                    }
                    break;
            }
            currentPage = arg0;
            if (mAnimation != null) {
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(200);
                bottomImage.startAnimation(mAnimation);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
