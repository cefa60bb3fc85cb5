/*
 * Builds the theory-exam home screen: practice tiles that open other screens, header statistics on
 * right, wrong and undone questions, and a settings popup for voice playback. onCreate reads the
 * per-user library id and car type and binds each tile to a click listener. It then calls
 * initView, which sizes the tiles to the screen width and fills the statistics through
 * refreshStats; onResume runs refreshStats again so counts reflect practice done elsewhere. Voice
 * settings live in the "isVoice" preferences file: the popup writes them, and every change there
 * also sets the "isChange" flag.
 */
package com.fendarix.wyapps.student.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.widget.CircleImageView;
import com.fendarix.wyapps.student.ui.StudentExamHistoryActivity;
import com.fendarix.wyapps.student.ui.TheoryExamScoreTopActivity;
import com.fendarix.wyapps.student.ui.TheoryPracticeActivity;
import com.fendarix.wyapps.student.ui.TheoryProblemTypeChoiceActivity;
import com.fendarix.wyapps.student.ui.TheorySubjectActivity;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.AsyncImageLoader.ImageCallback;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import java.util.List;

import unnamed.QuestionCategory;
import unnamed.StringUtils;
import unnamed.StudentRecord2;

public class ExamLibraryActivity extends BaseActivity{
	/**
	 * Read once in onCreate from the user's preferences and passed with usedLibraryId to every
	 * question-count query; an absent value becomes the empty string.
	 */
	public String carType;
	public StudentApplication studentApp;
	public TextView rightText;
	public TextView errorText;
	public TextView noDoText;
	public TextView progressText;
	public ProgressBar progressBar;
	
	//趣味语音
	public TextView speedText;
	public ImageButton backButton;
	/**
	 * Library id the screen works on, also read once in onCreate. It picks the header title and is
	 * forwarded as an extra by several tiles, so changing it later has no effect until the
	 * activity is recreated.
	 */
	public String usedLibraryId ;
	/**
	 * In-memory copies of the "yesOrNo" and "answerPromptSwitch" preferences. The popup toggles
	 * flip these and write them back, so the popup's icons stay consistent between openings.
	 */
	public boolean voiceOn;
	public boolean answerPromptOn;
	/**
	 * Preferences file named after AppContext.userId, so each logged-in user keeps a separate
	 * library id and car type.
	 */
	public SharedPreferences userPrefs;
	public SharedPreferences voicePrefs;
	
	public RelativeLayout statisticsLayout;// 考试统计
	public RelativeLayout noTitleLayout;// 未做练题
	public RelativeLayout myRecordStatisticsLayout;// 我的记录错误统计
	public RelativeLayout myPosterLayout;
	public RelativeLayout searchProblemLayout;// 搜题
	
	public CircleImageView photoView;
	
	public QuestionDatabaseHelper questionDb;
	public UserDatabaseHelper userDb;
	/**
	 * Written by refreshStats; wrongCount is overwritten during that method, so after it returns
	 * it holds the plain wrong count, not the marked count that was displayed.
	 */
	public int totalCount;
	public int wrongCount;
	public int rightCount;
	
	/**
	 * 图表1
	 */
	public RelativeLayout[] practiceLayouts = new RelativeLayout[10];
	/**
	 * Positionally paired with practiceTargets: entry i of both describes tile i. practiceLayouts
	 * holds only 10 slots, so the setup loop reaches the first ten ids; the eleventh layout,
	 * my_poser_layout, is wired on its own through myPosterLayout.
	 */
	public int[] practiceLayoutIds = { R.id.parctice1, R.id.parctice2,
			R.id.parctice3, R.id.parctice4, R.id.parctice5, R.id.my_record_layout, R.id.my_collection_layout,
			R.id.list_layout, R.id.method_layout, R.id.sign_layout, R.id.my_poser_layout};
	
	/**
	 * Screen opened by each tile, indexed the same way as practiceLayoutIds. Several tiles share
	 * TheorySubjectActivity and TheoryPracticeActivity and are told apart only by the extras
	 * PracticeClickListener adds.
	 */
	public Object[] practiceTargets = { TheoryPracticeActivity.class,
			TheoryPracticeActivity.class, TheorySubjectActivity.class, TheoryProblemTypeChoiceActivity.class , 
			ExamNavigationActivity.class , TheorySubjectActivity.class ,
			TheorySubjectActivity.class , TheoryExamScoreTopActivity.class , TipsActivity.class ,
			TrafficActivity.class , TheorySubjectActivity.class };
	/**
	 * 图表2
	 */
	public ImageView[] practiceIcons = new ImageView[5];
	/**
	 * These three id arrays cover only the first five tiles, the ones with an icon, title and
	 * inner row; initView resizes the icons of exactly these five.
	 */
	public int[] practiceIconIds = { R.id.iv_parctice1, R.id.iv_parctice2,
			R.id.iv_parctice3, R.id.iv_parctice4, R.id.iv_parctice5 };
	
	public TextView[] practiceTitles = new TextView[5];
	public int[] practiceTitleIds = { R.id.tv_parctice1, R.id.tv_parctice2,
			R.id.tv_parctice3, R.id.tv_parctice4, R.id.tv_parctice5 };
	
	public LinearLayout[] practiceItems = new LinearLayout[5];
	public int[] practiceItemIds = { R.id.ll_parctice1, R.id.ll_parctice2,
			R.id.ll_parctice3, R.id.ll_parctice4, R.id.ll_parctice5 };

	
	
	
	/**
	 * Click handler bound to one tile index; the index selects both the target class and the
	 * extras, so reordering either array changes what a tile opens.
	 */
	public class PracticeClickListener implements OnClickListener {
		public int index;

		public PracticeClickListener(int index) {
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			// The cast succeeds only because every entry of practiceTargets is a Class object.
			Intent intent = new Intent(ExamLibraryActivity.this,
					(Class<?>)  practiceTargets[index]);
			// Indices 0, 1, 2, 5 and 6 pass an actionMode and an actionTitle, and index 9 passes a
			// page address; indices 3, 4, 7 and 8 start their screens with no extras.
			switch (index) {
			case 0:
				intent.putExtra("actionMode", "orderPractice");
				intent.putExtra("actionTitle", "顺序练习");
				break;
			case 1:
				intent.putExtra("actionMode", "randomPractice");
				intent.putExtra("actionTitle", "随机练习");
				break;
			case 2:
				intent.putExtra("actionMode", "chapterPractice");
				intent.putExtra("actionTitle", "章节练习");
				break;
			case 5://我的错题
				intent.putExtra("actionMode", "myWrong");
				intent.putExtra("actionTitle", "我的错题");
				break;
			case 6://我的收藏
				intent.putExtra("actionMode", "myFavorite");
				intent.putExtra("actionTitle", "我的收藏");
				break;
			case 9://标志
				intent.putExtra("url","http://www.school.example/apps/online/jtbz/jtbz.html");
				break;
			}
			startActivity(intent);
		}
	}
	
	/**
	 * Runs the setup in dependency order: preferences and database helpers first, then views and
	 * listeners, then initView, which needs the tile arrays filled and the database helpers ready.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_library);
		
		studentApp = (StudentApplication)getApplication();
		// The preferences name comes from AppContext.userId, so that value must be set before this
		// screen opens.
		userPrefs = getSharedPreferences(AppContext.userId, MODE_PRIVATE);
		usedLibraryId = userPrefs.getString("UsedLibraryId", "");	
		carType = userPrefs.getString("CarType", "");
		questionDb = QuestionDatabaseHelper.getInstance(this);
		userDb = UserDatabaseHelper.getInstance(this);
		
		// Voice settings sit in a separate preferences file that is not per user; both switches
		// default to off.
		voicePrefs = getSharedPreferences("isVoice",MODE_PRIVATE);
		voiceOn  = voicePrefs.getBoolean("yesOrNo",false);
		answerPromptOn = voicePrefs.getBoolean("answerPromptSwitch", false);
		
		backButton = (ImageButton)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});

		RelativeLayout theory = (RelativeLayout) findViewById(R.id.theory_layout);
		theory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamLibraryActivity.this,
						StudentExamHistoryActivity.class);
				intent.putExtra("UsedLibraryId", getUsedLibraryId());
				startActivity(intent);
			}
		});
		
		TextView topTitle = (TextView) findViewById(R.id.subjectExam_toptext);
		// Only two library ids replace the header text; any other id keeps the title defined in
		// the layout.
		if("101401".equals(usedLibraryId))
		{
			topTitle.setText("科目四理论考试");
		}
		else if("202".equals(usedLibraryId))
		{
			topTitle.setText("科目一理论考试");
		}
		
		//头像 昵称
		TextView nickName = (TextView)findViewById(R.id.exam_subject_nickname);
		nickName.setText(AppContext.userNickname);
		this.photoView  = (CircleImageView)findViewById(R.id.exam_subject_photo);	//头像
		StudentRecord2 examStatus = studentApp.getExamStudent();
		// The avatar is fetched only when an exam student exists and has a non-empty photo path;
		// the full address is AppContext.baseUrl joined with that path.
		if (examStatus != null && StringUtils.isNotEmptyObject(examStatus.getPhoto())) {
			AsyncImageLoader.loadDrawable(ExamLibraryActivity.this,photoView, AppContext.baseUrl + examStatus.getPhoto(), new ImageCallback() {
				@Override
				public void onLoaded(Drawable drawable, String imgName) {
					// A null drawable is ignored, so a failed download leaves the image already in
					// place.
					if(drawable != null)
						getPhotoView().setImageDrawable(drawable);
				}
			});
		}
		// Both this layout and answer_statistics open the same statistics screen with no extras.
		statisticsLayout = (RelativeLayout)findViewById(R.id.statistics_layout);
		statisticsLayout.setOnClickListener(new  OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamLibraryActivity.this,ExamStatisticsActivity.class);
				startActivity(intent);
			}
		});
		
		// Opens the search screen limited to mistakes; the search tile further down opens the same
		// screen without searchType.
		myRecordStatisticsLayout = (RelativeLayout)findViewById(R.id.my_record_statistics_layout);
		myRecordStatisticsLayout.setOnClickListener(new  OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamLibraryActivity.this,SearchProblemTitleActivity.class);
				intent.putExtra("subjectType", getUsedLibraryId());
				intent.putExtra("searchType", "mistake");
				startActivity(intent);
			}
		});
		
		RelativeLayout answerStatistics = (RelativeLayout)findViewById(R.id.answer_statistics);
		answerStatistics.setOnClickListener(new  OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamLibraryActivity.this,ExamStatisticsActivity.class);
				startActivity(intent);
			}
		});
		
		noTitleLayout = (RelativeLayout)findViewById(R.id.no_title_layout);
		noTitleLayout.setOnClickListener(new  OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamLibraryActivity.this,TheoryPracticeActivity.class);
				intent.putExtra("actionMode",
						"no_title");
				intent.putExtra("actionTitle", "未做习题");
				startActivity(intent);
			}
		});
		
		// Same view as the eleventh entry of practiceLayoutIds. The loop below never reaches that
		// entry, so this listener, which sends only actionMode "myPoser", is the one that takes
		// effect.
		myPosterLayout = (RelativeLayout)findViewById(R.id.my_poser_layout);
		myPosterLayout.setOnClickListener(new  OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamLibraryActivity.this,TheorySubjectActivity.class);
				intent.putExtra("actionMode",
						"myPoser");
				startActivity(intent);
			}
		});
		
		searchProblemLayout = (RelativeLayout) findViewById(R.id.search_problem_title);
		searchProblemLayout.setOnClickListener(new  OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamLibraryActivity.this,SearchProblemTitleActivity.class);
				intent.putExtra("subjectType", getUsedLibraryId());
				startActivity(intent);
			}
		});
		
		// The null check skips tiles without a target; every entry in the first ten positions is
		// non-null, so each of these layouts gets a PracticeClickListener.
		for (int i = 0; i < practiceLayouts.length; i++) {
			practiceLayouts[i] = (RelativeLayout)findViewById(practiceLayoutIds[i]);
			if(practiceTargets[i] != null)
				practiceLayouts[i].setOnClickListener(new PracticeClickListener(i));
		}
		
		// Fills the icon, title and row arrays; initView reads practiceIcons, so this loop must
		// finish before initView runs.
		for (int i = 0; i < practiceIcons.length; i++) {
			practiceIcons[i] = (ImageView)findViewById(practiceIconIds[i]);
			//文本描述
			practiceTitles[i] = (TextView) findViewById(practiceTitleIds[i]);
			//曾线布局
			practiceItems[i] = (LinearLayout)findViewById(practiceItemIds[i]);
		}
		
		//头部
		this.rightText = (TextView)findViewById(R.id.tv_right); //正确个数
		this.errorText = (TextView)findViewById(R.id.tv_error); //错误个数
		this.noDoText = (TextView)findViewById(R.id.tv_nodo);	//没做题准备 
	    this.progressText = (TextView)findViewById(R.id.tv_progressbar); 	//进度百分比
		this.progressBar =  (ProgressBar)findViewById(R.id.progressbar); //直线进度条
		
		// Called after all tile and header views are found, because initView resizes tiles and
		// then writes the statistics into the header views.
		this.initView();
		
		// 设置按键监听
		TextView setting = (TextView)findViewById(R.id.setting);
		// The popup is anchored to the tapped view and centered on screen.
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(v);
			}
		});
	}

	/**
	 * Scales tile sizes from a 320-pixel-wide baseline. For a 1080-pixel-wide screen, rate is
	 * 3.375: the four small tiles become 489 by 253, the icons 84 square, and tile five 371
	 * square.
	 */
	public final void initView(){
		WindowManager wm = this.getWindowManager(); 
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Uses the display width in pixels, so the same proportions hold on any screen width.
		float rate = (float) (metrics.widthPixels) / (float) 320;
		int width = (int) (rate * 145);
		int height = (int) (rate * 75);
		int imageSize = (int) (rate * 25);
		// Only tiles 0 to 3 get the wide rectangular size; tile 4 is treated separately as a
		// square.
		for (int i = 0; i < 4; i++) {
			android.view.ViewGroup.LayoutParams params = this.practiceLayouts[i].getLayoutParams();
			android.view.ViewGroup.LayoutParams ivParams = this.practiceIcons[i].getLayoutParams();
			params.width = width;
			params.height = height;
			ivParams.width = imageSize;
			ivParams.height = imageSize;
		}
		// Tile five's size is applied to both width and height, making it square.
		int width2 = (int) (rate*110);
		android.view.ViewGroup.LayoutParams params1 = this.practiceLayouts[4].getLayoutParams();
		params1.width = width2;
		params1.height = width2;
		android.view.ViewGroup.LayoutParams ivParams1 = this.practiceIcons[4].getLayoutParams();
		ivParams1.width = imageSize;
		ivParams1.height = imageSize;
		// Fills the header once during creation; onResume then refreshes it again before the
		// screen is shown.
		refreshStats();
	}
	
	public SharedPreferences getVoicePrefs(){
		return voicePrefs;
	}
	
	public String getUsedLibraryId(){
		return usedLibraryId;
	}
	
	public Object[] getPracticeTargets(){
		return this.practiceTargets;
	}
	
	public CircleImageView getPhotoView() {
		return photoView;
	}

	public boolean isVoiceOn() {
		return voiceOn;
	}

	public void setVoiceOn(boolean voiceOn) {
		this.voiceOn = voiceOn;
	}
	
	public boolean isAnswerPromptOn() {
		return answerPromptOn;
	}
	
	public void setAnswerPromptOn(boolean answerPromptOn) {
		this.answerPromptOn = answerPromptOn;
	}

	/**
	 * 使Activity背景变暗
	 * @param bgAlpha
	 */
	public final void darkenBackground(Float bgAlpha) {
		// Window alpha 1 is fully opaque; showPopup passes 0.5 to dim and 1.0 on dismiss to
		// restore.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// The boxed Float is unboxed for this comparison; only exactly 1 clears the dim flag, and
		// any other value sets it.
		if (bgAlpha == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Builds the voice settings popup, reflects the stored settings in its controls, and binds
	 * each control to write back to voicePrefs.
	 */
	public final void showPopup(final View parent){
		
		View popView = LayoutInflater.from(this).inflate(R.layout.poster_setting_popwindow, null);
		// The final true makes the popup focusable, so it receives key and touch input ahead of
		// the activity.
		final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Dims the activity before showing; the dismiss listener below restores full opacity
		// however the popup closes.
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape_bg));
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				darkenBackground(1.0f);
			}
		});
		
		// Returning false lets the touch continue to the popup's normal handling after an outside
		// touch has requested dismissal.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return false;
				}
				return false;
			}
		});
		
		final ImageView speedIcon = (ImageView)popView.findViewById(R.id.contacts_setting_popwindow_spinner02);
		final ImageView promptIcon = (ImageView)popView.findViewById(R.id.answer_prompt_setting_pop_window_image);
		RelativeLayout speedLayout = (RelativeLayout)popView.findViewById(R.id.contacts_setting_popwindow_layout);
		LinearLayout llSlow = (LinearLayout) popView.findViewById(R.id.slow_layout);
		LinearLayout llNormal = (LinearLayout) popView.findViewById(R.id.normal_layout);
		LinearLayout llFast = (LinearLayout) popView.findViewById(R.id.fast_layout);
		RelativeLayout answerPromptLayout = (RelativeLayout)popView.findViewById(R.id.answer_prompt_setting_pop_window_layout);
		CheckBox chkSlow = (CheckBox) popView.findViewById(R.id.check_slow);
		CheckBox chkNormal = (CheckBox) popView.findViewById(R.id.check_normal);
		CheckBox chkFast = (CheckBox) popView.findViewById(R.id.check_fast);
		LinearLayout llWoman = (LinearLayout) popView.findViewById(R.id.woman_layout);
		LinearLayout llMan = (LinearLayout) popView.findViewById(R.id.man_layout);
		LinearLayout llYaYa = (LinearLayout) popView.findViewById(R.id.ya_ya_layout);
		CheckBox chkWoman = (CheckBox) popView.findViewById(R.id.check_woman);
		CheckBox chkMan = (CheckBox) popView.findViewById(R.id.check_man);
		CheckBox chkYaYa = (CheckBox) popView.findViewById(R.id.check_ya_ya);
		
		// Defaults are normal speed and female voice. A stored value matching none of the three
		// choices leaves every box of that group unchecked.
		String speed = voicePrefs.getString("speed", "正常");
		String speaker = voicePrefs.getString("speaker", "女声");
		answerPromptLayout.setVisibility(View.VISIBLE);
		if ("慢".equals(speed)) {
			chkSlow.setChecked(true);
		} else if("正常".equals(speed)) {
			chkNormal.setChecked(true);
		} else if("快".equals(speed)) {
			chkFast.setChecked(true);
		}
		if ("女声".equals(speaker)) {
			chkWoman.setChecked(true);
		} else if("男声".equals(speaker)) {
			chkMan.setChecked(true);
		} else if("丫丫".equals(speaker)) {
			chkYaYa.setChecked(true);
		}
		
		//取消按钮
		ImageView cancelSet = (ImageView)popView.findViewById(R.id.cancle);
		cancelSet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		// Icons start from the in-memory flags, not from a fresh preferences read.
		if(voiceOn){
			speedIcon.setImageResource(R.drawable.open_btn);
		} else {
			speedIcon.setImageResource(R.drawable.off_btn);
		}
		
		if(answerPromptOn){
			promptIcon.setImageResource(R.drawable.open_btn);
		} else {
			promptIcon.setImageResource(R.drawable.off_btn);
		}
	
		// Tapping the row flips voiceOn, swaps the icon and saves the new value together with
		// isChange.
		speedLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((ExamLibraryActivity.this.isVoiceOn())) {
					ExamLibraryActivity.this.setVoiceOn(false);
					speedIcon.setImageResource(R.drawable.off_btn);
					// commit writes synchronously, so the value is on disk when the click handler
					// returns.
					getVoicePrefs().edit().putBoolean("yesOrNo",ExamLibraryActivity.this.isVoiceOn()).commit();
					getVoicePrefs().edit().putBoolean("isChange",true).commit();
				} else {
					ExamLibraryActivity.this.setVoiceOn(true);
					speedIcon.setImageResource(R.drawable.open_btn);
					getVoicePrefs().edit().putBoolean("yesOrNo",ExamLibraryActivity.this.isVoiceOn()).commit();
					getVoicePrefs().edit().putBoolean("isChange",true).commit();
				}

			}
		});
		
		// Same toggle pattern for the answer prompt switch, but saved with apply, which writes in
		// the background.
		answerPromptLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ExamLibraryActivity.this.isAnswerPromptOn()){
					ExamLibraryActivity.this.setAnswerPromptOn(false);
					promptIcon.setImageResource(R.drawable.off_btn);
					getVoicePrefs().edit().putBoolean("answerPromptSwitch", isAnswerPromptOn()).apply();
					getVoicePrefs().edit().putBoolean("isChange", true).apply();
				} else {
					ExamLibraryActivity.this.setAnswerPromptOn(true);
					promptIcon.setImageResource(R.drawable.open_btn);
					getVoicePrefs().edit().putBoolean("answerPromptSwitch", isAnswerPromptOn()).apply();
					getVoicePrefs().edit().putBoolean("isChange", true).apply();
				}
			}
		});

		// Both the row and the checkbox of every option are bound, so tapping either one selects
		// that option.
		bindSpeedLayout(llSlow, chkSlow, chkNormal, chkFast, "慢");
		bindSpeedLayout(llNormal, chkNormal, chkSlow, chkFast, "正常");
		bindSpeedLayout(llFast, chkFast, chkSlow, chkNormal, "快");
		bindSpeedCheckBox(chkSlow, chkSlow, chkNormal, chkFast, "慢");
		bindSpeedCheckBox(chkNormal, chkNormal, chkSlow, chkFast, "正常");
		bindSpeedCheckBox(chkFast, chkFast, chkSlow, chkNormal, "快");

		bindSpeakerLayout(llWoman, chkWoman, chkMan, chkYaYa, "女声");
		bindSpeakerLayout(llMan, chkMan, chkWoman, chkYaYa, "男声");
		bindSpeakerLayout(llYaYa, chkYaYa, chkWoman, chkMan, "丫丫");
		bindSpeakerCheckBox(chkWoman, chkWoman, chkMan, chkYaYa, "女声");
		bindSpeakerCheckBox(chkMan, chkMan, chkWoman, chkYaYa, "男声");
		bindSpeakerCheckBox(chkYaYa, chkYaYa, chkWoman, chkMan, "丫丫");
		
	}
	
	/**
	 * Makes three checkboxes act as a single choice. Clicking a checkbox toggles it before this
	 * listener runs, so setChecked(true) keeps an already chosen box checked rather than clearing
	 * it.
	 */
	public void bindSpeedCheckBox(CheckBox chk, final CheckBox checkedBox, final CheckBox otherBox1, final CheckBox otherBox2, final String speed) {
		chk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen box is checked and the other two cleared, then the speed label is
				// stored along with isChange.
				checkedBox.setChecked(true);
				otherBox1.setChecked(false);
				otherBox2.setChecked(false);
				getVoicePrefs().edit().putString("speed", speed).commit();
				getVoicePrefs().edit().putBoolean("isChange", true).commit();
			}
		});
	}

	/**
	 * Row version of bindSpeedCheckBox with identical effects; the row itself is not checkable, so
	 * it only drives the three boxes.
	 */
	public void bindSpeedLayout(LinearLayout layout, final CheckBox checkedBox, final CheckBox otherBox1, final CheckBox otherBox2, final String speed) {
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedBox.setChecked(true);
				otherBox1.setChecked(false);
				otherBox2.setChecked(false);
				getVoicePrefs().edit().putString("speed", speed).commit();
				getVoicePrefs().edit().putBoolean("isChange", true).commit();
			}
		});
	}
	
	/**
	 * Speaker counterpart of bindSpeedCheckBox, storing the chosen label under "speaker".
	 */
	public void bindSpeakerCheckBox(CheckBox chk, final CheckBox checkedBox, final CheckBox otherBox1, final CheckBox otherBox2, final String speaker) {
		chk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedBox.setChecked(true);
				otherBox1.setChecked(false);
				otherBox2.setChecked(false);
				getVoicePrefs().edit().putString("speaker", speaker).commit();
				getVoicePrefs().edit().putBoolean("isChange", true).commit();
			}
		});
	}

	/**
	 * Row version of bindSpeakerCheckBox with identical effects.
	 */
	public void bindSpeakerLayout(LinearLayout layout, final CheckBox checkedBox, final CheckBox otherBox1, final CheckBox otherBox2, final String speaker) {
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedBox.setChecked(true);
				otherBox1.setChecked(false);
				otherBox2.setChecked(false);
				getVoicePrefs().edit().putString("speaker", speaker).commit();
				getVoicePrefs().edit().putBoolean("isChange", true).commit();
			}
		});
	}
	
	/**
	 * Only the request code 1 and result code 5 pair is handled; the returned "select" string
	 * becomes the stored speed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
	        if (requestCode == 1 && resultCode == 5) {
	                String speed = data.getStringExtra("select");
	                speedText.setText(speed);
	                voicePrefs.edit().putString("speed", speed).commit();
	        }
	}
	
	/**
	 * These three overrides only delegate to the superclass.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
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
	 * Recomputes the statistics each time the screen returns, so answers recorded in practice
	 * screens show up here.
	 */
	@Override
	public void onResume() {
		super.onResume();	
		refreshStats();
	}

	/**
	 * Reads the counts from the two database helpers and writes the header texts, progress bar and
	 * level title.
	 */
	public final void refreshStats()
	{

		// 顺序做题数量
		totalCount = questionDb.getLibraryCount(usedLibraryId, carType);
		// The subject list for this library and car type limits the marked-problem count below to
		// these subjects.
		List<QuestionCategory> subjectList = questionDb.getSubject(usedLibraryId, carType);
		// 正确个数
		rightCount = userDb.getRightCount(usedLibraryId);
		 // 标签错题
		wrongCount = userDb.getMarkProblemNum(2, subjectList);
		 // 错题个数
		if (wrongCount==0) {
			// When no marked problems are found, the plain wrong count for the library is shown
			// instead.
			wrongCount = userDb.getWrongCount(usedLibraryId);
		}
		// 显示开始
		rightText.setText("正确" + rightCount + "题");
		// The error text uses the marked or fallback count, while the undone count and progress
		// below use the plain wrong count fetched next.
		errorText.setText("错误" + wrongCount + "题");
		
		// 未做个数
		wrongCount = userDb.getWrongCount(usedLibraryId);
		// Example: 500 total, 120 right and 30 wrong give 350 undone.
		noDoText.setText("未做" + (totalCount-rightCount-wrongCount) + "题");
		
		// Scaled by 10000 so that rounding and then dividing by 100 keeps two decimals. With the
		// numbers above, 150/500·10000 is 3000, shown as "30.0%"; 1 of 3 done shows "33.33%". An
		// empty library shows 0%.
		float process = totalCount == 0 ? 0f : (float)(rightCount +  wrongCount)/(float)totalCount*10000;
		process = (float) Math.round(process);
		process = process/100;
		progressText.setText(""+process+"%");
		
		// Uses raw counts rather than a percentage, so the bar fills in proportion to the share of
		// questions attempted.
		progressBar.setMax(totalCount);
		int progress = rightCount +  wrongCount;
		progressBar.setProgress(progress);

		//驾驶等级
		TextView examLevelView = (TextView)findViewById(R.id.exam_subject_level);
		// Level rests on the share of right answers only; with 120 of 500 right it is 24, which
		// selects the second tier. An empty library falls into the lowest tier.
		float levelCount = totalCount == 0 ? 0f : (float)rightCount/(float)totalCount*100;
		// Each bound is exclusive, so exactly 100 percent right is needed for the final tier.
		if (levelCount < 10) {
			examLevelView.setText("初学乍练");
		}else if(levelCount < 30) {
			examLevelView.setText("马路杀手");
		}else if(levelCount < 60) {
			examLevelView.setText("学车菜鸟");
		}else if(levelCount < 80) {
			examLevelView.setText("小有所成");
		}else if(levelCount < 90) {
			examLevelView.setText("驾轻就熟");
		}else if(levelCount < 100) {
			examLevelView.setText("神功大成");
		}else{
			examLevelView.setText("全民车神");
		}
	}
}
