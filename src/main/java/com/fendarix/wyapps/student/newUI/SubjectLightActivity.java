/*
 * Shows two fragment pages in a ViewPager, with two header tabs and an underline image that slides
 * under the selected tab. onCreate must call InitWidth before the page listener can fire, because
 * the listener moves the underline by the half-screen step that InitWidth computes. InitTextView
 * then wires the tabs, and InitViewPager builds the pages. A tab click only sets the pager page.
 * The page listener then recolors the tabs, animates the underline and records currIndex. Leaving
 * by the back button or the back key returns result code 2. When the settings screen opened with
 * request code 1 returns code 2, fragment01 reloads its data.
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

public class SubjectLightActivity extends BaseFragmentActivity {
	private SingleFragment fragment01;
	private CombinationFragment fragment02;
	private ViewPager mPager;// 页卡内容  
    private ArrayList<Fragment> fragmentsList;// Tab页面列表  
    private ImageView ivBottomLine;
    private TextView tab01,tab02;  
    /**
     * Holds the previously selected page so onPageSelected can pick where the animation starts. It
     * starts at 0 to match the first page shown.
     */
    private int currIndex = 0;// 当前页卡编号  
    private int offset = 0;// 动画图片偏移量  
    /**
     * The underline's x offset in pixels for page 1, which is half the screen width; page 0 sits
     * at offset 0.
     */
    private int position_one;

  	@Override  
      protected void onCreate(Bundle savedInstanceState) {  
          super.onCreate(savedInstanceState);  
          setContentView(R.layout.activity_subject_light);// 绑定布局  
          // Runs first so that ivBottomLine and position_one are set before any page change
          // animates the underline.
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
				Intent intent=new Intent(SubjectLightActivity.this,SubjectTwoVoiceActivity.class);
				setResult(2, intent);
				finish();
			}
		});
        // The field names and the view ids are crossed: tab02 takes the view with id
        // theory_exam_history_tab01, and tab01 takes the one with id theory_exam_history_tab02.
        // tab01 selects page 0.
        tab02 = (TextView) findViewById(R.id.theory_exam_history_tab01);  
        tab01 = (TextView) findViewById(R.id.theory_exam_history_tab02);  
  
        tab01.setOnClickListener(new MyOnClickListener(0));// 设置监听  
        tab02.setOnClickListener(new MyOnClickListener(1));  
        
        TextView ModifyTv=(TextView) findViewById(R.id.modify_tv);
        ModifyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(SubjectLightActivity.this,SubjectThreeSettingActivity.class);
				// Request code 1 is the value onActivityResult matches, so it can refresh
				// fragment01 when this screen returns code 2.
				startActivityForResult(intent, 1);
			}
		});
    }  
    /**
     * 初使化 ViewPage
     */
    private void InitViewPager() {  
        mPager = (ViewPager) findViewById(R.id.theory_exam_history_vPager);  
        fragmentsList = new ArrayList<Fragment>();  
        fragment01= new SingleFragment();  
        fragment02= new CombinationFragment();  
        // Insertion order sets the page order: CombinationFragment is page 0 and SingleFragment is
        // page 1, so tab01 shows CombinationFragment.
        fragmentsList.add(fragment02);
        fragmentsList.add(fragment01);    
        // 给ViewPager设置适配器  
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));  
        // The listener is attached after this call, so no onPageSelected runs for the starting
        // page, and the starting tab colors come from the layout.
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
    	// The underline is half the screen wide and 5 pixels high. On a 1080-pixel-wide display it
    	// is 540 wide, and position_one is also 540.
    	LinearLayout.LayoutParams ll_lp=new LinearLayout.LayoutParams(screenW/2, 5);
    	ivBottomLine.setLayoutParams(ll_lp);
    	offset = 0;// 动画图片偏移量  
    	position_one = (int) (screenW / 2.0);// 两个页卡之间的距离 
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
            // TranslateAnimation offsets are relative to the underline's laid-out spot at x = 0,
            // and fill-after keeps it drawn at the end offset. On a 1080-pixel screen, going from
            // page 0 to page 1 slides it from 0 to 540, and going back slides it from 540 to 0.
            // Reselecting the same page leaves animation null, so nothing moves.
            switch (arg0) {  
            case 0:  
            	tab01.setTextColor(getResources().getColor(R.color.tab_select));
				tab02.setTextColor(getResources().getColor(R.color.tab_text));  
                if (currIndex == 1) {  
    				animation = new TranslateAnimation(position_one, 0, 0, 0);  
    			} 
                break;  
            case 1:  
                tab01.setTextColor(getResources().getColor(R.color.tab_text));
				tab02.setTextColor(getResources().getColor(R.color.tab_select));  
                if (currIndex == 0) { 
        			animation = new TranslateAnimation(offset, position_one , 0, 0);  
        		} 
                break;
            } 
            // Updated only after the switch, because the cases read the previous page from it.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // SubjectThreeSettingActivity sets result 2 on both its back button and its back key, so
      // leaving it either way triggers this reload.
      if(requestCode==1 && resultCode==2){
    	  fragment01.RefreshData();
      }
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {  
        // The back key behaves like the back button: it returns result code 2 with an intent
        // naming SubjectTwoVoiceActivity as data, then finishes.
        case KeyEvent.KEYCODE_BACK: 
            Intent intent=new Intent(SubjectLightActivity.this,SubjectTwoVoiceActivity.class);
			setResult(2, intent);
			finish();
            break;  
        }  
        return false;
    } 
}
