/*
 * Hosts three settings pages in a ViewPager, with three header tabs and an underline one third of
 * the screen wide that slides under the selected tab. onCreate first sizes the underline and
 * computes the tab offsets, then wires the tabs and the back button, then builds the pages, so the
 * page listener always has its offsets. A tab click only moves the pager. The page listener
 * recolors the tabs, animates the underline from the previous page's offset and stores the new
 * page in currIndex. Both the back button and the back key finish with result code 2 and no data.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class SubjectThreeSettingActivity extends BaseFragmentActivity{
	private LightInstructionFragment fragment00;
	private LightVoiceFragment fragment01;
	private SubjectThreeSettingFragment fragment02;
	private ViewPager mPager;// 页卡内容  
    private ArrayList<Fragment> fragmentsList;// Tab页面列表
    private ImageView ivBottomLine;
    private TextView tab00,tab01,tab02;  
    /**
     * Holds the previously selected page; it starts at 0 because the pager opens on page 0 and no
     * selection callback runs for that first page.
     */
    private int currIndex = 0;// 当前页卡编号  
    private int offset = 0;// 动画图片偏移量  
    /**
     * Underline x offsets in pixels for pages 1 and 2; page 0 is at offset 0.
     */
    private int position_one,position_two;

  	@Override  
      protected void onCreate(Bundle savedInstanceState) {  
          super.onCreate(savedInstanceState);  
          setContentView(R.layout.activity_subject_threeo_setting);// 绑定布局  
          InitWidth();  
          InitTextView();  
          InitViewPager();
      }
    
  	/**
  	 * 初使化头标
  	 */
  	private void InitTextView(){
  		ImageView back=(ImageView) findViewById(R.id.voice_backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Result code 2 with no data intent; SubjectLightActivity reloads its
				// SingleFragment page when it receives this code.
				setResult(2);
				finish();
			}
		});
		tab00= (TextView) findViewById(R.id.theory_exam_history_tab00);
        tab01 = (TextView) findViewById(R.id.theory_exam_history_tab01);
        tab02=(TextView) findViewById(R.id.theory_exam_history_tab02);
  
        // Each listener keeps a fixed page index, so tab00, tab01 and tab02 open pages 0, 1 and 2.
        tab00.setOnClickListener(new MyOnClickListener(0));// 设置监听
        tab01.setOnClickListener(new MyOnClickListener(1));
        tab02.setOnClickListener(new MyOnClickListener(2));
    }  
    /**
     * 初使化 ViewPage
     */
    private void InitViewPager() {  
        mPager = (ViewPager) findViewById(R.id.theory_exam_history_vPager);  
        fragmentsList = new ArrayList<Fragment>();  
        fragment00= new LightInstructionFragment();
        fragment01= new LightVoiceFragment();
        fragment02=new SubjectThreeSettingFragment();
        // Insertion order sets the page order and must match the tab indexes:
        // LightInstructionFragment is page 0, LightVoiceFragment is page 1 and
        // SubjectThreeSettingFragment is page 2.
        fragmentsList.add(fragment00);
        fragmentsList.add(fragment01);
        fragmentsList.add(fragment02);
        // 给ViewPager设置适配器  
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));  
        mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器  
    }  
    /**
     * 初使化 动画
     */
    private void InitWidth(){
    	ivBottomLine=(ImageView) findViewById(R.id.theory_exam_history_bottomimg);
    	DisplayMetrics dm= new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);	
    	int screenW = dm.widthPixels;// 获取分辨率宽度
    	// On a 1080-pixel-wide screen the underline is 360 by 5 pixels, position_one is 360 and
    	// position_two is 720. The int cast of screenW / 3.0 truncates, so on a 1000-pixel screen
    	// position_one is 333 and position_two is 666.
    	LinearLayout.LayoutParams ll_lp=new LinearLayout.LayoutParams(screenW/3, 5);
    	ivBottomLine.setLayoutParams(ll_lp);
    	offset = 0;// 动画图片偏移量  
    	position_one = (int) (screenW / 3.0);// 两个页卡之间的距离
    	position_two=position_one*2;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
    }
    /** 
     * 头标点击监听
     */  
    public class MyOnClickListener implements View.OnClickListener {  
        private int index = 0;  
  
        public MyOnClickListener(int i) {  
            index = i;  
        }  
        @Override  
        public void onClick(View v) {  
        	mPager.setCurrentItem(index);
        } 
    };  
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        public void onPageSelected(int arg0) {  
            Animation animation = null;  
            // Each case colors only the selected tab with tab_select. It picks the start offset
            // from currIndex, because a tab click can jump two pages at once. On a 1080-pixel
            // screen, going from page 2 to page 0 slides the underline from 720 to 0, and going
            // from page 0 to page 2 slides it from 0 to 720. Selecting the current page leaves
            // animation null.
            switch (arg0) {  
            case 0:  
            	tab00.setTextColor(getResources().getColor(R.color.tab_select));  
            	tab01.setTextColor(getResources().getColor(R.color.tab_text));
				tab02.setTextColor(getResources().getColor(R.color.tab_text));  
                if (currIndex == 1) {  
    				animation = new TranslateAnimation(position_one, 0, 0, 0);  
    			} 
                else if(currIndex==2){
                	animation = new TranslateAnimation(position_two, 0, 0, 0); 
                }
                break;  
            case 1:  
            	tab00.setTextColor(getResources().getColor(R.color.tab_text));  
                tab01.setTextColor(getResources().getColor(R.color.tab_select));
				tab02.setTextColor(getResources().getColor(R.color.tab_text));  
                if (currIndex == 0) { 
        			animation = new TranslateAnimation(offset, position_one , 0, 0);  
        		} 
                else if(currIndex==2){
                	animation = new TranslateAnimation(position_two, position_one , 0, 0); 
                }
                break;
            case 2:  
            	tab00.setTextColor(getResources().getColor(R.color.tab_text));  
                tab01.setTextColor(getResources().getColor(R.color.tab_text));
				tab02.setTextColor(getResources().getColor(R.color.tab_select));  
                if (currIndex == 0) { 
        			animation = new TranslateAnimation(offset, position_two , 0, 0);  
        		}
                else if(currIndex==1){
                	animation = new TranslateAnimation(position_one, position_two , 0, 0); 
                }
                break;
            } 
            // Set only after the switch, because the switch reads the old page from it.
            currIndex = arg0; 
            if(animation!=null){
            	animation.setFillAfter(true);// True:图片停在动画结束位置  
                animation.setDuration(200);  
                ivBottomLine.startAnimation(animation);
            }
        }  
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}  
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {  
        // The back key ends the screen the same way as the back button, with result code 2.
        case KeyEvent.KEYCODE_BACK: 
            setResult(2);
			finish();
            break;  
        }  
        return false;
    } 
}
