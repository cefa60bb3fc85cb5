/*
 * Runs a practice screen where the user picks driving-test deduction items from a popup. Each pick
 * is spoken aloud, added to a running list and subtracted from 100 to give a displayed score. Two
 * fragments sit in a ViewPager: the combination fragment at page 0 and the single fragment at page
 * 1. They are told to refresh, stop or start playback when items are added, settings change or the
 * screen resumes. Picked items live in two parallel lists, deductItems and deductScores; the add
 * path in DeductAdapter and the delete path in initViewPager both edit them and then rebuild
 * PointsAdapter. The speech engine is set up in onCreate before the views are built, and stopped
 * when the activity is destroyed.
 */
package com.fendarix.wyapps.student.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.student.newUI.CombinationFragment;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**科目三-灯光*/
public class SubjectLightActivity extends BaseFragmentActivity{
	/**
	 * Tapping this layout opens the deduction popup through showpopup.
	 */
	public LinearLayout comeOnLayout;
	/**
	 * Made visible once a deduction item is picked from the popup.
	 */
	public RelativeLayout totalLayout;
	/**
	 * Shows 100 minus the sum of all picked deductions, floored at 0分.
	 */
	public TextView pointsText;
	/**
	 * Belongs to the popup currently open; showpopup replaces it with each new popup, and
	 * CategoryAdapter.showItems swaps its adapter.
	 */
	public ListView deductMarksList;
	public SlideListView pointsList;
	public TextView stopText;
	/**
	 * Holds the latest popup so that item clicks, the go-back layout and the outside-touch
	 * interceptor can dismiss it.
	 */
	public PopupWindow popupWindow;
	/**
	 * Parallel to deductScores: index i of one list belongs with index i of the other, so every
	 * add or remove must touch both lists.
	 */
	public List<String> deductItems = new ArrayList<String>();//扣分项
	public List<String> deductScores = new ArrayList<String>();//分值
	/**
	 * Recreated, not notified, after every add or delete.
	 */
	public PointsAdapter pointsAdapter;//扣分项适配器
	public ViewPager viewPager;
	public ArrayList<Fragment> fragments;
	/**
	 * Set in initViewPager; each row's delete button calls it with that row's position, and it is
	 * checked for null before use.
	 */
	public DeleteListener deleteListener;//删除实现监听
	/**
	 * indicatorX is the indicator's start x and indicatorOffset its x when page 1 is shown (half
	 * the screen width). currentPage is the last selected page, which onPageSelected compares
	 * against to choose a slide direction.
	 */
	public int indicatorX = 0, indicatorOffset, currentPage = 0;
	public TextView historyTab1, historyTab2;
	public ImageView bottomImage;
	/**
	 * Both fragment fields are created in initViewPager and used by many callbacks and public
	 * methods, so those depend on onCreate having finished.
	 */
	public SingleFragment singleFragment;
	public CombinationFragment combinationFragment;
	public SharedPreferences prefs;
	/**
	 * After onCreate this holds the engine code ("0", "1" or "4") rather than the stored label; a
	 * stored label matching none of the three is kept as is.
	 */
	public String speakerType;
	/**
	 * Read from the isChange preference; true forces the speech engine to be initialised again.
	 */
	public boolean voiceChanged;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_light);
		// Read first so the engine is set up again only when it was never initialised or the voice
		// setting changed.
		boolean initResult = AudioSyntherUtils.getInstance().isInit();
		/**
		 * 根据选择的语音设置发音人：女声--》0，男声--》1，丫丫--》4
		 */
		prefs = getSharedPreferences("isVoice", Context.MODE_PRIVATE);
		// Stored label mapped to an engine code; with nothing stored the default 女声 gives "0", and
		// a stored 男声 becomes "1".
		speakerType = prefs.getString("speaker","女声");
		if("女声".equals(speakerType)){
			speakerType="0";
		}else if("男声".equals(speakerType)){
			speakerType="1";
		}else if("丫丫".equals(speakerType)){
			speakerType="4";
		}
		voiceChanged = prefs.getBoolean("isChange", false); // 根据这个判断是否重新初始化语音
		if (!initResult || voiceChanged) {
			// Initialises with the mapped speaker code, then clears isChange so later creations
			// reuse the engine until the voice setting changes again.
			AudioSyntherUtils.getInstance().init(getApplicationContext(),
					speakerType);
			// 重新初始化后清除标记
			prefs.edit().putBoolean("isChange", false).commit();
		}
		// initIndicator sizes the tab bar and bindViews wires the buttons. initViewPager creates
		// the fragments that the settings button and the delete listener use, so all three must
		// have run before those are tapped.
		initIndicator();
		bindViews();
		initViewPager();
	}

	/**初始化顶部导航条*/
	public final void initIndicator(){
		// Sizes the tab indicator to half the screen width and 5 pixels high. On a 1080-pixel-wide
		// screen the bar is 540 wide and indicatorOffset is 540, so sliding it by that amount
		// places it under the second tab.
		bottomImage = (ImageView)findViewById(R.id.theory_exam_history_bottomimg);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(width / 2, 5);   
		bottomImage.setLayoutParams(params);
		indicatorX = 0;
		indicatorOffset = (int) (width / 2.0);
	}

	/**绑定控件,设置控件监听事件*/
	public final void bindViews(){
		// Both this back image and the hardware back key in onKeyDown finish with result code 2
		// and an intent naming SubjectTwoVoiceActivity.
		ImageView backImage = (ImageView)findViewById(R.id.voice_backbtn);
		backImage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubjectLightActivity.this,SubjectTwoVoiceActivity.class);
				SubjectLightActivity.this.setResult(2, intent);
				SubjectLightActivity.this.finish();
			}});
		comeOnLayout = (LinearLayout)findViewById(R.id.come_on);
		totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
		pointsText = (TextView) findViewById(R.id.points_text);
		comeOnLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showpopup(v);
			}});
		pointsList = (SlideListView)findViewById(R.id.points_list);//扣分列表
		
		stopText = (TextView)findViewById(R.id.stop_text);
		stopText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label names what the next tap will do: a visible list shows 收起, a hidden one
				// 展开.
				if (pointsList.getVisibility() == View.VISIBLE) {
					stopText.setText("展开");
					pointsList.setVisibility(View.GONE);
				} else {
					stopText.setText("收起");
					pointsList.setVisibility(View.VISIBLE);
				}
			}
		});
		/**导航条*/
		historyTab1 = (TextView)findViewById(R.id.theory_exam_history_tab01);
		historyTab2 = (TextView)findViewById(R.id.theory_exam_history_tab02);
		// Tab 2 selects page 0 (combination fragment) and tab 1 selects page 1 (single fragment),
		// matching the order in which initViewPager adds the fragments.
		historyTab2.setOnClickListener(new TabClickListener(0));
		historyTab1.setOnClickListener(new TabClickListener(1));
		TextView modifyText = (TextView)findViewById(R.id.modify_tv);//设置
		modifyText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Speech and both fragments' playback are stopped before leaving. currIndex passes
				// the page shown, and request code 1 is what onActivityResult checks for.
				AudioSyntherUtils.getInstance().stop();
				Intent intent = new Intent(SubjectLightActivity.this,SubjectThreeSettingActivity.class);
				intent.putExtra("currIndex", currentPage);
				singleFragment.stopSinglePlay();
				combinationFragment.stopCombinationPlay();
				startActivityForResult(intent, 1);
			}
		});
	}

	/**初始化ViewPager*/
	public final void initViewPager() {
		// The order in which fragments are added fixes the page numbers: combination is page 0,
		// single is page 1. TabClickListener, onPageSelected and the settings intent's currIndex
		// all rely on this.
		viewPager = (ViewPager)findViewById(R.id.theory_exam_history_vPager);
		fragments = new ArrayList<Fragment>();								
		singleFragment = new SingleFragment();
		combinationFragment = new CombinationFragment();
		fragments.add(combinationFragment);
		fragments.add(singleFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments));
		viewPager.setCurrentItem(0);
		// setCurrentItem(0) runs before this listener is attached, so onPageSelected is not called
		// for the starting page.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		//删除扣分项后刷新列表并重新计算总分
		setDeleteListener(new DeleteListener(){
			@Override
			public void onItemRemoved(int postion) {
				// Removes the same index from both parallel lists, then rebuilds the adapter and
				// scrolls to the last row.
				deductItems.remove(postion);
				deductScores.remove(postion);
				pointsAdapter = new PointsAdapter();
				pointsList.setAdapter(pointsAdapter);
				pointsList.setSelection(pointsAdapter.getCount()-1);
				// The total is recomputed here as well as in PointsAdapter.getView, because after
				// the last row is deleted no row is bound and getView does not run. An empty list
				// gives sub 0 and shows 100分.
				int sub=0;
				for (int i = 0; i < deductScores.size(); i++) {
					String score= deductScores.get(i);
					// Takes the digits between the leading sign and the trailing 分 by string
					// length: "-5分" (length 3) gives "5", "-10分" (length 4) gives "10", and
					// "-100分" (length 5) gives "100".
					int scoreInt = Integer.valueOf(score.length()<4?score.substring(1, 2):score.length()<5?score.substring(1, 3):score.substring(1, 4));
					sub+=scoreInt;
				}
				int point = 100-sub;
				// Totals are floored at zero; deductions of 100 and 10 give 100-110 = -10, which
				// is shown as 0分.
				if(point>=0){
					pointsText.setText(point+"分");
				}else{
					pointsText.setText("0分");
				}
			}});
	}

	/**删除实现监听接口*/
	public interface DeleteListener{
		/**
		 * Called with the adapter position of the row whose delete button was tapped.
		 */
		public void onItemRemoved(int postion);
	}

	/**设置删除监听*/
	public void setDeleteListener(DeleteListener listener){
		deleteListener = listener;
	}

	/**导航栏按钮监听*/
	public class TabClickListener implements OnClickListener{
		/**
		 * Page index this tab selects when clicked.
		 */
		public int position;
		public TabClickListener(int i){
			position = i;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	/**ViewPager 监听事件*/
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position){
			// The animation stays null when the newly selected page equals currentPage, so the
			// indicator does not move on a repeated selection.
			Animation animation = null;
			switch (position) {
			case 0:
				historyTab2.setTextColor(getResources().getColor(R.color.tab_select));
				historyTab1.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentPage == 1) {
					// Moving from page 1 to page 0 slides the bar from indicatorOffset back to 0.
					animation = new TranslateAnimation(indicatorOffset, 0, 0, 0);
				}
				break;
			case 1:
				historyTab2.setTextColor(getResources().getColor(R.color.tab_text));
				historyTab1.setTextColor(getResources().getColor(R.color.tab_select));
				if (currentPage == 0) {
					animation = new TranslateAnimation(indicatorX, indicatorOffset, 0, 0);
				}
				break;
			}
			// Updated only after the switch, since both branches compare against the previous
			// page.
			currentPage = position;
			if (animation != null) {
				// setFillAfter keeps the bar drawn at its end point after the 200 ms slide. The
				// view's layout position never moves, so each animation gives its offsets from the
				// left edge, either 0 or indicatorOffset.
				animation.setFillAfter(true);
				animation.setDuration(200);
				bottomImage.startAnimation(animation);
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the settings button, and result code 2 reloads both fragments'
		// data. Playback in both fragments is stopped whatever the result.
		if(requestCode == 1&&resultCode == 2){
			singleFragment.refreshData();
			combinationFragment.reloadCombination();
			combinationFragment.refreshCombinationData();
		}
		singleFragment.stopSinglePlay();
		combinationFragment.stopCombinationPlay();
	}

	/**首次显示时不刷新*/
	public boolean isFome = true;
	/**
	 * The first onResume, right after onCreate, only clears isFome. Every later resume, such as
	 * returning from settings, refreshes both fragments.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(!isFome){
			singleFragment.refreshData();
			combinationFragment.refreshCombinationData();
		}else{
			isFome = false;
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
	@Override
	public void onDestroy() {
		// Stops any speech from the shared AudioSyntherUtils instance before the base class tears
		// down.
		AudioSyntherUtils.getInstance().stop();
		super.onDestroy();
	}

	/**点击返回*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with result code 2, the same as the back image. The method returns false
		// for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this ,SubjectTwoVoiceActivity.class);
			setResult(2, intent);
			finish();
		}
		return false;
	}
	
	//设置扣分
	public void applyDeductions(ArrayList<Integer> list, ArrayList<Integer> scores, boolean isCombineNotPass){
		// Sends the item ids and scores to one fragment: the combination fragment when
		// isCombineNotPass is true, otherwise the single fragment. The chosen fragment is also
		// marked not running.
		if (isCombineNotPass) {
			combinationFragment.setCombinationScores(scores);
			combinationFragment.setCombinationItems(list);
			combinationFragment.setCombinationRunning(false);
		}else {
			singleFragment.setSingleScores(scores);
			singleFragment.setSingleItems(list);
			singleFragment.setSingleRunning(false);
		}		
	}
	
	//重置组合训练界面
	public void refreshCombination(){
		// Stops combination playback before resetting its progress.
		combinationFragment.stopCombinationPlay();
		combinationFragment.resetCombinationProgress();
	}

	//重置单项训练界面
	public void resetSingle(){
		singleFragment.resetSingleTraining();
	}
	
	public void updateFragments(boolean clearSingle,boolean clearCombine){
		// When clearSingle is true, playback starts in both fragments. When it is false, both
		// stop; if clearCombine is also true, the combination fragment is marked not running and
		// its progress reset.
		if(clearSingle){
			singleFragment.startSinglePlay();
			combinationFragment.startCombinationPlay();
		}else{
			singleFragment.stopSinglePlay();
			combinationFragment.stopCombinationPlay();
			if(clearCombine){
				combinationFragment.setCombinationRunning(false);
				combinationFragment.resetCombinationProgress();
			}
		}

	}	
	
	//根据项目更新题
	public void showCombinationItems(ArrayList<Integer> ScoreArrayList,int flag){
		// Passes the list and flag unchanged to the combination fragment.
		combinationFragment.updateCombinationItems(ScoreArrayList, flag);
	}
	
	public void resetCombination(){
		combinationFragment.resetCombinationDeductions();
	}
	
	
	/***********扣分项目**************************/
	public class PointsAdapter extends BaseAdapter{
		public PointsAdapter(){
			
		}
		/**
		 * Shared by the whole adapter and reassigned on every getView, so it only refers to the
		 * row being bound at that moment.
		 */
		public PointsViewHolder holder;
		@Override
		public int getCount() {
			// Row count follows deductItems; deductScores must be at least as long, since getView
			// reads it at the same positions.
			return deductItems.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int postion, View convertView, ViewGroup parent) {
			// Rows are inflated once, then reused through the holder stored in the view's tag.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.total_layout_list, null);
				holder = new PointsViewHolder();
				holder.markText = (TextView)convertView.findViewById(R.id.mark_text);
				holder.deductMarks = (TextView)convertView.findViewById(R.id.deduct_marks);
				holder.deleteButton = (TextView)convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			}else{
				holder = (PointsViewHolder)convertView.getTag();
			}
			// Rows are numbered from 1, so position 0 shows text such as "1.【起步】车门未完全关闭起步的".
			holder.markText.setText(postion+1+"."+deductItems.get(postion));
			holder.deductMarks.setText(deductScores.get(postion));
			int sub=0;
			// Sums every score each time any row is bound, so the header total follows additions.
			// Parsing is the same as in the delete listener.
			for (int i = 0; i < deductScores.size(); i++) {
				String score= deductScores.get(i);
				int scoreInt = Integer.valueOf(score.length()<4?score.substring(1, 2):score.length()<5?score.substring(1, 3):score.substring(1, 4));
				sub+=scoreInt;
			}
			int point = 100-sub;
			if(point>=0){
				pointsText.setText(point+"分");
			}else{
				pointsText.setText("0分");
			}
			// postion is captured at bind time. A reused row gets a new listener on each rebind,
			// replacing the old one.
			holder.deleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(deleteListener!=null){
						deleteListener.onItemRemoved(postion);
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * Caches the numbered text, score and delete views of one picked-deduction row.
	 */
	public class PointsViewHolder{
		public TextView markText,deductMarks;
		public TextView deleteButton;
	}
	/************扣分项目结束************************************/
	
	/**点击弹出所有项目*/
	public void showpopup(View v) {
		// getWindowVisibleDisplayFrame fills padding with the window's visible area. Its top is
		// used as the popup's y offset, so the popup starts where the visible area starts.
		Rect padding = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(padding);//可见区域的顶部位置
		int screenHeight = padding.top;
		View contentView;
		contentView = LayoutInflater.from(this).inflate(R.layout.subject_popu_item, null);
		// Full-width popup, as tall as its content and focusable.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// Dims the activity window to half opacity while the popup is open; the dismiss listener
		// sets it back to 1.
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.go_back);
		ListView markList = (ListView) contentView.findViewById(R.id.item_list);
		deductMarksList = (ListView)contentView.findViewById(R.id.deduct_marks_list);
		// Each popup starts with a fresh CategoryAdapter and shows the 综合不合格 deductions. If
		// selectedIndex remembers an earlier category, the category adapter replaces the deduction
		// list while binding.
		markList.setAdapter(new CategoryAdapter());
		DeductAdapter deductAdapter = new DeductAdapter("综合不合格",comprehensiveFailTexts,comprehensiveFailScores);
		deductMarksList.setAdapter(deductAdapter);
		// Scrolls to the category chosen in a previous popup; position 0 needs no scroll.
		if(selectedIndex != 0){
			markList.setSelection(selectedIndex);
		}
		popupWindow.setAnimationStyle(R.style.voice_anim);
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setClippingEnabled(false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_bg));
		// The dismiss listener and touch interceptor are attached right after the popup is shown.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY , 0, screenHeight);
		popupWindow.setOnDismissListener(new OnDismissListener() {		
			@Override
			public void onDismiss() {
				darkenBackground(1f);
			}
		});
		//点击外部dismiss
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup dismisses it. Both paths return false, so the popup
				// still handles the event itself.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	/**设置添加屏幕的背景透明度*/
	public final void darkenBackground(Float bgAlpha) {
		// Changes the alpha of the activity's own window rather than adding an overlay: 0.5 dims
		// it and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}
	/**
	 * Category chosen in the last popup. It is kept on the activity so it outlives each popup and
	 * its CategoryAdapter. It indexes icons and categoryNames, which list the categories in the
	 * same order.
	 */
	public int selectedIndex = 0;

	/**各个科目***/
	public class CategoryAdapter extends BaseAdapter{
		public CategoryViewHolder holder;
		public CategoryAdapter() {
		}
		/**
		 * Per-adapter selection, starting at 0 for each new popup. On first bind, getView copies
		 * selectedIndex into it when an earlier popup chose a non-zero category.
		 */
		public int selectedPosition = 0;
		/**
		 * Label of the highlighted row as of the last time it was bound.
		 */
		public String preTestClick;
		@Override
		public int getCount() {
			// Row count follows icons; categoryNames is read at the same positions.
			return icons.length;
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.voide_two_list, null);
				holder = new CategoryViewHolder();
				holder.subjectImage = (ImageView)convertView.findViewById(R.id.subject_img);
				holder.subjectText = (TextView)convertView.findViewById(R.id.subject_text);
				holder.subjectLayout = (LinearLayout)convertView.findViewById(R.id.subject_layout);
				convertView.setTag(holder);
			}else{
				holder = (CategoryViewHolder)convertView.getTag();
				holder.subjectText.setText("");
				holder.subjectImage.setImageResource(R.drawable.k2_01);
			}
			holder.subjectLayout.setTag(position);
			holder.subjectImage.setImageResource(icons[position]);
			holder.subjectText.setText(categoryNames[position]);
			holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.voide_back));
			// Runs at most once per adapter, because it makes selectedPosition non-zero.
			if((selectedIndex != 0)&&(selectedPosition == 0)){
				selectedPosition = selectedIndex;
				if(selectedIndex ==0) showItems(preTestClick,comprehensiveFailTexts,comprehensiveFailScores);
				else if(selectedIndex ==1) showItems(preTestClick,comprehensiveDeductTexts,comprehensiveDeductScores);
				else if(selectedIndex ==2) showItems(preTestClick,preDriveTexts,preDriveScores);
				else if(selectedIndex ==3) showItems(preTestClick,startTexts,startScores);
				else if(selectedIndex ==4) showItems(preTestClick,straightDriveTexts,straightDriveScores);
				else if(selectedIndex ==5) showItems(preTestClick,gearChangeTexts,gearChangeScores);
				else if(selectedIndex ==6) showItems(preTestClick,laneChangeTexts,laneChangeScores);
				else if(selectedIndex ==7) showItems(preTestClick,parkByCurbTexts,parkByCurbScores);
				else if(selectedIndex ==8) showItems(preTestClick,crossStraightTexts,crossStraightScores);
				else if(selectedIndex ==9) showItems(preTestClick,crossLeftTexts,crossLeftScores);
				else if(selectedIndex ==10) showItems(preTestClick,crossRightTexts,crossRightScores);
				else if(selectedIndex ==11) showItems(preTestClick,crossPedestrianTexts,crossPedestrianScores);
				else if(position ==12) showItems(preTestClick,crossPedestrianTexts,crossPedestrianScores);
				else if(position ==13) showItems(preTestClick,crossPedestrianTexts,crossPedestrianScores);
				else if(selectedIndex ==14) showItems(preTestClick,passingTexts,passingScores);
				else if(selectedIndex ==15) showItems(preTestClick,overtakeTexts,overtakeScores);
				else if(selectedIndex ==16) showItems(preTestClick,reverseTexts,reverseScores);
				else showItems(preTestClick,nightLightTexts,nightLightScores);
			}
			// The highlighted row turns white and loads its deductions, passing its label as name,
			// which DeductAdapter later matches to find the arrays. Every other row gets the
			// default background.
			if(selectedPosition == position){
				holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.white));
				String testClick = holder.subjectText.getText().toString();
				preTestClick = testClick;
				// Row position picks the text and score arrays. Positions 11, 12 and 13 share the
				// crossPedestrian arrays, and any position above 16 falls through to nightLight.
				if(position ==0) showItems(testClick,comprehensiveFailTexts,comprehensiveFailScores);
				else if(position ==1) showItems(testClick,comprehensiveDeductTexts,comprehensiveDeductScores);
				else if(position ==2) showItems(testClick,preDriveTexts,preDriveScores);
				else if(position ==3) showItems(testClick,startTexts,startScores);
				else if(position ==4) showItems(testClick,straightDriveTexts,straightDriveScores);
				else if(position ==5) showItems(testClick,gearChangeTexts,gearChangeScores);
				else if(position ==6) showItems(testClick,laneChangeTexts,laneChangeScores);
				else if(position ==7) showItems(testClick,parkByCurbTexts,parkByCurbScores);
				else if(position ==8) showItems(testClick,crossStraightTexts,crossStraightScores);
				else if(position ==9) showItems(testClick,crossLeftTexts,crossLeftScores);
				else if(position ==10) showItems(testClick,crossRightTexts,crossRightScores);
				else if(position ==11) showItems(testClick,crossPedestrianTexts,crossPedestrianScores);
				else if(position ==12) showItems(testClick,crossPedestrianTexts,crossPedestrianScores);
				else if(position ==13) showItems(testClick,crossPedestrianTexts,crossPedestrianScores);
				else if(position ==14) showItems(testClick,passingTexts,passingScores);
				else if(position ==15) showItems(testClick,overtakeTexts,overtakeScores);
				else if(position ==16) showItems(testClick,reverseTexts,reverseScores);
				else showItems(testClick,nightLightTexts,nightLightScores);
			}else{
				holder.subjectLayout.setBackgroundColor(getResources().getColor(R.color.voide_back));
			}
			holder.subjectLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A click sets both the adapter's and the activity's selection, then rebinds
					// all rows so the new row is highlighted and the deduction list swapped.
					selectedPosition = position;
					selectedIndex = position;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		/**
		 * Replaces the deduction list's adapter with one built for the given category label and
		 * arrays.
		 */
		public void showItems(String name, String[] texts, String[] scores){
			DeductAdapter deductAdapter = new DeductAdapter(name,texts,scores);
			deductMarksList.setAdapter(deductAdapter);
		}
	}
	public class CategoryViewHolder {
		public ImageView subjectImage;
		public TextView subjectText;
		public LinearLayout subjectLayout;
	}

	/**某一科目下的扣分项*/
	public class DeductAdapter extends BaseAdapter{
		public DeductViewHolder holder;
		public String[] texts;
		public String[] scores;
		public String name;
		/**
		 * name is the category label; it must equal one of the strings compared in onItemClick for
		 * a pick to be read from that category's own arrays.
		 */
		public DeductAdapter(String name, String[] texts, String[] scores){
			this.texts = texts;
			this.scores = scores;
			this.name = name;
		}
		@Override
		public int getCount() {
			// Row count follows texts; scores is read at the same positions.
			return texts.length;
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.mark_list, null);
				holder = new DeductViewHolder();
				holder.markText = (TextView)convertView.findViewById(R.id.mark_text);
				holder.deductMarks = (TextView)convertView.findViewById(R.id.deduct_marks);
				holder.markLayout = (LinearLayout)convertView.findViewById(R.id.mark_layout);
				convertView.setTag(holder);
			}else{
				holder = (DeductViewHolder)convertView.getTag();
			}
			holder.markText.setText(texts[position]);
			holder.deductMarks.setText(scores[position]);
			holder.markLayout.setTag(position);
			//选中扣分项：加入扣分列表并语音播报
			deductMarksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Starts from whichever row the shared holder last bound. Whenever name
					// matches one of the labels below, these values are replaced by the category's
					// arrays at the clicked position.
					String itemText = holder.markText.getText().toString();
					String itemScore = holder.deductMarks.getText().toString();
					if("综合不合格".equals(name)){
						itemText = comprehensiveFailTexts[position];
						itemScore = comprehensiveFailScores[position];
					}else if("综合扣十分".equals(name)){
						itemText = comprehensiveDeductTexts[position];
						itemScore = comprehensiveDeductScores[position];
					}else if("上车准备".equals(name)){
						itemText = preDriveTexts[position];
						itemScore = preDriveScores[position];
					}else if("起步".equals(name)){
						itemText = startTexts[position];
						itemScore = startScores[position];
					}else if("直线行驶".equals(name)){
						itemText = straightDriveTexts[position];
						itemScore = straightDriveScores[position];
					}else if("加减档".equals(name)){
						itemText = gearChangeTexts[position];
						itemScore = gearChangeScores[position];
					}else if("变更车道".equals(name)){
						itemText = laneChangeTexts[position];
						itemScore = laneChangeScores[position];
					}else if("靠边停车".equals(name)){
						itemText = parkByCurbTexts[position];
						itemScore = parkByCurbScores[position];
					}else if("路口直行".equals(name)){
						itemText = crossStraightTexts[position];
						itemScore = crossStraightScores[position];
					}else if("路口左转".equals(name)){
						itemText = crossLeftTexts[position];
						itemScore = crossLeftScores[position];
					}else if("路口右转".equals(name)){
						itemText = crossRightTexts[position];
						itemScore = crossRightScores[position];
					}else if("通过人行横道".equals(name)){
						itemText = crossPedestrianTexts[position];
						itemScore = crossPedestrianScores[position];
					}else if("通过学校".equals(name)){
						itemText = crossPedestrianTexts[position];
						itemScore = crossPedestrianScores[position];
					}else if("公共汽车站".equals(name)){
						itemText = crossPedestrianTexts[position];
						itemScore = crossPedestrianScores[position];
					}else if("会车".equals(name)){
						itemText = passingTexts[position];
						itemScore = passingScores[position];
					}else if("超车".equals(name)){
						itemText = overtakeTexts[position];
						itemScore = overtakeScores[position];
					}else if("掉头".equals(name)){
						itemText = reverseTexts[position];
						itemScore = reverseScores[position];
					}else if("夜间灯光".equals(name)){
						itemText = nightLightTexts[position];
						itemScore = nightLightScores[position];
					}
					// The stored text puts the category label in brackets before the item, such as
					// "【起步】车门未完全关闭起步的". The score is kept exactly as displayed, such as "-100分",
					// so the total parser can read it.
					String item = "【" + name + "】" + itemText;
					deductItems.add(item);
					deductScores.add(itemScore);
					// Rebuilding the adapter rebinds the rows, which also recomputes the header
					// total.
					pointsAdapter = new PointsAdapter();
					pointsList.setAdapter(pointsAdapter);
					pointsList.setSelection(pointsAdapter.getCount()-1);
					// Dismissing fires the dismiss listener, which restores the window alpha to 1.
					popupWindow.dismiss();
					// Any speech in progress is cut off first. substring(1) drops the leading
					// minus, so for "-10分" the item text is followed by 扣10分.
					AudioSyntherUtils.getInstance().stop();
					AudioSyntherUtils.getInstance().speak(itemText + "扣" + itemScore.substring(1),
							SubjectLightActivity.this, "5", speakerType);
					totalLayout.setVisibility(View.VISIBLE);
					// Both fragments reload after a pick, and their playback is stopped.
					singleFragment.refreshData();
					combinationFragment.reloadCombination();
					singleFragment.stopSinglePlay();
					combinationFragment.stopCombinationPlay();
				}
			});
			return convertView;
		}
	}
	/**
	 * Caches the text, score and container views of one row in a category's deduction list.
	 */
	public class DeductViewHolder {
		public TextView markText;
		public TextView deductMarks;
		public LinearLayout markLayout;
	}

	//放置图片资源
	public int[] icons = {
			R.drawable.comprehensive,
			R.drawable.comprehensive,
			R.drawable.voice_0,
			R.drawable.voice_1,
			R.drawable.voice_6,
			R.drawable.voice_9,
			R.drawable.voice_3,
			R.drawable.voice_18,
			R.drawable.voice_2,
			R.drawable.voice_7,
			R.drawable.voice_8,
			R.drawable.voice_15,
			R.drawable.voice_5,
			R.drawable.voice_4,
			R.drawable.voice_10,
			R.drawable.voice_11,
			R.drawable.voice_17,
			R.drawable.light
	};
	//项目名称
	public String[] categoryNames = {
			"综合不合格","综合扣十分","上车准备","起步","直线行驶","加减档","变更车道","靠边停车","路口直行","路口左转","路口右转","通过人行横道","通过学校","公共汽车站","会车","超车","掉头","夜间灯光"
	};

	/***************综合不合格********************/
	public String[] comprehensiveFailTexts={
			"不按规定使用安全带或者戴安全头盔的",
			"不按考试员指令驾驶的",
			"遮挡、关闭车内音视频监控设备的",
			"行驶中空挡滑行",
			"不能正确使用灯光、雨刮器等车辆常用操纵件的",
			"起步、转向、变更车道、超车、停车前不使用或错误使用转向灯",
			"起步、转向、变更车道、超车、停车前，开转向灯少于3S即转向",
			"不按规定速度行驶的",
			"起步时车辆后溜距离大于30厘米",
			"驾驶汽车双手同事离开转向盘",
			"单手控制转向盘时，不能有效、平稳控制行驶方向",
			"视线离开行驶方向超过2秒的",
			"车辆行驶方向控制不准确，方向晃动，车辆偏离正确行驶方向",
			"不能根据交通情况合理选择行驶车道、速度",
			"使用档位与车速长时间不匹配，造成车辆发动机转速过高或过低",
			"车辆在行驶中低头看档或者连续两次挂档不进",
			"行驶中身体任何部位伸出窗外",
			"违反交通安全法律、法规，英雄交通安全",
			"制动、驾驶踏板使用错误的",
			"不按交通信号灯、标志、标线或者民警指挥信号行驶",
			"考生未按照预约考试时间参加考试",
			"车辆行驶中骑轧中心实现或者车道边缘实现",
			"长时间骑轧车道分界线行驶",
			"争道抢行，妨碍其他车辆正常行驶",
			"行驶中不能保持安全距离和安全车速",
			"连续变更两条或者两条以上车道",
			"通过积水路面遇行人、非机动车时，有不减速等不文明驾驶行为",
			"遇行人通过人行横道不停车让行，不主动避让优先通过的车辆、行人、非机动车",
			"将车辆停在人行横道、网状线内等禁止停车区域",
			"停车后，车身距离道路右侧边缘线或者人行道边缘冲出50厘米的",
			"需要下车的，在打开车门前不回头观察左后方交通情况",
			"对可能出现危险的情形未采取减速、鸣喇叭等安全措施",
			"因观察、判断或者操作不当出现危险情况",
			"起步时车辆后溜，但后溜距离小于30厘米"
	};
	/**
	 * Scores are display strings made of a minus sign, digits and 分. The total parser expects one
	 * to three digits between the sign and 分, and the click handler reads each score at the same
	 * index as its text.
	 */
	public String[] comprehensiveFailScores={
			"-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分"
	};
	/*******************综合扣十分**********************/
	public String[] comprehensiveDeductTexts={
			"驾驶姿势不正确",
			"起步或行驶中挂错挡，不能及时纠正的",
			"操纵转向盘手法不合理的",
			"转弯时，转、回方向过早、过晚，或者转向角度过大、过小的",
			"遇情况时不会合理使用离合器半联动控制车速的",
			"制动不平顺的",
			"因操作不当造成发动机熄火一次的",
			"换挡时发生齿轮撞击的，换挡离合踩到底",
			"不能根据交通情况合理使用喇叭的",
			"遇到车发出超车信号，不按规定让行的"
	};
	/**
	 * Read pairwise with comprehensiveDeductTexts by position; every entry deducts 10.
	 */
	public String[] comprehensiveDeductScores={
			"-10分","-10分","-10分","-10分","-10分","-10分","-10分","-10分","-10分","-10分"
	};
	/*******************综合扣十分结束******************/
	
	/*********************上车准备********************/
	public String[] preDriveTexts={
			"不绕车一周检查车辆外观及周围环境的",
			"打开车门前不观察后方交通情况的"
	};
	public String[] preDriveScores={
			"-100分","-100分"
	};
	/*******************上车准备结束**************/
	
	/********************起步***************************/
	public String[] startTexts={
			"制动气压不足起步的",
			"车门未完全关闭起步的",
			"起步前，未观察内、外后视镜，未侧头观察后方交通情况的",
			"启动发动机时，变加速器操纵杆未置于空挡（驻车档）的",
			"松驻车制动器起步，未及时纠正的",
			"不松驻车制动器起步，但能及时纠正的",
			"发动机启动后，不及时松开启动开关的",
			"道路交通情况复杂时起步不能合理使用喇叭的",
			"起步时车辆发生闯动的",
			"起步时，加速踏板控制不当，致使发动机转速过高的",
			"启动发动机前，不检查调整驾驶座椅、后视镜、仪表的"
	};
	/**
	 * Values differ within one category: positions 0 to 4 deduct 100, positions 5 and 6 deduct 10,
	 * and positions 7 to 10 deduct 5.
	 */
	public String[] startScores={
			"-100分","-100分","-100分","-100分","-100分","-10分","-10分","-5分","-5分","-5分","-5分"
	};
	/*****************起步结束****************/
	
	/*******************直线行驶***************************/
	public String[] straightDriveTexts={
			"方向控制不稳，不能保持车辆直线行驶的",
			"遇前车制动时不及时采取减速措施的",
			"不适时通过内、外后视镜观察后方交通情况的",
			"未及时发现路面障碍物或发现路面障碍物未及时采取减速措施的"
	};
	public String[] straightDriveScores={
			"-100分","-100分","-10分","-10分"
	};
	/******************直线行驶结束********************/
	
	/***********************加减档***************************/
	public String[] gearChangeTexts={
			"未按指令平稳加、减档的",
			"车辆运行速度和档位不匹配的"
	};
	public String[] gearChangeScores={
			"-100分","-10分"
	};
	/*********************加减档结束**********************/
	
	/*****************变更车道***********************/
	public String[] laneChangeTexts={
			"变更车道前，未通过内、外后视镜观察，并向变更车道方向回头观察后方道路交通情况的",
			"变更车道时，判断车辆安全距离不合理，妨碍其他车辆正常行驶的",
			"变更车道时，控制行驶速度不合理，妨碍其他车辆正常行驶"
	};
	public String[] laneChangeScores={
			"-100分","-100分","-100分"
	};
	/*********************变更车道结束********************/
	
	/**********************靠边停车**********************/
	public String[] parkByCurbTexts={
			"停车前，不通过内、外后视镜观察后方和右侧交通情况，并回头观察确认安全",
			"考试员发出靠边停车指令后，未能在规定的距离内停车",
			"停车后，车身超过道路右侧边缘线或者人行道边缘的",
			"需要下车的，在打开车门前不回头观察左后方交通情况",
			"下车后不关闭车门的",
			"停车后，车身距离道路右侧边缘线或者人行道边缘大于50厘米的",
			"停车后，车身距离道路右侧边缘线或者人行道边缘大于30厘米的，小于30厘米的",
			"停车后，未拉紧驻车制动器的",
			"拉紧驻车制动器前放松行车制动踏板的",
			"下车前不将发动机熄火的"
	};
	/**
	 * Positions 0 to 5 deduct 100, positions 6 to 8 deduct 10, and position 9 deducts 5.
	 */
	public String[] parkByCurbScores={
			"-100分","-100分","-100分","-100分","-100分","-100分","-10分","-10分","-10分","-5分"
	};
	/*****************靠边停车结束**************/
	
	/**********************路口直行****************************/
	public String[] crossStraightTexts={
			"不按规定减速或停车瞭望的",
			"不观察左、右方交通情况，转弯通过路口时，未观察侧前方交通情况的",
			"不主动避让优先通行的车辆、行人、非机动车",
			"遇有路口交通阻塞时进入路口，将车辆停在路口内等候的",
			"左转通过路口时，未靠路口中心点左侧转弯的"
	};
	public String[] crossStraightScores={
			"-100分","-100分","-100分","-100分","-10分"
	};
	/*******************路口直行结束****************/
	
	/******************路口左转**********************/
	public String[] crossLeftTexts={
			"不按规定减速或停车瞭望的",
			"不观察左、右方交通情况，转弯通过路口时，未观察侧前方交通情况的",
			"不主动避让优先通行的车辆、行人、非机动车",
			"遇有路口交通阻塞时进入路口，将车辆停在路口内等候的",
			"左转通过路口时，未靠路口中心点左侧转弯的"
	};
	public String[] crossLeftScores={
			"-100分","-100分","-100分","-100分","-10分"
	};
	/******************路口左转结束******************/
	
	/******************路口右转******************/
	public String[] crossRightTexts={
			"不按规定减速或停车瞭望的",
			"不观察左、右方交通情况，转弯通过路口时，未观察侧前方交通情况的",
			"不主动避让优先通行的车辆、行人、非机动车",
			"遇有路口交通阻塞时进入路口，将车辆停在路口内等候的",
			"左转通过路口时，未靠路口中心点左侧转弯的"
	};
	public String[] crossRightScores={
			"-100分","-100分","-100分","-100分","-10分"
	};
	/******************路口右转结束***********************/
	
	/******************通过人行横道（通过学校、公共汽车站共用）*******************/
	public String[] crossPedestrianTexts={
			"不按规定减速慢行的",
			"不观察左、右方交通情况的",
			"未停车礼让行人的"
	};
	/**
	 * Also used for the 通过学校 and 公共汽车站 categories, by both CategoryAdapter and the item click
	 * handler.
	 */
	public String[] crossPedestrianScores={
			"-100分","-100分","-100分"
	};
	/*******************通过人行横道结束**************/
	
	/*************************会车***********************/
	public String[] passingTexts={
			"在没有中心隔离设施或者中心线的道路上会车时，不减速靠右行驶，或未与其他车辆、行人、非机动车保持安全距离的",
			"会车困难时不让行的",
			"横向安全间距判断差，紧急转向避让对方来车的"
	};
	public String[] passingScores={
			"-100分","-100分","-100分"
	};
	/*******************会车结束*********************/
	
	/**********************超车***************************/
	public String[] overtakeTexts={
			"超车前不通过内、外后视镜观察后方和左侧交通情况的",
			"超车时机选择不合理，影响其他车辆正常行驶的",
			"超车时，未侧头观察被超越车辆动态的",
			"超车时未与被超越车辆保持安全距离的",
			"超车后，驶回原车道前，不通过内、外后视镜观察后方和右侧交通情况并回头观察确认安全",
			"在没有中心线或同方向只有一条行车道的道路上从右侧超车的",
			"当后车发出超车信号时，具备让车条件不减速靠右让行的"
	};
	public String[] overtakeScores={
			"-100分","-100分","-100分","-100分","-100分","-100分","-10分"
	};
	/**************************超车结束************************/
	
	/**************************掉头**********************************/
	public String[] reverseTexts={
			"不能正确观察交通情况选择掉头时机的",
			"掉头地点选择不当的",
			"掉头前未发出掉头信号的",
			"掉头时，妨碍正常行驶的其他车辆和行人通行的"
	};
	public String[] reverseScores={
			"-100分","-100分","-100分","-10分"
	};
	/*******************************掉头结束******************************/
	
	/************************夜间灯光*****************************/
	public String[] nightLightTexts={
			"不能正确开启灯光的",
			"同方向近距离跟车行驶时，使用远光灯的",
			"通过急弯、坡路、拱桥、人行横道或者没有交通信号灯控制的路口时，不交替使用远近光灯示意的",
			"会车时不按规定使用近光灯的",
			"通过路口时使用远光灯",
			"超车时未交替使用远近光灯提醒被超越车辆的",
			"在有路灯、照明良好的道路上行驶时，使用远光灯的",
			"在路边临时停车不关闭前照灯或不开启示廓灯的",
			"进入无照明、照明不良的道路行驶时不使用远光灯的"
	};
	/**
	 * The last entry deducts 5, read as "5" from its length-3 string; every other entry deducts
	 * 100.
	 */
	public String[] nightLightScores={
			"-100分","-100分","-100分","-100分","-100分","-100分","-100分","-100分","-5分"
	};
	/****************************夜间灯光结束*********************************/

}
