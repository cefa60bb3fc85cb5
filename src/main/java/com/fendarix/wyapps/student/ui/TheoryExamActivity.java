/*
 * Runs a timed theory-test simulation on one Android screen. onCreate reads the user and voice
 * preferences and derives the wrong-answer limit and page count from the library id and car type,
 * and init wires the views and starts task 3. Each ExamTask runs on the TaskExecutor pool and
 * reports to messageHandler, which on the main thread sorts the paper into per-type lists,
 * attaches QuestionPagerAdapter and starts the countdown. Pages are built by initCurrentPage,
 * whose option and multiple-choice handlers update the shared answers, paperProblems, rightCount
 * and wrongCount and post message 5 to move on. The timer tick, checkWrongLimit and confirmSubmit
 * all lead to task 4, where submitExam saves and uploads the paper and opens the result screen;
 * onStop and onResume pause and restore the minutes and seconds countdown.
 */
package com.fendarix.wyapps.student.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.android.common.WebServiceHelper;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.photoview.PhotoView;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.AppConstants;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.SoundPlayUtils;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.Analytics;
import unnamed.ConfirmDialog;
import unnamed.ExamPaper;
import com.dravofen.online.exam.student.domain.StudentRandomPaperAnswer;
import unnamed.LoadingDialog;
import unnamed.Logger;
import com.dravofen.online.exam.core.domain.Problem;
import unnamed.Question;
import unnamed.StringUtils;
import unnamed.StudentRecord2;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;

/**
 * 理论考试模拟
 */
public class TheoryExamActivity extends BaseActivity{
	/**
	 * Log tag passed to Logger.logError.
	 */
	public final String TAG=TheoryExamActivity.class.getSimpleName();
	public Context context;
	public LayoutInflater layoutInflater;
	public TextView showAnswerText,questionNumText,handOverText;
	public TextView favoriteText,topText,beforeText,nextText,pageTitleText;
	public ImageButton  backButton;
	public ImageView favoriteIcon;
	public LinearLayout showAnswerLayout,nextLayout,beforeLayout,contentLayout;
	public LinearLayout favoriteLayout,settingLayout;
	public RelativeLayout pagerLayout,titleLayout;
	public ViewPager questionPager;
	/**
	 * Rebuilt by initSettingPop on each tap of the setting layout; its background and grid item
	 * handlers dismiss it.
	 */
	public PopupWindow settingPopup;//做题清单
	public QuestionPagerAdapter pagerAdapter;
	/**
	 * Used only as a per-tick trigger and a display. The remaining time lives in minutes and
	 * seconds, and submitExam parses this text back when server time cannot be used.
	 */
	public Chronometer examTimer;//计时器
	/**
	 * Created only by startTask(4) and null until the first submission, so every dismiss checks it
	 * for null first.
	 */
	public LoadingDialog progressDialog;
	/**当前题号*/
	public int currentNumber = 1;
	/**
	 * Code passed to AudioSyntherUtils init and speak, chosen in onCreate from the stored speaker
	 * name.
	 */
	public String speakerCode;
	public String speedCode;
	/**记录考试时间，初始值为45分钟*/
	public int	examQuestionCount=1;
	/**
	 * Remaining whole minutes. The tick listener decrements seconds and borrows from this field,
	 * and onStart recomputes both values from the paper start time.
	 */
	public int minutes = 45;
	public int seconds = 0;
	/**
	 * Snapshot taken in onStop when the app leaves the foreground or the screen goes off, and
	 * copied back into minutes and seconds by onResume.
	 */
	public int savedMinutes=0;
	public int savedSeconds=0;
	/**
	 * Exists only when answerPromptEnabled is true, and each play and release call checks that
	 * flag first.
	 */
	public SoundPlayUtils soundPlayer;
	/**
	 * One map per question number under the key num. addData refills it each time the popup is
	 * built, and NumberGridAdapter.getCount reads its size.
	 */
	public ArrayList<HashMap<String, String>> gridItems;//题号表题目数据
	public SimpleAdapter gridAdapter;//题号表题目适配器
	/**题量对应的id号*/
	public List<String> questionIds=new ArrayList<String>();
	/**
	 * Pager positions whose question was missing from the local database and for which getQuestion
	 * already started a task, so a repeat miss only shows a toast.
	 */
	public List<Integer> loadingPositions=new ArrayList<Integer>();//正在加载的题目位置
	/**
	 * Answer per question, keyed by the 1-based number. Single and true/false items store option 1
	 * to 4; multiple choice stores the chosen option digits in ascending order (A and C give 13),
	 * or -1 if submitted empty. A missing key reads as 0, which every handler treats as
	 * unanswered, and size() is the answered count.
	 */
	public SparseIntArray answers=new SparseIntArray();
	/**
	 * Question on the visible page. It is set by onPageSelected, by initCurrentPage for the first
	 * page, and by each answer handler before statistics are written.
	 */
	public Question currentQuestion;//当前题
	/**
	 * Filled on the pool thread by loadExamPaper. onStart reads its start time and submitExam
	 * writes the results into it.
	 */
	public ExamPaper examPaper;//试卷
	/**
	 * Set from library and car type in init, then replaced by examQuestionCount whenever the
	 * number grid is built.
	 */
	public int questionTotal;//题量
	public UserDatabaseHelper userDatabase;//数据库
	public QuestionDatabaseHelper questionDatabase;//数据库
	public LoadingDialog loadingDialog;
	/**
	 * Supplies the company id and number that submitExam joins into the admission number.
	 */
	public StudentRecord2 examStudent;
	public SharedPreferences userPrefs, voicePrefs;//偏好设置
	/**
	 * autoSubmit decides what happens when wrongCount passes wrongLimit: true submits at once,
	 * false asks once. It also changes the header text and the grid colours.
	 */
	public boolean autoNext,autoSubmit;//自动跳题
	public boolean nightMode;//夜间模式
	public boolean voiceEnabled;//语音
	public boolean answerPromptEnabled;//单选答题提示
	public String actionMode;//模拟考试
	/**
	 * Compared with two literal ids to choose the wrong limit, the subject label, the question
	 * count and the page-to-type layout.
	 */
	public String libraryId="";//当前用户所在试题库的Id
	public String carType ="";//当前车型
	/**
	 * messageHandler ignores every message while this is false. onDestroy and a cancelled progress
	 * dialog clear it, and startTask(4) sets it again.
	 */
	public boolean activityAlive = true;//当Activity销毁时，停止数据刷新
	public StudentApplication app;
	/**
	 * Stays empty unless the library id matched in onCreate. It is used in the header text and to
	 * pick the wording of the over-limit dialog.
	 */
	public String subjectName="";//科目
	public boolean autoRemoveWrong=false;//自动去错
	/**
	 * Only first answers are counted, because the handlers do nothing for a number already in
	 * answers. The popups use rightCount plus wrongCount as the answered count.
	 */
	public int rightCount=0;//正确数量
	public int wrongCount=0;//错误数量
	/**
	 * Stays 0 for libraries other than the two handled in onCreate, so there the first wrong
	 * answer already exceeds it.
	 */
	public int wrongLimit=0;//允许的最大错题数量
	/**
	 * One entry per answered question, in answering order, holding the id, number, answer ids and
	 * score; submitExam attaches the list to the paper.
	 */
	public List<StudentRandomPaperAnswer> paperProblems = new ArrayList<StudentRandomPaperAnswer>();
	/**
	 * The three typed lists are filled once by message 3 and indexed by selectQuestion in
	 * full-simulation mode; practiceQuestions serves every other mode.
	 */
	public List<Question> typeThreeQuestions =new ArrayList<Question>();//多选
	public List<Question> typeOneQuestions=new ArrayList<Question>();//单选
	public List<Question> typeTwoQuestions=new ArrayList<Question>();//判断
	public List<Question> practiceQuestions=new ArrayList<Question>();//普通模式
	/**
	 * Pool that runs each ExamTask; results come back only through messageHandler.
	 */
	public TaskExecutor executor = new TaskExecutor();//线程池
	/**
	 * Limits the over-limit dialog, shown when autoSubmit is off, to a single appearance.
	 */
	public boolean firstWrongPrompt =true;//第一次出现错误数量超量提示
	/**
	 * Cleared in onStop only when the app is in the background or the screen is off, so onResume
	 * knows to restore the saved time and show the pause popup.
	 */
	public boolean visible = true;//是否可见
	/**
	 * Keeps onResume from opening a second pause popup over one still showing.
	 */
	public boolean popupShowing = false;//弹窗显示
	/**
	 * Makes the under-five-minutes pause and popup happen only on the first tick below that mark.
	 */
	public boolean warningPending = true;//剩余时间不足5分钟时只提醒一次
	/**
	 * Cleared while the quit dialog is open so repeated back presses do not open more dialogs;
	 * Cancel sets it again.
	 */
	public boolean exitAllowed=true;//是否允许点击返回按钮返回上一个页面
	/**
	 * Millisecond date from the time server's response header, or 0 when the request fails.
	 * serverStartTime keeps the value read at load time, and submitExam subtracts it from a fresh
	 * reading.
	 */
	public long serverTime=0;
	public long serverStartTime=0;

	@Override
 	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_activity);
		//应用对象
		app = (StudentApplication)this.getApplication();
		//学员档案
		this.examStudent = app.getExamStudent();
		context = this;
		//数据库帮助器
		userDatabase=UserDatabaseHelper.getInstance(this);
		questionDatabase=QuestionDatabaseHelper.getInstance(this);
		//偏好设置
		userPrefs = getSharedPreferences(AppContext.userId, MODE_PRIVATE);
		// When true, a correct answer also clears the question's wrong mark in the user database.
		autoRemoveWrong=userPrefs.getBoolean("IS_AUTO_REMOVE_WRONG", false);//自动去错，默认关闭

		Intent intent = getIntent();
		// Only the value 全真模拟 selects the typed lists in selectQuestion and in the message
		// handler; any other value uses practiceQuestions.
		actionMode = intent.getStringExtra("actionMode");// 获取考试类模式

		libraryId = userPrefs.getString("UsedLibraryId", "");// 当前用户所在试题库的Id
		carType = userPrefs.getString("CarType", "C1");//当前车型
		// Read from system parameters rather than user preferences, with false as the default.
		autoSubmit=GetSystemParameter.getParamValue("autoSubmit", false);//是否自动交卷
		//如果车型为空，跳转到车型选择界面
		if (StringUtils.isEmptyObject(carType)) {
			// finish() only schedules closing, so the rest of onCreate and init still run on this
			// call.
			Intent intentNext = new Intent(this,TheoryCarTypeChoiceActivity.class);
			this.startActivity(intentNext);
			this.finish();
		}

		//不同科目，设置不同的自动交卷数量
		if("101401".equals(libraryId)){
			// Library 101401 gets a limit of 5 and the label 科四. Library 202 gets 5 for car types
			// that match the D,E,F test and 10 otherwise.
			wrongLimit=5;
			subjectName="科四";
		} else if("202".equals(libraryId)){
			// This is a substring test on the literal D,E,F, so D, E and F match and C1 does not.
			if("D,E,F".contains(carType)){
				wrongLimit =5;
			}else{
				wrongLimit =10;
			}
			subjectName="科一";
		}
		// 语音设置
		voicePrefs = getSharedPreferences("isVoice", MODE_PRIVATE);
		// voiceEnabled reads each question aloud; answerPromptEnabled plays a short sound when an
		// answer is given.
		voiceEnabled = voicePrefs.getBoolean("yesOrNo", false);// 默认为false
		answerPromptEnabled=voicePrefs.getBoolean("answerPromptSwitch", false); //获取语音提示开关
		if(answerPromptEnabled){
			// 加载语音提示文件
			soundPlayer = new SoundPlayUtils();
			soundPlayer.init(this);
		}
		String speed = "";
		boolean changeVoice = false;
		String Speaker = "";
		//获取偏好配置中语速和发音人
		speed = voicePrefs.getString("speed", "正常");
		changeVoice = voicePrefs.getBoolean("isChange", false);
		Speaker = voicePrefs.getString("speaker", "女声");
		// Night mode, auto-next and text size share this preferences file with the voice settings.
		// TEXT_SIZE is a static field that initCurrentPage reads for every page.
		nightMode=voicePrefs.getBoolean("ye", false);
	    autoNext=voicePrefs.getBoolean("automatic", true);//自动跳题，默认为true
		AppConstants.TEXT_SIZE=voicePrefs.getInt("volume", 18);//文字大小
		// Maps the stored speaker name to the synthesizer code: 女声 gives 0, 男声 gives 1, and
		// anything else gives 4.
		if ("女声".equals(Speaker)) {
			speakerCode = "0";
		} else if ("男声".equals(Speaker)) {
			speakerCode = "1";
		} else {
			speakerCode = "4";
		}
		// 慢, 正常 and 快 map to 2, 5 and 9; any other stored value leaves speedCode null.
		if ("慢".equals(speed)) {
			speedCode = "2";
		} else if ("正常".equals(speed)) {
			speedCode = "5";
		} else if ("快".equals(speed)) {
			speedCode = "9";
		}

		if (voiceEnabled) {
			// The synthesizer is initialised again if it was never set up or if isChange says the
			// speaker changed. Clearing isChange afterwards means the next launch skips this step.
			if (!(AudioSyntherUtils.getInstance().isInit()) || changeVoice) {
				AudioSyntherUtils.getInstance().init(getApplicationContext(), speakerCode);
			}
			// 将语音状态更新为不切换语音包
			voicePrefs.edit().putBoolean("isChange", false).commit();
		}
		// init must come after the preference reads, because it uses nightMode, autoSubmit,
		// libraryId and carType.
		init();
	}

	/**
	 * 初始化布局控件
	 */
	public final void init(){
		// This dialog stays up until initCurrentPage builds the first page and dismisses it.
		loadingDialog=new LoadingDialog(this, "试卷生成中", this);
		topText= (TextView) findViewById(R.id.top_text);
		handOverText = (TextView) findViewById(R.id.hand_over);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		showAnswerLayout = (LinearLayout) findViewById(R.id.ll_practice_show_answer);
		showAnswerText = (TextView) findViewById(R.id.show_answer);
		favoriteLayout = (LinearLayout) findViewById(R.id.ll_practice_favorite);
		favoriteText = (TextView) findViewById(R.id.favorite);
		favoriteIcon = (ImageView) findViewById(R.id.iv_favorite);
		settingLayout = (LinearLayout) findViewById(R.id.ll_practice_setting);
		questionNumText = (TextView) findViewById(R.id.question_num);
		questionPager = (ViewPager) findViewById(R.id.practice_view_pager);
		beforeLayout=(LinearLayout) findViewById(R.id.ll_practice_before);
		nextLayout=(LinearLayout) findViewById(R.id.ll_practice_next);
		examTimer = (Chronometer) findViewById(R.id.exam_chronometer);
		beforeText=(TextView)findViewById(R.id.before);
		nextText = (TextView)findViewById(R.id.next);
		titleLayout=(RelativeLayout)findViewById(R.id.title_practice);
		contentLayout=(LinearLayout) findViewById(R.id.layout);
		pagerLayout = (RelativeLayout) findViewById(R.id.pager_layout);
		pageTitleText=(TextView)findViewById(R.id.textView);
		// In night mode the dim flag is also cleared on the loading dialog, so the dark layout
		// behind it is not dimmed.
		if (nightMode) {//夜间模式
			pageTitleText.setVisibility(View.GONE);
			//关闭背景变暗
			loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			contentLayout.setBackgroundColor(Color.parseColor("#1C242F"));
			titleLayout.setBackgroundColor(Color.parseColor("#1C242F"));
		    beforeText.setTextColor(Color.parseColor("#999999"));
		    nextText.setTextColor(Color.parseColor("#999999"));
		    favoriteText.setTextColor(Color.parseColor("#999999"));
		    questionNumText.setTextColor(Color.parseColor("#999999"));
		    showAnswerText.setTextColor(Color.parseColor("#999999"));
		    questionPager.setBackgroundColor(Color.parseColor("#1C242F"));
		    pagerLayout.setBackgroundColor(Color.parseColor("#1C242F"));
		}else{
			contentLayout.setBackgroundColor(Color.parseColor("#F4F5F5"));
			titleLayout.setBackgroundColor(Color.parseColor("#4a94e0"));
			beforeText.setTextColor(Color.BLACK);
			nextText.setTextColor(Color.BLACK);
			favoriteText.setTextColor(Color.BLACK);
			questionNumText.setTextColor(Color.BLACK);
			showAnswerText.setTextColor(Color.BLACK);
			questionPager.setBackgroundColor(Color.WHITE);
			pagerLayout.setBackgroundColor(Color.WHITE);
		}
		loadingDialog.show();
		// Shows 45:00 from the initial minutes and seconds before the countdown starts.
		examTimer.setText(formatTime());
		layoutInflater=getLayoutInflater();
		// With auto-submit off the header counts wrong answers, and checkWrongLimit keeps that
		// count current; with it on the header shows the subject label.
		if(autoSubmit == false){
			topText.setText("已错0题");
		}else{
			topText.setText(subjectName+"模拟考试");
		}
		addListener();
		//设置总题量 科目四设为50题
		if("101401".equals(libraryId)){
			// Same rule as QuestionPagerAdapter.getCount: 50 questions for library 101401 or car
			// types D, E and F, and 100 otherwise.
			questionTotal = 50;
		}else if("D,E,F".contains(carType)){
			questionTotal = 50;
		}else{
			questionTotal = 100;
		}
		//上一题
		beforeLayout.setOnClickListener(new OnClickListener(){//上一题
			@Override
			public void onClick(View v) {
				// currentNumber is 1-based, so currentNumber-2 is the previous page index. On the
				// first page it is -1, which ViewPager clamps to 0.
				questionPager.setCurrentItem(currentNumber-2);
			}
		});
		//下一题
		nextLayout.setOnClickListener(new OnClickListener(){//下一题
			@Override
			public void onClick(View v) {
				// The 1-based current number is also the 0-based index of the next page; on the
				// last page ViewPager clamps it.
				questionPager.setCurrentItem(currentNumber);
			}
		});
		handOverText.setVisibility(View.VISIBLE);//显示交卷
		examTimer.setVisibility(View.VISIBLE);//显示计时器
		questionNumText.setVisibility(View.GONE);//不显示题号
		// The number stays hidden, but its text is still kept current by onPageSelected and by the
		// paper handler.
		questionNumText.setText("1/"+questionTotal);
		questionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {//滑动状态改变
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {//滑动时触发
			}
			@Override
			public void onPageSelected(int position) { // 切换画面执行方法
				// onPageSelected does not fire for the page shown first, so initCurrentPage sets
				// currentQuestion for position 0 itself.
				currentNumber=position + 1;
				questionNumText.setText(currentNumber+"/"+examQuestionCount);
				currentQuestion =selectQuestion(position);//获取问题
				if(voiceEnabled){
					speakQuestion(currentQuestion);
				}
				if(currentQuestion.getFavoriteFlag()==1){//该题已经被收藏
					favoriteText.setText("取消收藏");
					favoriteIcon.setImageResource(R.drawable.practice_favorite_click);
				}else{//反之还未被收藏
					favoriteText.setText("收藏此题");
					favoriteIcon.setImageResource(R.drawable.practice_favorite_normal);
				}
			}
		});
		handOverText.setOnClickListener(new OnClickListener() {//交卷
			@Override
			public void onClick(View v) {
				confirmSubmit();//交卷确认
			}
		});

		// The show-answer slot is relabelled as a second submit button, and addListener wires it
		// to confirmSubmit.
		showAnswerText.setText("交卷");//交卷按钮
		favoriteText.setText("收藏此题");

		examTimer.setVisibility(View.VISIBLE);
		// Starts paper generation on the pool; the pager stays empty until message 3 arrives.
		startTask(3,-1);//开始生成试卷
		findViewById(R.id.setting).setVisibility(View.GONE);//隐藏设置
	}

	/**
	 * 设置按钮及计时器的监听
	 */
	public final void addListener(){
		backButton.setOnClickListener(new OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				// The on-screen back button and the hardware back key both reach quitExamConfirm
				// only while exitAllowed is set.
				if(exitAllowed){
					quitExamConfirm();//放弃考试的提示框
				}
			}
		});
		showAnswerLayout.setOnClickListener(new OnClickListener() {//交卷
			@Override
			public void onClick(View v) {
				confirmSubmit();//交卷确认
			}
		});
		favoriteLayout.setOnClickListener(new OnClickListener() {//收藏或取消收藏
			@Override
			public void onClick(View v) {
				// Toggles the favourite flag on currentQuestion and persists it with mark type 1.
				// The answer handlers use type 2 for wrong marks.
				if(currentQuestion.getFavoriteFlag()==0){
					currentQuestion.setFavoriteFlag(1);
					favoriteText.setText("取消收藏");
					favoriteIcon.setImageResource(R.drawable.practice_favorite_click);
					showToast("收藏成功");
				}else{
					currentQuestion.setFavoriteFlag(0);
					favoriteText.setText("收藏此题");
					favoriteIcon.setImageResource(R.drawable.practice_favorite_normal);
					showToast("取消收藏成功");
				}
				userDatabase.saveProblemMark(1,currentQuestion);
			}
		});
		settingLayout.setOnClickListener(new OnClickListener() {//做题清单
			@Override
			public void onClick(View v) {
				// initSettingPop builds a new popup on every tap, so the counts and grid colours
				// reflect the current answers.
				initSettingPop();
				if(!settingPopup.isShowing()){
					int[] location = new int[2];
					// location stays {0, 0}. getHeight returns the MATCH_PARENT value -1 passed to
					// the constructor, so y is 0 - (-1) - 10 = -9.
					int y = location[1] - settingPopup.getHeight() - 10;
					settingPopup.showAtLocation(favoriteLayout, Gravity.NO_GRAVITY, 0, y);
				}
			}
		});
		// The chronometer's own elapsed time is ignored. Each tick decrements the seconds field
		// and rewrites the text; from 45:00 the first tick sets seconds to -1, which borrows a
		// minute to give 44:59.
		examTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {//倒计时
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				seconds--;
				if(seconds==-1){
					minutes--;
					seconds=59;
				}
				// minutes goes negative on the tick after 0:00, which stops the clock and starts
				// task 4 to submit.
				if(minutes<0){//考试时间到，交卷
					chronometer.stop();
					startTask(4,-1);
				}else if(minutes<5){//剩余时间不足5分钟
					// Below five minutes the time turns red on every tick. The first such tick
					// also stops the clock and shows the pause popup, whose Continue button
					// restarts it.
					chronometer.setTextColor(Color.RED);
					chronometer.setText(formatTime());
					if(warningPending){
						chronometer.stop();
						showPopup(questionPager);
						warningPending=false;
					}
				}else{
					chronometer.setText(formatTime());
				}
			}
		});
	}
	/**
	 * 获取试题的方法
	 * @param position
	 * @return
	 */
	public final Question selectQuestion(int position){
		// Maps a page position to a question. In full-simulation mode, library 101401 uses
		// positions 0-19 for single choice, 20-39 for true/false and 40-49 for multiple choice.
		// Other libraries use the first 20 positions (D, E, F) or the first 40 for single choice
		// and the rest for true/false; on C1, position 45 returns typeTwoQuestions.get(5). The
		// lists must hold at least these counts, or get throws.
		Question question;
		if(actionMode.equals("全真模拟")){//全真模拟
			int singleCount = 20;
			if("101401".equals(libraryId)){
				//科目四按位置分别取多选题、判断题和单选题
				if(position>=40 && position<50){
					question= typeThreeQuestions.get(position-40);
				}else if(position>=20 && position<40){
					question= typeTwoQuestions.get(position-20);
				}else{
					question= typeOneQuestions.get(position);
				}
			}else{
				//D、E、F车型前20题取自单选题，其余车型前40题取自单选题，之后取自判断题
				if(!"D,E,F".contains(carType)){
					singleCount = 40;
				}
				question= position<singleCount ? typeOneQuestions.get(position) : typeTwoQuestions.get(position-singleCount);
			}
		}else{
			question=practiceQuestions.get(position);//普通模式
		}
		return question;
	}

	/**
	 * 处理后台任务的结果
	 */
	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		// The handler is created on the main thread, so every ExamTask result is handled on the UI
		// thread. what carries the task type, and arg1 is 100 on success or -1 when the task
		// threw.
		@Override
		public void handleMessage(Message message) {
			if (!activityAlive) {//Activity不存在
				return;
			}
			try {
				// On failure, an ApiException shows its own toast. Otherwise the toast says
				// whether the network is down or something else failed.
				if (-1 == message.arg1) {//加载失败
					if (progressDialog != null) {//进度圈不为空
						progressDialog.dismiss();//取消进度圈
					}
					Object obj = message.obj;
					if(obj instanceof ApiException){
						ApiException ex = (ApiException)obj;
						ex.makeToast(TheoryExamActivity.this);
					} else if (!isNetworkAvailable()) {//是否有网
						Toast.makeText(TheoryExamActivity.this,
								R.string.network_not_connected, Toast.LENGTH_LONG).show();
					} else {//应用程序码错误
						Toast.makeText(TheoryExamActivity.this,
								R.string.app_run_code_error, Toast.LENGTH_LONG).show();
					}
					return;
				}
				switch (message.what) {
					case 3://生成试卷信息
						// This is the id count from the paper. setAdapter below calls getCount,
						// which replaces it with 50 or 100.
						examQuestionCount=questionIds.size();
						if("101401".equals(libraryId)){//科四50道题
							questionNumText.setText("1/50");
						}else{//C1车
							if("D,E,F".contains(carType)){
								questionNumText.setText("1/50");
							} else{
								questionNumText.setText("1/100");
							}
						}
						if(actionMode.equals("全真模拟")){//全真模拟模式
							// Loads each question in paper order and sorts it by type. Type 3 goes
							// to the multiple-choice list only for library 101401, type 2 goes to
							// true/false, and everything else goes to single choice. The order
							// inside each list follows the paper, and selectQuestion relies on
							// that.
							for(int position=0;position<examQuestionCount;position++){//筛选各个类型的题
								Question question=getQuestion(position);
								if(3==question.getType() && "101401".equals(libraryId)){//科四的多选题
									typeThreeQuestions.add(question);
								}else{
									if(2==question.getType()){//判断题
										typeTwoQuestions.add(question);
									}else{//其余题型
										typeOneQuestions.add(question);
									}
								}
							}
						}else{//普通模式
							for(int position=0 ;position<examQuestionCount;position++){//筛选问题
								Question question=getQuestion(position);
								practiceQuestions.add(question);
							}
						}
						// When the paper had no ids, no pages are shown and the clock never
						// starts.
						if(examQuestionCount>0){//如果问题对应的id号大于0
							if(pagerAdapter==null){//问题适配器为空
								pagerAdapter=new QuestionPagerAdapter();
							}
							questionPager.setAdapter(pagerAdapter);//为问题显示器添加适配器
							// Because getItemPosition returns POSITION_NONE, this rebuilds every
							// page already created.
							pagerAdapter.notifyDataSetChanged();//数据源更新，适配器数据修改
							examTimer.start();//计时器开始计时
						}else{
							showToast("获取试卷出错");
						}
						break;
					// Task 4 closes this screen. If submitExam ran, it has already started the
					// result activity.
					case 4://交卷完成
						if (progressDialog != null) {
							progressDialog.dismiss();//取消进度圈
						}
						finish();//关闭页面
						break;
					// Posted 200 ms after an answer. On the last question the page stays put and a
					// toast is shown instead.
					case 5://跳转到下一题
						if(currentNumber<examQuestionCount){
							questionPager.setCurrentItem(currentNumber);//跳转到下一个问题
						}else{
							showToast("该题为最后一题");
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(TAG, e);
			}
		}
	};

	/**
	 * 组装时间
	 * @return
	 */
	public final String formatTime(){
		// Minutes are not padded but seconds get two digits: 4 minutes 7 seconds gives 4:07, and
		// 44 and 59 gives 44:59.
		if(seconds < 10){
			return minutes+":0"+seconds;
		} else{
			return minutes+":"+seconds;
			}
	}
	/**
	 * 设置单选选项图片
	 * @param imgView
	 * @param num
	 */
	public final void setImg(ImageView imgView, int num,int rightorwrong) {
		// num picks the state: 0 plain letter, 1 selected letter, 2 right mark, 3 wrong mark.
		// rightorwrong picks the letter, 0 to 3 for A to D, and is ignored for states 2 and 3.
		switch (num) {
			case 0:
				if(rightorwrong==0){
					imgView.setImageResource(R.drawable.select_normal_a);
				}else if(rightorwrong==1){
					imgView.setImageResource(R.drawable.select_normal_b);
				}else if(rightorwrong==2){
					imgView.setImageResource(R.drawable.select_normal_c);
				}else{
					imgView.setImageResource(R.drawable.select_normal_d);
				}
				break;
			case 1:
				if(rightorwrong==0){
					imgView.setImageResource(R.drawable.select_pressed_a);
				}else if(rightorwrong==1){
					imgView.setImageResource(R.drawable.select_pressed_b);
				}else if(rightorwrong==2){
					imgView.setImageResource(R.drawable.select_pressed_c);
				}else{
					imgView.setImageResource(R.drawable.select_pressed_d);
				}
				break;
			case 2:
				imgView.setImageResource(R.drawable.select_new_true);
				break;
			case 3:
				imgView.setImageResource(R.drawable.select_new_false);
				break;
		}
	}

	/**
	 * 设置多选选项图片
	 * @param imgView
	 * @param num
	 */
	public final void setMultipleImg(ImageView imgView, int num,int rightorwrong) {
		// Uses the same state and letter scheme as setImg, with the hollow, solid, right and wrong
		// icons of multiple-choice options.
		switch (num) {
			case 0:
				if (rightorwrong == 0) {
					imgView.setImageResource(R.drawable.multiple_hollow_a);
				} else if (rightorwrong == 1) {
					imgView.setImageResource(R.drawable.multiple_hollow_b);
				} else if (rightorwrong == 2) {
					imgView.setImageResource(R.drawable.multiple_hollow_c);
				} else {
					imgView.setImageResource(R.drawable.multiple_hollow_d);
				}
				break;
			case 1:
				if (rightorwrong == 0) {
					imgView.setImageResource(R.drawable.multiple_solid_a);
				} else if (rightorwrong == 1) {
					imgView.setImageResource(R.drawable.multiple_solid_b);
				} else if (rightorwrong == 2) {
					imgView.setImageResource(R.drawable.multiple_solid_c);
				} else {
					imgView.setImageResource(R.drawable.multiple_solid_d);
				}
				break;
			case 2:
				imgView.setImageResource(R.drawable.multiple_right);
				break;
			case 3:
				imgView.setImageResource(R.drawable.multiple_error);
				break;
		}
	}
	/**
	 * Activity 结果处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {// 获得页面返回结果
		//解析选择题目返回值
		if(requestCode == 0 && data !=null){
			// doNum is used directly as the 0-based pager index; a non-numeric value makes
			// Integer.valueOf throw.
			String number = data.getStringExtra("doNum");
			int num = Integer.valueOf(number);
			questionPager.setCurrentItem(num);
		}
	}
	/**
	 * 语音读题
	 */
	public final void speakQuestion(Question question){
		if(question==null){
			return;
		}
		// The spoken text is the number from changeNumToChineseNum, a comma and the topic,
		// followed by each option prefixed with its letter.
		String questionAndAnswer=changeNumToChineseNum(currentNumber)+","+question.getTopic();
		String optionA=question.getOptionA();
		String optionB=question.getOptionB();
		String optionC=question.getOptionC();
		String optionD=question.getOptionD();
		// When C and D are both empty, as on true/false items, only A and B are read.
		if (StringUtils.isEmptyObject(optionC) && StringUtils.isEmptyObject(optionD)) {
			questionAndAnswer += "A" + optionA;
			questionAndAnswer += "B" + optionB;
		} else {
			questionAndAnswer += "A" + optionA;
			questionAndAnswer += "B" + optionB;
			questionAndAnswer += "C" + optionC;
			questionAndAnswer += "D" + optionD;
		}
		speakText(questionAndAnswer);
	}

	/**
	 * 语音读题
	 */
	public final void speakText(String question) {
		if (StringUtils.isNotEmptyObject(question)) {
			// 替换字符串
			String questionText = question.replaceAll("停顿", "、、、、、、、、");
			if (voiceEnabled) {
				AudioSyntherUtils.getInstance().stop();
				AudioSyntherUtils.getInstance().speak(questionText,this, speedCode, speakerCode);
			}
		}
	}

	/**
	 * 将阿拉伯数字转换成中文数字
	 * @param number
	 * @return
	 */
	public final String changeNumToChineseNum(int number) {
		// Builds the number place by place through digitProcessing, writing Arabic digits followed
		// by Chinese unit characters. 15 gives 十5 because a leading one in the tens is dropped,
		// and 25 gives 2十5. 105 gives 1百零5 with 零 for the skipped tens, 110 gives 1百1十, and 0
		// gives an empty string.
		StringBuilder sb = new StringBuilder();
		if(number>=1000){//千位数是否存在，并进行设置（零或者千）
			number=digitProcessing(number,1000, sb,"千");
			// The 零 marks skipped hundreds, so 1005 gives 1千零5.
			if(number<100 && number>0){
				sb.append("零");
			}
		}

		if(number>=100){//百位数是否存在并进行设置（零或者百）
			number=digitProcessing(number, 100, sb,"百");
			if(number<10 && number>0){
				sb.append("零");
			}
		}

		if(number>=10){//十位数是否存在，并且设置（零或者十）
			number=digitProcessing(number, 10, sb,"十");
		}
		//个位
		if (number > 0) {
			digitProcessing(number, 1, sb,"");
		}

		return sb.toString();
	}
	/**
	 * 用于数字转中文方法（处理千、百、十位，位处理的时候加相应文字）
	 * @param number (数值)
	 * @param divisor(千百十的基准 1000,100,10)
	 * @param sb（中文数字）
	 * @param s（千，百，十）
	 * @return
	 */
	public final int digitProcessing(int number, int divisor, StringBuilder sb,String s){
		// Appends the digit for this place and its unit, then returns the remainder for the next
		// place. The empty-builder test keeps a bare 十 only when the tens digit is 1 and no higher
		// place was written, so 110 still gets 1十.
		if(divisor == 10 && 1 == (number/divisor) && StringUtils.isEmptyObject(sb)){
			//十几读作“十”而不是“一十”
			sb.append(s);
		}else{
			sb.append(number/divisor);
			sb.append(s);
		}
		return number % divisor;
	}
	/**
	 * 显示提示框
	 */
	public final void showToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化当前页面(重点)
	 * @param view
	 * @param position
	 */
	public final void initCurrentPage(LinearLayout view,int position){
		// Builds one pager page and wires its handlers. It runs for every page the ViewPager
		// creates, including the neighbour created ahead of time, so per-page state lives in final
		// locals captured by the listeners.
		final Question question = selectQuestion(position);//获取问题
		// Only the first page sets currentQuestion, speaks and sets the favourite label here.
		if(currentQuestion==null && position==0){
			currentQuestion =selectQuestion(position);//获取问题
			//语音读题
			if(voiceEnabled){
				speakQuestion(currentQuestion);
			}
			if(question.getFavoriteFlag()==1){//该题已经被收藏
				this.favoriteText.setText("取消收藏");
				this.favoriteIcon.setImageResource(R.drawable.practice_favorite_click);
			}else{//反之还未被收藏
				this.favoriteText.setText("收藏此题");
				this.favoriteIcon.setImageResource(R.drawable.practice_favorite_normal);
			}
		}
		final ImageView[] images = new ImageView[4];//图片（A，B，C，D）
		images[0]=(ImageView)view.findViewById(R.id.iv_option_a);
		images[1]=(ImageView)view.findViewById(R.id.iv_option_b);
		images[2]=(ImageView)view.findViewById(R.id.iv_option_c);
		images[3]=(ImageView)view.findViewById(R.id.iv_option_d);
		//重置A,B,C,D的状态
		if(question.getType()==3){//如果是多选题，图标重置为A,B,C,D
			// Multiple-choice pages start with hollow letter icons. Other pages keep the layout's
			// icons until an answer is restored below.
			images[0].setImageResource(R.drawable.multiple_hollow_a);
			images[1].setImageResource(R.drawable.multiple_hollow_b);
			images[2].setImageResource(R.drawable.multiple_hollow_c);
			images[3].setImageResource(R.drawable.multiple_hollow_d);
		}

		ImageView imageView  = (ImageView)view.findViewById(R.id.iv_question);//图片显示
		final TextView topic[]=new TextView[4];
		// Selection state of this page's multiple-choice options. The option handlers toggle it,
		// and the submit button reads it through checkedState, which is the same array.
		final boolean[] checked = {false,false,false,false};//A,B,C,D选项确定
		final LinearLayout opt[]=new LinearLayout[4];
		opt[0]=(LinearLayout) view.findViewById(R.id.ll_option_a);
		opt[1]=(LinearLayout) view.findViewById(R.id.ll_option_b);
		opt[2]=(LinearLayout) view.findViewById(R.id.ll_option_c);
		opt[3]=(LinearLayout) view.findViewById(R.id.ll_option_d);
		topic[0]=(TextView) view.findViewById(R.id.tv_option_a);
		topic[1]=(TextView) view.findViewById(R.id.tv_option_b);
		topic[2]=(TextView) view.findViewById(R.id.tv_option_c);
		topic[3]=(TextView) view.findViewById(R.id.tv_option_d);
		//设置长按复制监听事件
		opt[0].setOnLongClickListener((View.OnLongClickListener) view1 -> {
			// A long press on any option row copies that option's text through showCopy.
			showCopy(topic[0],topic[0],true);
			return true;
		});
		opt[1].setOnLongClickListener((View.OnLongClickListener) view12 -> {
			showCopy(topic[1],topic[1],true);
			return true;
		});
		opt[2].setOnLongClickListener((View.OnLongClickListener) view13 -> {
			showCopy(topic[2],topic[2],true);
			return true;
		});
		opt[3].setOnLongClickListener((View.OnLongClickListener) view14 -> {
			showCopy(topic[3],topic[3],true);
			return true;
		});
		final Button choiceButton = (Button) view.findViewById(R.id.btn_multiple_choice);//多选确定按钮
		TextView topicView = (TextView) view.findViewById(R.id.question_topic);//题目
		topicView.setTextSize(AppConstants.TEXT_SIZE);
		ScrollView scroll = (ScrollView)view.findViewById(R.id.scroll);
		RelativeLayout rl_quetion = (RelativeLayout)view.findViewById(R.id.rl_quetion);
		topicView.setTextSize(AppConstants.TEXT_SIZE);
		choiceButton.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
		//设置选项的文字大小
		for(int m =0 ;m < 4 ;m++){
			topic[m].setTextSize(AppConstants.TEXT_SIZE);
		}
		//设置题目和选项的背景以及字体的颜色
		if(nightMode){//夜间模式
			scroll.setBackgroundColor(Color.parseColor("#1C242F"));//背景颜色
			rl_quetion.setBackgroundColor(Color.parseColor("#1C242F"));//背景颜色
			topicView.setTextColor(Color.parseColor("#999999"));//题目文字
			for(int m =0; m<4 ;m++){
				topic[m].setTextColor(Color.parseColor("#999999"));
			}
		}else{//默认白天模式
			scroll.setBackgroundColor(Color.parseColor("#ffffff"));//背景颜色
			rl_quetion.setBackgroundResource(R.drawable.practice_right_bg);
			topicView.setTextColor(Color.BLACK);//题目文字
			for(int m = 0 ;m < 4 ;m++){
				topic[m].setTextColor(Color.BLACK);
			}
		}
		RatingBar ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);//难易程度
		//如果试题类型是多选题，就显示多选提交按钮
		if(question.getType()==3){
			// Only multiple-choice pages show the submit button; further down it is made
			// unclickable until two options are chosen.
			choiceButton.setVisibility(View.VISIBLE);
		}
		//选项点击监听事件
		for(int i =1 ;i <= 4; i++){
			// opNo is the 1-based option number and is also the stored answer for single-choice
			// items.
			final int opNo =i;//选项序号
			opt[i-1].setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					try {
						AudioSyntherUtils.getInstance().stop();
						// currentQuestion is reset from this page's question, so the statistics
						// below go to the question that was tapped.
						currentQuestion =question;
						// The unanswered test uses currentNumber, the visible page. On an answered
						// question the tap does nothing except the all-answered check after the
						// try block.
						if(answers.get(currentNumber)==0){//本题尚未作答
							if(currentQuestion.getType()==3 ){//多选题选项
								if (checked[opNo - 1]) {//切换选中状态
									setMultipleImg(images[opNo-1],0,opNo-1);
									checked[opNo - 1]=false;
								} else {
									setMultipleImg(images[opNo-1],1,opNo-1);
									checked[opNo - 1]=true;
								}
								//统计已选数量
								int multipleNum = 0;
								// Counts the selected options; the submit button becomes clickable
								// only with two or more.
								for (boolean b : checked) {
									if(b){
										multipleNum++;
									}
								}
								if(multipleNum >1){//选中多于一项时才可提交
									choiceButton.setClickable(true);
									choiceButton.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
								}else{
									choiceButton.setClickable(false);
									choiceButton.setBackgroundResource(R.drawable.btn_login_search_normal);
								}
							} else {//单选 判断选项
								if(answerPromptEnabled){
									soundPlayer.play(1);
								}
								// The tapped option gets the selected icon and the other three
								// return to plain letters.
								for(int x =0 ;x < 4 ;x++){//设置单选选中状态
									if(x==opNo-1){
										setImg(images[x],1,x);
									}else{
										setImg(images[x],0,x);
									}
								}
								// Recording the answer before scoring locks the question against a
								// second answer.
								answers.put(currentNumber,opNo);
								StudentRandomPaperAnswer problem = new StudentRandomPaperAnswer();
								Problem problemQuery = new Problem();
								String qId = currentQuestion.getId();
								problemQuery.setId(qId);
								problem.setProblem(problemQuery);
								problem.setNumber(currentNumber);
								// getAnswerIds turns the question id and option number into the
								// answer ids stored with the paper problem.
								problem.setAnswer(questionDatabase.getAnswerIds(qId,opNo));
								//计算每道题的分值大小：100题每题1分，否则每题2分
								int score = examQuestionCount == 100 ? 1 : 2;
								// A right answer scores 1 on a 100-question paper and 2 otherwise,
								// so 50 right out of 50 gives 100. A wrong answer scores 0, counts
								// toward the limit, and sets the wrong mark and raises the wrong
								// and total counters before saving with mark type 2.
								if(currentQuestion.getRightAnswer() != opNo){//回答错误
									wrongCount++;
									// checkWrongLimit runs before the advance check, so with
									// auto-submit on, going over the limit starts submission and
									// the condition at the end skips the page change.
									checkWrongLimit();//检查错误数量
									problem.setScore(0.0);
									//更新本题的错误数
									currentQuestion.setAnswerState(0);
									currentQuestion.setWrongMark(1);
									currentQuestion.setWrongCount(currentQuestion.getWrongCount() + 1);
									currentQuestion.setTotalTimes(currentQuestion.getTotalTimes() + 1);
									userDatabase.saveProblemMark(2,currentQuestion);
								} else{//回答正确
									rightCount ++;
									problem.setScore((double) score);
									currentQuestion.setRightTimes(currentQuestion.getRightTimes() + 1);
									currentQuestion.setAttemptTimes(currentQuestion.getAttemptTimes() + 1);
									//修改为回答正确
									currentQuestion.setAnswerState(1);
									//自动去错的情况下可以直接更新数据库
									if(autoRemoveWrong){
										// A right answer clears the wrong mark in the database
										// only when auto-remove is on; otherwise an earlier mark
										// stays.
										currentQuestion.setWrongMark(0);//回答正确后去除标记
										userDatabase.saveProblemMark(2,currentQuestion);
									}
								}
								paperProblems.add(problem);
								//本题信息
								userDatabase.saveStudentExamStat(currentQuestion);
								// removeMessages(5) drops any advance still pending, so two quick
								// answers cannot jump two pages. The jump itself comes 200 ms
								// later.
								if(wrongCount <= wrongLimit || !autoSubmit){//未因错题超量自动交卷时跳到下一题
									messageHandler.removeMessages(5);
									messageHandler.sendEmptyMessageDelayed(5, 200);
								}
							}
						}
					} catch (Exception e) {
						Logger.logError(TAG, e);
					}
					// Runs on every option tap, so once all questions are answered any tap opens
					// the submit confirmation again.
					if(examQuestionCount-answers.size()==0){//答完后提示交卷
						confirmSubmit();//交卷确认
					}
				}

			});
		}

		boolean[] checkedState = checked;//多选选项结果赋值给数组
		SparseIntArray answerMap = answers;// 提取当前问题的答案
		// Restores a saved answer when a page is rebuilt, for example after scrolling away and
		// back, by reading answers at position + 1.
		int answer = answerMap.get(position + 1);//当前问题对应的答案
		int selectByte = answer;
		if(question.getType()==3 ){
			if(selectByte<=0){
				choiceButton.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
			}else{
				choiceButton.setBackgroundResource(R.drawable.btn_login_search_normal);
			}
			// Each decimal digit of the stored answer is one option number, so 13 marks C and then
			// A. A stored -1 or 0 skips the loop.
			while(selectByte>0){
				int newByte = selectByte%10;
				selectByte /=10;//每一位数字对应一个已选选项
				setMultipleImg(images[newByte-1 ],1,newByte-1);
			}
		}else{
			// A single-choice answer has one digit, so only that option is marked.
			while(selectByte>0){
				int newByte = selectByte%10;
				selectByte /=10;//去除个位数
				setImg(images[newByte-1],1,newByte-1);//单选设置
			}
		}
		imageView.setOnClickListener(new OnClickListener() {//点击题目图片出现放大
			@Override
			public void onClick(View view) {
				// Tapping the picture opens a full-screen PhotoView popup of the same image;
				// tapping the picture or the close icon dismisses it.
				final RelativeLayout  layout=(RelativeLayout) layoutInflater.inflate(R.layout.popupwindow_activity, null);
				final PhotoView picture=(PhotoView)layout.findViewById(R.id.pop_iv); // 显示图片
				final ImageView close=(ImageView)layout.findViewById(R.id.close);// 关闭图标
				final PopupWindow imageWindow = new PopupWindow(layout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);//全屏显示
				imageWindow.setBackgroundDrawable(getResources().getDrawable(R.color.translucence));
				imageWindow.setOutsideTouchable(true);
				picture.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {//点击放大图片后可重新收起
						imageWindow.dismiss();
					}

				});
				close.setOnClickListener((View.OnClickListener) view12 -> imageWindow.dismiss());
				Bitmap bp = questionDatabase.getQuestionImage(question.getId());
				// The popup opens only when the database returns a bitmap.
				if(bp!=null){
					picture.setImageBitmap(bp);
					// The close icon's top margin is the negative of the gap above the scaled
					// image, less 30 dp. Take a 1080 by 1920 screen and an image 400 wide and 300
					// high: the ratio 0.75 gives a displayed height of 810 and a gap of (1920 -
					// 810) / 2 = 555. Minus 90 px at density 3 that leaves 465, so topMargin
					// becomes -465.
					double beiShu = bp.getHeight()*1.0/bp.getWidth();// 图片高宽比
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					double hua= (dm.heightPixels-(beiShu*dm.widthPixels))/2-(Analytics.dpToPx(TheoryExamActivity.this,30));
					LayoutParams params = (LayoutParams) close.getLayoutParams();
					params.topMargin = (int) -hua;
					close.setLayoutParams(params);
					imageWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			}
		});

		choiceButton.setOnClickListener(new OnClickListener() {//点击多选提交按钮
			@Override
			public void onClick(View v) {
				//多选第二次不能确定
				choiceButton.setBackgroundResource(R.drawable.btn_login_search_normal);
				AudioSyntherUtils.getInstance().stop();
				if(answerPromptEnabled){
					soundPlayer.play(1);
				}
				currentQuestion =question;
				// Records only once per question, using the same unanswered test as the option
				// handler.
				if(answers.get(currentNumber)==0){
					int num = 0;
					// Packs the chosen options into decimal digits in ascending order: A and C
					// give 0*10+1 = 1, then 1*10+3 = 13. That number is compared with
					// getRightAnswer below.
					for(int i = 0 ;i <4 ;i++){
						if(i<checkedState.length && checkedState[i]){
							num=num*10+i+1;
						}
					}
					// An empty selection is stored as -1, so the question still counts as answered
					// and never reads as 0.
					if(num==0){
						num=-1;
					}
					answers.put(currentNumber,num);
					StudentRandomPaperAnswer problem = new StudentRandomPaperAnswer();
					Problem problemQuery = new Problem();
					String tId = currentQuestion.getId();
					problemQuery.setId(tId);
					problem.setProblem(problemQuery);
					problem.setNumber(currentNumber);
					problem.setAnswer(questionDatabase.getAnswerIds(tId,num));
					// Divides 100 by the number of ids, so 50 ids give 2 and 100 give 1. For 300
					// ids, where integer division gives 0, the score is set to 2 explicitly.
					int score = 100/questionIds.size();
					if(questionIds.size()==300){//300道题时每题2分
						score = 2;
					}
					if(currentQuestion.getRightAnswer() != num){//回答错误
						wrongCount++;
						checkWrongLimit();
						problem.setScore(0.0);
						currentQuestion.setAnswerState(0);
						currentQuestion.setWrongMark(1);
						currentQuestion.setWrongCount(currentQuestion.getWrongCount() +1);
						currentQuestion.setTotalTimes(currentQuestion.getTotalTimes() + 1);
						userDatabase.saveProblemMark(2,currentQuestion);
					} else{//回答正确
						rightCount ++ ;
						problem.setScore((double) score);
						currentQuestion.setAnswerState(1);
						currentQuestion.setRightTimes(currentQuestion.getRightTimes() + 1);
						currentQuestion.setAttemptTimes(currentQuestion.getAttemptTimes() + 1);
						//自动去错的情况下可以直接更新数据库
						if(autoRemoveWrong){
							currentQuestion.setWrongMark(0);
							userDatabase.saveProblemMark(2,currentQuestion);
						}
					}
					paperProblems.add(problem);
					userDatabase.saveStudentExamStat(currentQuestion);
					if(wrongCount <= wrongLimit || !autoSubmit){//未因错题超量自动交卷时跳到下一题
						messageHandler.removeMessages(5);
						messageHandler.sendEmptyMessageDelayed(5, 200);
					}
				}
				if(examQuestionCount-answers.size()==0){
					confirmSubmit();//交卷确认
				}
			}
		});
		// Every page ends with the submit button disabled and plain, after the restore code above
		// has run.
		choiceButton.setClickable(false);//多选提交按钮
		choiceButton.setBackgroundResource(R.drawable.btn_login_search_normal);//不可点击颜色
		if(question .getVideoPath()!=null && !StringUtils.isEmptyObject(question.getVideoPath())){//判断是否有视频，并赋为视频地址
			// Only the last path segment is used. A name with a dot becomes an asset under
			// tmpforswf with swf replaced by tmp, so clip.swf gives tmpforswf/clip.tmp. Without a
			// dot the path stays empty, and playVideo shows the database message if opening fails.
			String[] videoName = question .getVideoPath().split("/");
			String assetsPath="";
			if (videoName[videoName.length-1].contains(".")){
				assetsPath = "tmpforswf/" + videoName[videoName.length-1].replace("swf", "tmp");
			}
			playVideo(view, assetsPath);//播放视频
		}
		//为题目和选项分别赋相应值
		topicView.setText((position+1) + ". " +question.getTopic());
		String[] ops=new String[]{question.getOptionA(),question.getOptionB(),question.getOptionC(),question.getOptionD()};
		for(int m =0 ;m<4 ;m++){
			// Empty options hide their rows, which leaves true/false pages with only two choices.
			if(ops[m]==null || StringUtils.isEmptyObject(ops[m])){
				opt[m].setVisibility(View.GONE);
			}else{
				topic[m].setText(ops[m]);
			}
		}
		//有题目插图时显示插图
		if(StringUtils.isNotEmptyObject(question.getImageName())){
			Bitmap bitmap=questionDatabase.getQuestionImage(question.getId());
			// A missing image sets shouldRepairDatabase in shared preferences, and the null bitmap
			// is still set.
			if(bitmap==null){
				SharedPreferences preferences = SharedPreferenceClass.getShare(this);
				preferences.edit().putBoolean("shouldRepairDatabase", true).apply();
			}
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
			TextView tv_img_click_prompt = (TextView) view.findViewById(R.id.img_click_prompt);
			if (nightMode) {//夜间模式
				tv_img_click_prompt.setTextColor(Color.parseColor("#999999"));
			}else{
				tv_img_click_prompt.setTextColor(Color.BLACK);
			}
			tv_img_click_prompt.setVisibility(View.VISIBLE);
			}
		ratingBar.setRating(question.getRating());//设置题目难易程度
		// Dismissed on every page build; the first call ends the paper-generation dialog shown in
		// init.
		loadingDialog.dismiss();
		pageTitleText.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置做题清单
	 */
	public final void initSettingPop(){
		final LinearLayout  layout=(LinearLayout) layoutInflater.inflate(R.layout.popupwindow_question_num_activity, null);// 题号选择布局
		GridView gridView = (GridView) layout.findViewById(R.id.gridview);
		// The grid size follows the current page count, not the value set in init.
		questionTotal= examQuestionCount;
		gridItems = new ArrayList<HashMap<String, String>>();
		gridAdapter = new NumberGridAdapter(this, gridItems, R.layout.cell, new String[] { "num" }, new int[] { R.id.item_tv });
		// 设置数据
		gridView.setAdapter(gridAdapter);
		if(currentNumber >0){
			gridView.setSelection(currentNumber - 1);
		}else{
			gridView.setSelection(currentNumber);
		}
		addData();//加载信息
		TextView rightNum=(TextView)layout.findViewById(R.id.right_num);//正确数量
		TextView errorNum=(TextView)layout.findViewById(R.id.error_num);//错误数量
		TextView nodo_num=(TextView)layout.findViewById(R.id.nodo_num);//未答数量
		TextView rightNumTitle=(TextView)layout.findViewById(R.id.right_num_title);//已答
		TextView errorNumTitle=(TextView)layout.findViewById(R.id.error_num_title);//未答
		TextView resultPredict=(TextView)layout.findViewById(R.id.exam_result_predict);//得分预测
		// With auto-submit, the two counters are relabelled answered and unanswered and the score
		// estimate is hidden. Otherwise they show right, wrong and unanswered, plus rightCount *
		// 100 / examQuestionCount; 45 right of 50 gives 90.
		if(autoSubmit == true){//自动交卷
			rightNum.setText(rightCount+wrongCount+"");
			errorNum.setText((examQuestionCount-rightCount-wrongCount)+"");
			LinearLayout nodo_layout = (LinearLayout) layout.findViewById(R.id.no_do_layout);//未答模块
			nodo_layout.setVisibility(View.INVISIBLE);
			rightNumTitle.setText("已答：");
			errorNumTitle.setText("未答：");
			resultPredict.setVisibility(View.INVISIBLE);//得分预测不可见
			LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.right_layout);//正确数量
			LinearLayout layout2 = (LinearLayout) layout.findViewById(R.id.error_layout);//错误数量
			layout1.setGravity(Gravity.LEFT);//左对齐
			layout2.setGravity(Gravity.LEFT);//左对齐
			LinearLayout.LayoutParams linearParms1 = (LinearLayout.LayoutParams)rightNumTitle.getLayoutParams();
			linearParms1.setMargins(Analytics.dpToPx(this,15), 0, 0, 0);//统计题目左对齐
			rightNumTitle.setLayoutParams(linearParms1);//左对齐
			LinearLayout.LayoutParams linearParms2= (LinearLayout.LayoutParams)layout2.getLayoutParams();
			linearParms2.setMargins(-Analytics.dpToPx(this,50), 0, 0, 0);
			layout2.setLayoutParams(linearParms2);
		}else{
			rightNum.setText(rightCount+"");
			errorNum.setText(wrongCount+"");
			nodo_num.setText((examQuestionCount-rightCount-wrongCount)+"");
			resultPredict.setVisibility(View.VISIBLE);//得分预测可见
			resultPredict.setText("得分："+rightCount*100/examQuestionCount);
		}
		Button del=(Button)layout.findViewById(R.id.clear_question_record);//清除记录
		del.setVisibility(View.GONE);//不可见
		settingPopup = new PopupWindow(layout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		settingPopup.setFocusable(true);// 设置PopupWindow可获得焦点
		settingPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		// 设置PopupWindow的背景
		settingPopup.setOutsideTouchable(true);// 点击外部可关闭
		// A tap on the popup background closes it.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingPopup.dismiss();
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,long arg3) {
				view.setBackgroundResource(R.color.blue);//点击颜色发生变化
				// The grid position equals the 0-based page index.
				questionPager.setCurrentItem(arg2);//跳转到所选题目
				settingPopup.dismiss();
			}
		});
	}

	/**
	 * 添加数据（题号表）
	 */
	public final void addData(){
		// Adds the numbers 1 to questionTotal in order, five per full row and then the remainder;
		// 52 gives ten rows of five and then 51 and 52.
		int temp1 = questionTotal/5;
		for(int i=0;i<temp1;i++){
			String[] num=new String[5];
			for(int j=0;j<5;j++){
				num[j]=i*5+j+1+"";
			}
			for(int k = 0;k<5 ;k++){
				String str1 = num[k];
				HashMap<String, String> item = new HashMap<String, String>(1);
				item.put("num", str1);
				gridItems.add(item);
			}
		}
		int temp2 = questionTotal%5;
		if(temp2!=0){
			String[] num2=new String[temp2];
			for(int l=0;l<temp2;l++){
				num2[l]=temp1*5+l+1+"";
			}
			for(int m=0;m<temp2;m++){
				String str2 = num2[m];
				HashMap<String, String> item = new HashMap<String, String>(1);
				item.put("num", str2);
				gridItems.add(item);
			}
		}
		gridAdapter.notifyDataSetChanged();//数据源更新，提示适配器使用新的数据（刷新）
	}

	/**
	 * 问题页面适配器
	 */
	public class QuestionPagerAdapter extends PagerAdapter {

		/**
		 * 删除对应页
		 * @param arg0
		 * @param arg1
		 * @param arg2
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView((View)arg2);
		}

		/**
		 * 获取问题列表的数量，即题量
		 * @return
		 */
		@Override
		public int getCount() {
			// Also writes the page count into examQuestionCount, so once the adapter is attached
			// that field is 50 or 100 whatever the paper length.
			if("101401".equals(libraryId)){
				examQuestionCount = 50;
			} else{//C1车
				if("D,E,F".contains(carType)){
					examQuestionCount = 50;
				}else{
					examQuestionCount = 100;
				}
			}
			return examQuestionCount;
		}

		/**
		 * 返回POSITION_NONE，使所有页面重新创建
		 * @param object
		 * @return
		 */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every live page.
			return POSITION_NONE; //表示item发生了改变
		}

		/**
		 * 产生一个对应的页面
		 * @param arg0
		 * @param arg1
		 * @return page
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Each page is inflated new and filled by initCurrentPage. An exception there is
			// logged and the partly filled page is still returned, so one bad question does not
			// stop the pager.
			final int position = arg1;
			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.view_pager_practice_layout, null);
			view.setId(position);
			((ViewPager)arg0).addView(view,0); //index 代表着添加的child view的位置。
			try {
				initCurrentPage(view,position);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(TAG, e);
			}
			return view;
		}

		/**
		 * 判断页面视图是否与对象对应
		 * @param arg0
		 * @param arg1
		 * @return
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * 不保存页面的状态
		 * @return
		 */
		@Override
		public Parcelable saveState() {
			// No state is saved, so pages are rebuilt from answers rather than restored.
			return null;
		}

	}

	/**
	 * SimpleAdapter over gridItems that colours each question number from answers, the question's
	 * right answer and currentNumber.
	 */
	public class NumberGridAdapter extends SimpleAdapter {
		public NumberGridAdapter(Context context,List<? extends Map<String,?>> data,int resource,String[] from,int[] to){
			super(context,data,resource,from,to);
		}
		//获取item的数目
		@Override
		public int getCount(){
			return gridItems.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// With auto-submit, answered cells are orange except a wrongly answered current cell,
			// which is blue. Otherwise right answers are green, wrong ones red, and a wrong
			// current cell blue. Unanswered cells are blue when current and gray otherwise.
			final View view =super.getView(position,convertView,parent) ;
			TextView textView = (TextView) view.findViewById(R.id.item_tv);
			Question currentQuestion =selectQuestion(position);
			if(answers.get(position+1)!=0){
				if(autoSubmit == true){
					if(currentQuestion.getRightAnswer() == answers.get(position+1)){
						textView.setBackgroundResource(R.drawable.orange_btn);//已答颜色
					} else if(position == currentNumber - 1){
						textView.setBackgroundResource(R.drawable.blue_btn);//当前题目光标颜色
					} else {
						textView.setBackgroundResource(R.drawable.orange_btn);//已答颜色
					}
				}else{
					//全真模拟
					if(currentQuestion.getRightAnswer() == answers.get(position+1)){
						textView.setBackgroundResource(R.drawable.green_btn);//题目正确模式
					} else if (position == currentNumber -1 ){
						textView.setBackgroundResource(R.drawable.blue_btn);//当前题目光标模式
					} else {
						textView.setBackgroundResource(R.drawable.red_btn);//题目错误模式
					}
				}
			} else {
				if(position == currentNumber -1 ){
					textView.setBackgroundResource(R.drawable.blue_btn);//当前题目光标模式
				}else{
					textView.setBackgroundResource(R.drawable.gray_btn);//默认模式
				}
			}
			return view;
		}
	}

	/**
	 * 获取问题
	 * @param position
	 * @return
	 */
	public final Question getQuestion(int position){
		// Looks up one question by its id in questionIds and returns it, or null when the database
		// has no row.
		String sql="";
		//根据试题id查询题目
		if(!questionIds.isEmpty()){
			sql = "select * from question_bank where id ='" +questionIds.get(position)+"'";
		}
		List<Question> questionList=questionDatabase.queryProblem(sql);
		//如果题目的内容为空
		if(questionList.isEmpty()){
			// The first miss for a position records it and starts task 1; later misses for that
			// position only show a toast.
			if(!loadingPositions.contains(position)){
				loadingPositions.add(position);
				startTask(1,position);//开始下载内容
			}else{
				showToast("正在加载！");
			}
		}
		Question question= null;
		if(!questionList.isEmpty()){
			question=questionList.get(0);
		}
		questionList.clear();
		return question;
	}

	/**
	 * 点击放弃考试的提示框
	 */
	public final void quitExamConfirm(){
		// exitAllowed stays false until Cancel is pressed. Confirming stops speech and closes the
		// screen without submitting.
		exitAllowed=false;// 设置不可退出
		// 退出提示按钮文字
		String[] buttons = new String[] { "取消", "确定" };
		// 创建dialogView
		LayoutInflater inflaterDl = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// 获得dialog的view:
		View dialogView = inflaterDl.inflate(R.layout.practice_activity, null);
		// 自定义的Dialog
		final ConfirmDialog confirmDialog = new ConfirmDialog(true);
		confirmDialog.init(this, dialogView, "放弃考试", "当前考试未完成，是否放弃本次考试?", buttons,0);
		confirmDialog.setButton(0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.close();
				exitAllowed=true;//重新允许返回
			}
		});
		confirmDialog.setButton(1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.close();
				AudioSyntherUtils.getInstance().stop();
				finish();
			}
		});
	}
	/**
	 * 交卷确认
	 */
	public final void confirmSubmit(){
		// With no questions there is nothing to submit, so the screen just closes.
		if(examQuestionCount == 0){//题量为0
			finish();
			return;
		}
		//检查是否已做完所有题目,剩余的未做的题量
		int noDoCount =examQuestionCount-answers.size();
		String Prompt =null;
		String[] buttons =null;
		int style=0;
		String title = "交卷确认";
		if(noDoCount==0){//全部做完
			Prompt= "考试已完成，是否确定交卷？";
		}else{//尚未做完
			Prompt = "还有"+noDoCount+"道题没做，确定交卷？";
			// style is the number of digits in the unanswered count, 1 for 7 and 2 for 23, and is
			// passed as the last argument of ConfirmDialog.init.
			style=String.valueOf(noDoCount).length();
		}
		buttons = new String[] { "取消", "确定" };
		LayoutInflater inflaterDl = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflaterDl.inflate(R.layout.practice_activity, null);
		final ConfirmDialog confirmDialog = new ConfirmDialog(true);
		confirmDialog.init(this, dialogView, title, Prompt, buttons,style);
		confirmDialog.setButton(0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.close();
			}
		});
		confirmDialog.setButton(1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming starts task 4 on the pool.
				startTask(4, -1);
				confirmDialog.close();
			}
		});
	}
	/**
	 * 错题数量是否超过限制
	 */
	public final void checkWrongLimit(){
		// Called right after wrongCount goes up, so with auto-submit off the header shows the new
		// total.
		if(autoSubmit == false){
			topText.setText("已错"+wrongCount+"题");
		}else{
			topText.setText(subjectName+"模拟考试");
		}
		// Acts on the first wrong answer beyond the limit, for example the sixth with a limit of
		// 5. Auto-submit starts task 4 at once; otherwise a dialog offers to continue or submit.
		if(wrongCount > wrongLimit ){
			//错误数量超过最大值
			if(autoSubmit){
				startTask(4, -1);
			}else {//没有自动交卷的时候提示用户
				if(autoSubmit == false && firstWrongPrompt){
					String Prompt =null;
					String[] buttons =null;
					if("科四".equals(subjectName)) {
						Prompt = "您当前的错题已经达到6题，成绩不合格，是否继续考试？";
					}else{
						Prompt = "您当前的错题已经达到11题，成绩不合格，是否继续考试？";
					}
					buttons = new String[] { "继续", "交卷" };
					LayoutInflater inflaterDl = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
					View dialogView = inflaterDl.inflate(R.layout.practice_activity, null);
					final ConfirmDialog confirmDialog = new ConfirmDialog(false);
					confirmDialog.init(this, dialogView, "考试结束", Prompt, buttons,0);
					confirmDialog.setButton(0, new OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.close();
						}
					});
					confirmDialog.setButton(1, new OnClickListener() {
						@Override
						public void onClick(View v) {
							startTask(4, -1);
							confirmDialog.close();
						}
					});
					// After the first dialog, later wrong answers only update the header.
					firstWrongPrompt = false;
				}
			}
		}
	}

	/**
	 * 生命周期:活动被销毁，调用此方法
	 */
	@Override
	public void onDestroy() {
		// Cleared first, so the upload result and any late task results are dropped by
		// messageHandler.
		activityAlive = false;
		// Statistics upload only when a paper was loaded and the network is up.
		if(questionIds != null && questionIds.size() > 0 && Analytics.isNetworkConnected(this)){
			//有网络时上传做题统计
			startTask(2, -1);
		}
		AudioSyntherUtils.getInstance().stop();
		if(answerPromptEnabled){
			//释放语音
			soundPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * 监听物理键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//物理按键被按下，调用此方法
		// Returns false for every key, including back after the quit dialog is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//按下返回物理按键
			if(exitAllowed){//如果此时允许退出
				quitExamConfirm();//放弃考试的提示框
			}
		}
		return false;
	}

	/**
	 * 复制显示
	 * @param view
	 * @param et
	 *            要复制的TextView
	 * @param showCopyLayout
	 */
	public final void showCopy(View view, TextView et, boolean showCopyLayout) {
		// Only the TextView argument is used; copying is left to Analytics.copyText.
		Analytics.copyText(this, et);
	}

	/**
	 * 考试暂停后的继续考试提示弹窗
	 * @param anchor 弹窗依附的view
	 */
	public void showPopup(View anchor) {
		// Shows a full-screen pause summary over a dimmed window. The timer restarts only when
		// Continue is pressed, and Close ends the screen without submitting.
		View popupView = LayoutInflater.from(this).inflate(R.layout.pop_exam_restart,null);
		TextView total = (TextView) popupView.findViewById(R.id.total);
		TextView countDown = (TextView) popupView.findViewById(R.id.count_down);
		TextView statistic = (TextView) popupView.findViewById(R.id.statistic);
		Button continueButton = (Button) popupView.findViewById(R.id.continue_button);
		Button closeButton = (Button) popupView.findViewById(R.id.close_button);
		final PopupWindow popup = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		darkenBackground(0.8f);//背景黑暗显示
		popup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});
		// The answered count is rightCount + wrongCount, so 30 right and 4 wrong out of 50 shows
		// 34/50 with 16 unanswered.
		int totalNum = examQuestionCount;// 总数
		int rightNum = rightCount;// 答对的
		int wrongNum = wrongCount;// 答错的
		int aswerNum = rightNum + wrongNum;// 已答的
		total.setText("当前做题进度" + aswerNum + "/" + examQuestionCount);// 当前做题进度
		statistic.setText("已答" + aswerNum + "，未答" + (totalNum - rightNum - wrongNum));
		countDown.setText("倒计时 " + formatTime());

		examTimer.setText(formatTime());// 设置时间
		continueButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				examTimer.start();// 继续计时
				popup.dismiss();
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {// 结束本次考试
			@Override
			public void onClick(View v) {
				popup.dismiss();
				finish();
			}
		});
		popup.setOutsideTouchable(false);// 点击外部不关闭
		// popupShowing stays true until dismissal, which also restores full window brightness.
		popupShowing = true;
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);// 位置显示设置
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupShowing = false;
				darkenBackground(1f);//消除背景变暗状态
			}
		});
	}

	/**
	 *
	 * @param bgAlpha
	 *            屏幕透明度0.0~1.0 黑暗~明亮
	 */
	public final void darkenBackground(Float bgAlpha) {
		// Sets the window alpha, 0.8 while the pause popup is open and 1 after it closes, and adds
		// the dim flag each time.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 设置背景变暗标志
		getWindow().setAttributes(lp);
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
	 * 活动重新显示在屏幕上时恢复计时并提示继续考试
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onStart, so on return from the background the saved time replaces the value
		// onStart derived from the paper start. The clock stays stopped until the popup's Continue
		// is pressed.
		if (!visible) {
			visible = true;
			minutes= savedMinutes;
			seconds= savedSeconds;
			if (!popupShowing) {
				showPopup(topText);
			}
		}
	}

	/**
	 * 活动开始时根据试卷开始时间计算剩余时间
	 */
	@Override
	public void onStart() {
		super.onStart();
		Analytics.reportStart(this);
		// Recomputes the countdown from the paper's start time once a paper exists; a parse
		// failure leaves the countdown untouched.
		if(examPaper != null){
			String start = examPaper.getStartTime();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startDate = null;
			try {
				startDate = fmt.parse(start);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(startDate != null){
				long now = new Date().getTime();
				long elapsed  = (now-startDate.getTime())/1000;
				// Subtracts the elapsed seconds from 45:00: 125 seconds gives seconds 55 and
				// minutes 42, which is 42:55, and exactly 120 seconds gives 42:60.
				seconds = (int)(60 - (elapsed % 60));
				minutes = (int)(44 - (elapsed / 60));
			}
		}
	}

	/**
	 * 不在前台或屏幕熄灭时，暂停计时并保存剩余时间
	 */
	@Override
	public void onStop() {
		super.onStop();
		// The clock pauses only when the whole app leaves the foreground or the screen turns off;
		// another screen of this app opening in front keeps it running.
		if(!isAppForeground() || !isScreenOn2()){//是否在前台还是屏幕状态
			visible = false;
			examTimer.stop();// 停止计时
			savedMinutes = minutes;
			savedSeconds = seconds;
		}
	}

	/**
	 * 判断本应用是否在前台运行
	 * @return
	 */
	public boolean isAppForeground() {
		// True when a running process named like this package has foreground importance; a null
		// process list counts as background.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getPackageName();
		// 获得当前运行的进程
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		if (procInfos == null) {
			return false;
		}
		for (RunningAppProcessInfo procInfo : procInfos) {
			if (procInfo.processName.equals(packageName) && procInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断屏幕是否是亮屏
	 * @return true 为亮屏 反之为灭屏
	 */
	public boolean isScreenOn2() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean screenOn = false;
		screenOn = pm.isScreenOn();
		return screenOn;
	}
	/**
	 * 网络检查
	 * @return
	 */
	public Boolean isNetworkAvailable() {//网络检查
		return Analytics.isNetworkConnected(this);//检查网络连接的可用性
	}

	/**
	 * 生成试卷
	 * @throws ApiException
	 */
	public void loadExamPaper() throws ApiException {
		if(!activityAlive)
			return;
		// Runs on the pool through task 3. The local database builds a random paper for this
		// library, car type and mode, and its comment holds the question ids separated by commas.
		examPaper=questionDatabase.getExamPaper(libraryId,carType,actionMode);//生成该模式随机试卷
		serverTime = 0;
		try {
			URL url = new URL("http://time-server.example/webDateServlet.action");
			URLConnection uc = url.openConnection();// 生成连接对象

			uc.connect(); // 发出连接
			// getDate reads the response's Date header. On any failure serverTime stays 0, which
			// submitExam treats as unusable.
			serverTime = uc.getDate(); // 取得网站日期时间
		} catch (Exception e) {
			Logger.logError(TAG, e);
		}
		serverStartTime=serverTime;
		String comment=examPaper.getComment();
		String[] questionArray=StringUtils.splitComma(comment);//问题数组
		// The comment is cleared once the ids are copied; submitExam later stores the mode there.
		examPaper.setComment(null);
		questionIds.clear();
		// questionIds is replaced rather than appended to, so the id order in the comment becomes
		// the page order.
		questionIds.addAll(Arrays.asList(questionArray));
	}

	/**
	 * 上传记录
	 * @throws ApiException
	 */
	public void uploadStats() throws ApiException {
		//取该用户ID下的问题id做统计
		List<String> statList = userDatabase.updateStudentExamStat();
		// Sends only when updateStudentExamStat returns records, with the user fields taken from
		// AppContext.
		if (statList.size() > 0) {
			WebServiceHelper wsh = new WebServiceHelper("0507");
			wsh.setApplication("studentApp");// 应用名称
			wsh.setBranchId(AppContext.fingerprint);// 指纹
			wsh.setVersion(AppContext.version);
			wsh.setUserId(AppContext.userId);// 用户ID
			wsh.setUserName(AppContext.userName);// 用户名称
			wsh.setActionType("uploadXMLData");// 请求类型
			wsh.setRecordTextList(statList);//上传的数据
			wsh.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);// 获取服务器端返回值
		}
	}

	/**
	 * 开启任务
	 * @param taskType 1下载试题 2上传统计 3生成试卷 4交卷
	 * @param arg
	 */
	public final void startTask(int taskType, int arg) {
		// 交卷时显示进度框
		if (taskType == 4) {
			// Submission sets activityAlive again, so its result is handled even after an earlier
			// cancel, and it shows a new progress dialog.
			activityAlive = true;
			progressDialog = new LoadingDialog(this, "正在计算考试结果，请稍候···", this);
			progressDialog.show();
		}
		// Cancelling whichever progress dialog exists clears activityAlive, so messageHandler
		// ignores the pending result.
		if (progressDialog != null) {
			progressDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
			progressDialog.setOnCancelListener(new OnCancelListener() {//监听取消事件
				@Override
				public void onCancel(DialogInterface dialog) {
					activityAlive = false;
				}
			});
		}
		executor.getPool().execute(new ExamTask(taskType));
	}

	/**
	 * 交卷并上传考试结果
	 * @throws ApiException
	 */
	public void submitExam() throws ApiException {
		//确定成绩
		int score=rightCount*100/examQuestionCount;
		//获取网站日期
		try {
			// Runs on the pool thread. A fresh server date is read here and compared with the one
			// taken at load time.
			URL url = new URL("http://time-server.example/webDateServlet.action");
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			serverTime = uc.getDate(); // 取得网站日期时间
		} catch (Exception e) {
			Logger.logError(TAG, e);
		}
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long usedTime=serverTime-serverStartTime;//用掉的时间
		// Server time is used only when the difference is above 0 and at most 45 minutes
		// (2,700,000 ms). Otherwise the timer text is converted: 30:15 left gives ((45 - 30) * 60
		// - 15) * 1000 = 885,000 ms, or 14 min 45 s.
		if(usedTime>2700000L ||usedTime<=0){
			String time= examTimer.getText().toString();
			String[] timeArray=time.split(":");
			int minute=Integer.valueOf(timeArray[0]);
			int second=Integer.valueOf(timeArray[1]);
			usedTime=((45-minute)*60-second)*1000;//计时用时
			if(usedTime<=0 || usedTime>2700000L){
				// If the timer text also gives nothing in range, the full 45 minutes is charged.
				usedTime=2700000L;//以45分钟计最坏情况
			}
		}
		long usedSecond=usedTime/1000;
		examPaper.setUsedTime(usedSecond);
		long startTimeInMilliseconds;
		try {
			startTimeInMilliseconds = fmt.parse(examPaper.getStartTime()).getTime();
			// The end time is the paper start plus the used time, formatted with the same date
			// pattern.
			long endTimeInMilliseconds = startTimeInMilliseconds + usedTime;
			Date endDate = new Date(endTimeInMilliseconds);
			String endTimeString = fmt.format(endDate);
			examPaper.setEndTime(endTimeString);//设置结束时间
		} catch (ParseException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
		}
		String examAnswers="";
		for (int i = 0; i < answers.size(); i++) {
			answers.keyAt(i);
			String tId = currentQuestion.getId();
			int answer = answers.valueAt(i);
			if(i < answers.size()-1){
				examAnswers +=tId+"="+answer+",";
			}else{
				examAnswers +=tId+"="+answer;
			}
		}
		// The admission number is the company id followed by the student number.
		examPaper.setAdmissionNumber(examStudent.getCompanyId()+examStudent.getNumber());//准考证号，用于上传服务器对比数据正确性
		examPaper.setPaperProblemList(paperProblems);//用户答题情况(包括每道题目所得分数以及该题目的答题状态)

		examPaper.setStatus(2);//状态，等于已提交
		// The score is rightCount * 100 / examQuestionCount in integer arithmetic, so 45 right of
		// 50 gives 90 and 88 of 100 gives 88.
		examPaper.setScore(score);//该套试题得分情况
		examPaper.setProblemCount(examQuestionCount);//题目总数
		examPaper.setAnswerCount(answers.size());//已答题数
		examPaper.setRightCount(rightCount);//答对题目数
		examPaper.setComment(actionMode);//备注
		if(app.getExamStudent() != null){
			if(app.getExamStudent().getSummary().getCoach() != null){
				examPaper.setJedge(app.getExamStudent().getSummary().getCoach().getName());//批阅人
			}
		}
		examPaper.setIsupload(false);//状态
		examPaper.setExamIp(Analytics.getLocalIp(context)+ "(" + MainActivity.getLocalVersionName(this)+ ")");// IP
		// Saved locally with isupload false before any upload, so the paper is kept if the upload
		// fails.
		userDatabase.saveExamPaper(examPaper);//保存上传考试试卷本地

		// 开始上传数据
		String rod="";
		if(!TextUtils.isEmpty(AppContext.userId) && isNetworkAvailable()){
			// A zero score is not uploaded and counts as OK. Otherwise a reply containing OK marks
			// the local paper as uploaded.
			if(examPaper.getScore()!= 0){
				try {
					rod=ApiClient.saveOnlineStudentRandomPaper(examPaper);
				} catch (ApiException e) {
					e.printStackTrace();
					Logger.logError(TAG, e);
					// This method runs off the main thread, so toasts are posted through
					// messageHandler.
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast(TheoryExamActivity.this, "当前网络不稳定,a试卷提交失败！");
						}
					});
				}
			}else{
				rod="OK";
			}
			if(rod.contains("OK")){
				// 更新本地数据库状态
				userDatabase.updateExamPaper(examPaper.getId());
			}

		}
		if(!isNetworkAvailable()){
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(TheoryExamActivity.this, "请检查网络之后再进行尝试！");
				}
			});
		}
		//广播刷新并启动考试结果页面
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("StudentRandomPaper", examPaper);
		bundle.putLong("Time", usedSecond);
		intent.putExtras(bundle);
		// The same intent is first broadcast with action isRefresh, then reused with its class set
		// to open the result screen with the paper and the used seconds.
		intent.setAction("isRefresh");
		sendBroadcast(intent);
		intent.setClass(this, TheoryExamResultActivity.class);//展示考试结果
		startActivity(intent);
	}

	/**
	 * Runnable that performs one task type on the pool and reports it to messageHandler, with what
	 * set to the type.
	 */
	public class ExamTask implements Runnable {
		public int taskType;
		public ExamTask(int taskType) {
			this.taskType = taskType;
		}
		@Override
		public void run() {
			Message msg = new Message();
			try {
				// activityAlive is only changed on the main thread, so a result that arrives after
				// onDestroy or a cancelled progress dialog is dropped.
				switch (taskType) {
					case 4://交卷
						// Submission is skipped when no paper ids were loaded, but the message is
						// still sent and message 4 closes the screen.
						if(questionIds.size()>0){
							submitExam();
						}
						break;
					case 3://生成试卷
						loadExamPaper();
						break;
					case 2://上传统计
						uploadStats();
						break;
				}
				msg.arg1 = 100;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(TAG, e);
				// The exception travels in obj, so the handler can show an ApiException's own
				// toast.
				msg.obj = e;
				msg.arg1 = -1;
			}
			msg.what =taskType;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * 视频播放
	 * @param view
	 * @param path
	 */
	public void playVideo(LinearLayout view,String path){
		// Plays a looping asset video in the page's TextureView once its surface is available, and
		// releases the player and surface when the texture is destroyed.
		final TextureView textureView = (TextureView) view.findViewById(R.id.surfaceview_ultimedia);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		textureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//使用软件绘制
		textureView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		DisplayMetrics metric = getResources().getDisplayMetrics();
		int videoWidth = metric.widthPixels;// 宽度
		// The height is 4/9 of the screen width, so 1080 px gives 480.
		int videoHeight = videoWidth*4/9;// 高度
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
		params.setMargins(0, 0, 0, 0);
		textureView.setLayoutParams(params);
		textureView.setSurfaceTextureListener(new SurfaceTextureListener() {
			public Surface surface;
			public MediaPlayer mediaPlayer;

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture arg0) {//更新
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int id, int width) {//有效
				try {
					// A player that already exists is not replaced when the surface becomes
					// available.
					if(mediaPlayer==null){
						//生成表面对象
						surface = new Surface(surfaceTexture);
						mediaPlayer = new MediaPlayer();
						Context assetContext = context==null ? StudentApplication.getApplication() : context;
						AssetFileDescriptor file;
						file = assetContext.getResources().getAssets().openFd(path);//打开文件读取文件
						FileDescriptor fileDescriptor = file.getFileDescriptor();
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//音频流类型
						mediaPlayer.setDataSource(fileDescriptor,file.getStartOffset(),file.getLength());//在此处指定要播放的文件
						file.close();
						mediaPlayer.prepare();// 准备 同步
						mediaPlayer.start();//播放
						mediaPlayer.setLooping(true);// 循环播放
						mediaPlayer.setSurface(surface);
					}
				} catch (IOException e) {
					// An empty path, from a video name without a dot, gets the database-reload
					// message; other open or prepare failures report a failed animation.
					if("".equals(path)){
						ToastUtil.show(TheoryExamActivity.this,"数据库错误，请重载数据库");
					}else {
						ToastUtil.show(TheoryExamActivity.this, "动画加载失败");
					}
					e.printStackTrace();
					Logger.logError(TAG, e);
				}
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
				// Stops and releases the player and the surface and sets both to null, so a later
				// available surface builds a new player.
				if (mediaPlayer != null) {
					mediaPlayer.stop();//停止播放
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				if (surface != null) {
					surface.release();
					surface = null;
				}
				return false;
			}
		});
	}
}
