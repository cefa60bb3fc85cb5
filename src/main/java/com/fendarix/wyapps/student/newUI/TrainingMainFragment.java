/*
 * Shows a student's training records on three swipeable pages, one TrainListFragment per exam
 * subject, hosted in a ViewPager through the child fragment manager. onCreate reads the student
 * from the application object. onCreateView then inflates the layout and runs InitWidth, InitView
 * and InitViewPager in that order, since each reads from the inflated view. A tab click moves the
 * pager, and the page listener recolours the tab labels and slides an underline bar whose pixel
 * offsets InitWidth derives from the screen width. The refresh button sends background task 13057
 * with the student id and spins until one of the two thread callbacks stops it; on success the
 * visible page reloads its list.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravofen.android.base.AppException;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.ToastUtil;
import unnamed.StudentRecord2;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.student.utils.MyApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrainingMainFragment extends BaseFragment implements ThreadCallBack {
	public static final String TAG = TrainingMainFragment.class.getSimpleName();
	private View view;
    private TextView tab01, tab02, tab03;
    private ImageView ivBottomLine;
    private Activity activity;
    private int currIndex = 0;// 当前页卡编号
	private int offset = 0;// 动画图片偏移量
	private int position_one, position_two;// 移动条图片的偏移量
    private ViewPager mPager;// 页卡内容
    private MyFragmentPagerAdapter adapter;
    /**
     * Holds the three pages in pager order, so index 0..2 matches both the page position and
     * currIndex; the success callback looks up the visible page by that index.
     */
    ArrayList<Fragment> fragmentsList;
    
    /**
     * Stays null when the application has no student, and the refresh button then does nothing.
     */
    private String studentId;
	private StudentRecord2 student;
	/**
	 * True while task 13057 is pending from the refresh button; it blocks repeat clicks and is
	 * cleared by both callbacks.
	 */
	private boolean isRefresh = false;
	private RotateAnimation operatingAnim; // 刷新动画
	
	/**
	 * create a new instance of fragment
	 */
	public static TrainingMainFragment newInstance() {
		// Takes no arguments: the student comes from the application in onCreate, not from
		// fragment arguments.
		return new TrainingMainFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        activity = getActivity();
        // The cast requires the app's Application class to be MyApplication.
        MyApplication myApp = (MyApplication) activity.getApplication();
        student = myApp.getExamStudent();
        if(student != null){
        	studentId = student.getId();
        	
        }
        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_train_main, null);
		// InitWidth and InitView read views out of the layout, so they must run after the inflate
		// above.
		InitWidth();
		InitView();// 初始化控件
        InitViewPager();
		return view;
	}
	
	
    /**
     * Sizes the underline to one third of the screen width and 5 px high, and records where it
     * sits under each tab. For a 1080 px wide screen the bar is 360 wide, position_one is 360 and
     * position_two is 720; at 1081 px, 1081 / 3.0 = 360.33 truncates to 360.
     */
    private void InitWidth() {
        ivBottomLine = (ImageView) view.findViewById(R.id.train_main_bottomimg);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(screenW / 3, 5);
        ivBottomLine.setLayoutParams(ll_lp);
        offset = 0;
        position_one = (int) (screenW / 3.0);
        position_two = position_one * 2;
        // When the view is rebuilt while currIndex still points at a later tab, a 1 ms animation
        // with fill-after puts the bar straight under that tab; tab 0 needs no move because offset
        // is 0.
        if(currIndex == 1){
        	Animation animation = new TranslateAnimation(offset, position_one, 0, 0);
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(1);
            ivBottomLine.startAnimation(animation);
        }else if(currIndex == 2){
        	Animation animation = new TranslateAnimation(offset, position_two, 0, 0);
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(1);
            ivBottomLine.startAnimation(animation);
        }
    }
    
    private void InitView() {
        tab01 = (TextView) view.findViewById(R.id.train_main_tab01);
        tab02 = (TextView) view.findViewById(R.id.train_main_tab02);
        tab03 = (TextView) view.findViewById(R.id.train_main_tab03);
		TextView mHours=(TextView)view.findViewById(R.id.hours_text);
		// Opens the hours popup for the student loaded in onCreate, which may be null.
		mHours.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showpopup(student);
			}
		});
        tab01.setText("科目一");
        tab02.setText("科目二");
        tab03.setText("科目三");
        // Each listener only changes the pager item; recolouring and the underline move happen in
        // MyOnPageChangeListener.onPageSelected.
        tab01.setOnClickListener(new MyOnClickListener(0));
        tab02.setOnClickListener(new MyOnClickListener(1));
        tab03.setOnClickListener(new MyOnClickListener(2));
    }
    /**
     * 显示弹出框的窗口
     */
	public void showpopup(StudentRecord2 student) {

		// Builds a focusable full-width popup from pupup_hours, dims the activity window behind it
		// and shows it centred over this fragment's view. It closes through its close icon or a
		// touch outside, and every dismissal restores full brightness through the dismiss
		// listener.
		View coentview = LayoutInflater.from(getActivity()).inflate(R.layout.pupup_hours, null);
		final PopupWindow popupWindow = new PopupWindow(coentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);

		// Halves the window alpha; the dismiss listener below sets it back to 1.0.
		darkenBackground(0.5f);//将背景变暗
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
         ImageView mImg=(ImageView)coentview.findViewById(R.id.hours_img);
         ImageView mClose=(ImageView)coentview.findViewById(R.id.hours_close);
         // Picks the hours image from the description of the permitted vehicle type: C2, B1, B2,
         // A1 and A3 each get their own image, and any other description, a null description or a
         // null student falls back to the C1 image. For example "B2" shows hours_require_b2, while
         // a lower-case "c2" matches nothing and shows the C1 image.
         if (student!=null) {
        	         String  mCartype= student.getApplyAllowDriveCarType().getDesc();
        	        if (mCartype!=null) {
        	        	if (mCartype.equals("C2")) {
        	        		 mImg.setImageResource(R.drawable.hours_require_c2);

						}else if (mCartype.equals("B1")) {
							mImg.setImageResource(R.drawable.hours_require_b1);
						}else if (mCartype.equals("B2")) {
							mImg.setImageResource(R.drawable.hours_require_b2);
						}else if (mCartype.equals("A1")) {
							mImg.setImageResource(R.drawable.hours_require_a1);
						}else if (mCartype.equals("A3")) {
							mImg.setImageResource(R.drawable.hours_require_a3);
						}else{
							mImg.setImageResource(R.drawable.hours_require_c1);	
						}

					}else{
						mImg.setImageResource(R.drawable.hours_require_c1);
					}

			}else{
				mImg.setImageResource(R.drawable.hours_require_c1);
			}

			mClose.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							popupWindow.dismiss();

						}
					});

		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));

		//弹出来的popwindow加载到指定位置
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
         //添加退出监听事件
		 popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			 @Override
			 public void onDismiss() {
				 // Undoes darkenBackground(0.5f) from when the popup opened, whichever way it was
				 // closed.
				 darkenBackground(1.0f);
			 }
		 });

        									// 加一个接触控件外围的点击事件
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
											@Override
											public boolean onTouch(
													View v,
													MotionEvent e) {
										// A touch outside the popup dismisses it; returning false
										// below lets the event continue to normal handling.
										if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
											popupWindow
													.dismiss();
								// 如果位于外围就会触发然后关闭
									}
								return false;
							}
						});

	}
	/**
	 * Sets the host window's alpha (0.5 while the popup is open, 1.0 after) and adds
	 * FLAG_DIM_BEHIND; it calls getActivity() each time, so the fragment must be attached.
	 */
	private void darkenBackground(Float bgAlpha){
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * 为ViewPager添加数据
	 */
    private void InitViewPager() {
        mPager = (ViewPager) view.findViewById(R.id.train_main_vPager);
        fragmentsList = new ArrayList<Fragment>();
        // Each page receives 1, 2 or 3 and sits at pager position 0, 1 or 2 respectively.
        Fragment fragment1 = TrainListFragment.newInstance(1);
        Fragment fragment2 = TrainListFragment.newInstance(2);
        Fragment fragment3 = TrainListFragment.newInstance(3);
        fragmentsList.add(fragment1);
        fragmentsList.add(fragment2);
        fragmentsList.add(fragment3);
        // Pages are added through the child fragment manager, whose field onDetach later clears.
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		final ImageButton refreshBtn = (ImageButton) view.findViewById(R.id.train_main_refresh_btn);
		// One full turn per second, repeating forever at constant speed, around a pivot at half
		// the button's width and 54% of its height; it keeps running until a callback cancels it.
		operatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.54f);

		operatingAnim.setDuration(1000);
		operatingAnim.setRepeatCount(Animation.INFINITE);
		operatingAnim.setStartOffset(0);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a request is pending or when no student id was loaded, so this
				// button starts at most one task 13057 at a time.
				if (!isRefresh && studentId != null) {
					isRefresh = true;
					refreshBtn.startAnimation(operatingAnim);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("paramId", studentId);
					// The thread callbacks below handle task id 13057 for both success and
					// failure.
					ThreadManger.exeTask(null, TrainingMainFragment.this, 13057, false, map);
				}
			}
		});
    }

	/**
	 * After the normal detach, sets Fragment's private mChildFragmentManager field to null through
	 * reflection. A missing field or denied access is rethrown as a RuntimeException, so the field
	 * name must match the Fragment class in use.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
			childManagerField.setAccessible(true);
			childManagerField.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
    
    /**
     * Moves the pager to the tab index fixed at construction (0, 1 or 2).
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
    }
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        
        /**
         * Highlights the selected tab label, greys the other two, and slides the underline from
         * the previous tab (currIndex) to the new one over 100 ms, keeping it there afterwards. On
         * a 1080 px screen, moving from page 2 to page 0 animates from 720 to 0. Selecting the
         * page that is already current leaves animation null, so the bar does not move.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    tab01.setTextColor(getResources().getColor(R.drawable.tab_select));
                    tab02.setTextColor(getResources().getColor(R.drawable.tab_text));
                    tab03.setTextColor(getResources().getColor(R.drawable.tab_text));
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, 0, 0, 0);
                    }
                    break;
                case 1:
                    tab01.setTextColor(getResources().getColor(R.drawable.tab_text));
                    tab02.setTextColor(getResources().getColor(R.drawable.tab_select));
                    tab03.setTextColor(getResources().getColor(R.drawable.tab_text));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, position_one, 0, 0);
                    }
                    break;
                case 2:
                    tab01.setTextColor(getResources().getColor(R.drawable.tab_text));
                    tab02.setTextColor(getResources().getColor(R.drawable.tab_text));
                    tab03.setTextColor(getResources().getColor(R.drawable.tab_select));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);
                    }
                    break;
            }
            // Updated only after the starting position has been read above, since the next
            // selection animates from it.
            currIndex = position;
            if(animation != null){
            	animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(100);
                ivBottomLine.startAnimation(animation);
            }
        }
    }
    
    /**
     * Handles the result of task 13057, and either branch clears isRefresh and stops the spinner.
     * Success is judged only by the first list entry equalling "OK_", and then the page at
     * currIndex reloads its data.
     */
    @Override
    public void onCallbackFromThread(int taskId, Map<String, String> params, ResultData resultData) {
    	switch (taskId) {
		case 13057:
			isRefresh = false;
			if ("OK_".equals(resultData.getList().get(0))) {
				ToastUtil.showToast(getActivity(), "获取最新培训记录成功，正在下载");
				// The cast holds because InitViewPager put only TrainListFragment pages in the
				// list.
				TrainListFragment fragment = (TrainListFragment)fragmentsList.get(currIndex);
				fragment.refreshData();
				operatingAnim.cancel();
			}else {
				operatingAnim.cancel();
				ToastUtil.showToast(getActivity(), "获取培训记录失败");
			}
			break;
		default:
			break;
		}
    }

    /**
     * On failure, clears the pending flag and stops the spinner. It shows the exception's own
     * toast only when an exception is given and the fragment still has an activity.
     */
    @Override
    public void onCallbackFromThreadWithFail(int taskId, Map<String, String> paramsMap, AppException e) {
    	switch (taskId) {
		case 13057:
			isRefresh = false;
			operatingAnim.cancel();
			if (e != null) {
				if (getActivity() != null) {
					e.makeToast(getActivity());
				}
			}
			break;

		default:
			break;
		}
    }
		/**
		 * Starts the same task 13057 as the refresh button, but without the isRefresh guard or the
		 * spinning animation; its result still goes through the callbacks above.
		 */
		public void refreshData() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("paramId", studentId);
			ThreadManger.exeTask(null, this, 13057, false, map);
		}
}
