/*
 * Builds the theory exam home screen for the question library stored in the user's preferences. It
 * shows answered, wrong and unanswered counts with a progress bar and a level label, and opens
 * practice and record screens from a grid of rows. onCreate reads preferences and database
 * helpers, onCreateView finds the views and sizes them, and Update recomputes the statistics, so
 * the views must exist before Update runs. A settings popup toggles question reading aloud and
 * picks a reading speed through a selector activity, whose result comes back in onActivityResult.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.common.StringUtil;
import unnamed.StudentRecord2;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.ExamNavigationActivity;
import com.fendarix.wyapps.student.widget.CircleImageView;
import com.fendarix.wyapps.student.ui.StudentExamHistoryFragment;
import com.fendarix.wyapps.student.ui.TheoryExamScoreTopActivity;
import com.fendarix.wyapps.student.ui.TheoryPracticeActivity;
import com.fendarix.wyapps.student.ui.TheoryProblemTypeChoiceActivity;
import com.fendarix.wyapps.student.ui.TheorySubjectActivity;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.DatabaseHelper;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SelectorActivity;

import java.util.ArrayList;

public class ExamLibraryFragment  extends BaseFragment {

	public static final String TAG = ExamLibraryFragment.class.getSimpleName();
	private Activity activity;
	private MyApplication myApp;
	private SharedPreferences userInfo;
	private QuestionDatabaseHelper qdb;
	private DatabaseHelper db;
	private View view;
	private ImageButton back_btn;
	private RelativeLayout noTitle;

	private RelativeLayout myPoser;
	private CircleImageView photo;
	/**
	 * Read once in onCreate from the user's preferences; every count query and the history
	 * fragment use this value. An empty string results when no library was saved.
	 */
	private String libraryID;
	private String usedCarType;
	/**
	 * layouts has 10 slots while layoutID and activityClasses have 11, so the wiring loop covers indices 0 to
	 * 9 only. my_poser_layout, the eleventh entry, gets its own listener instead.
	 */
	private RelativeLayout[] layouts = new RelativeLayout[10];
	/**
	 * layoutID[i] and activityClasses[i] pair a row with the activity it opens. LayoutListener switches on
	 * the same index, so reordering either array changes which extras each row sends.
	 */
	private int[] layoutID = new int[]{R.id.parctice1, R.id.parctice2, R.id.parctice3, R.id.parctice4, R.id.parctice5,
			                                                                              R.id.my_record_layout, R.id.my_collection_layout
			                                                                            ,R.id.list_layout, R.id.method_layout, R.id.sign_layout, R.id.my_poser_layout};
	private Object[] activityClasses = new Object[]{ TheoryPracticeActivity.class, TheoryPracticeActivity.class, TheorySubjectActivity.class, TheoryProblemTypeChoiceActivity.class, ExamNavigationActivity.class,
			                                                                            TheorySubjectActivity.class, TheorySubjectActivity.class, TheoryExamScoreTopActivity.class, TipsActivity.class, TrafficActivity.class, TheorySubjectActivity.class };
	/**
	 * Only the first five rows have an icon, text and inner layout, matched by index to imageIDs,
	 * textIDs and llIDs.
	 */
	private ImageView[] images = new ImageView[5];
	private int[] imageIDs =  new int[]{R.id.iv_parctice1, R.id.iv_parctice2, R.id.iv_parctice3, R.id.iv_parctice4, R.id.iv_parctice5};
	private TextView[] texts = new TextView[5];
	private int[] textIDs =  new int[]{R.id.tv_parctice1, R.id.tv_parctice2, R.id.tv_parctice3, R.id.tv_parctice4, R.id.tv_parctice5};
	private LinearLayout[] lls = new LinearLayout[5];
	private int[] llIDs =  new int[]{R.id.ll_parctice1, R.id.ll_parctice2, R.id.ll_parctice3, R.id.ll_parctice4, R.id.ll_parctice5};
	private TextView tv_right, tv_error, tv_nodo, tv_progressbar;
	private ProgressBar progressBar;
	/**
	 * Refreshed by Update from the two databases on each call; unanswered is derived as count -
	 * right - error rather than stored.
	 */
	private int right, error, count;
	private RelativeLayout staticstics;

	private boolean voiceEnabled; // 接收是否读题sharedpreferences保存下来的值
	private SharedPreferences voicePrefs;
	private TextView speed;
	
	public static ExamLibraryFragment newInstance() {
		return new ExamLibraryFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		myApp = (MyApplication)activity.getApplication();
		// Preferences are scoped per user, keyed by the current user id, so switching users reads
		// a different library and car type.
		userInfo = activity.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE);
		libraryID = userInfo.getString("UsedLibraryId", "");
		usedCarType = userInfo.getString("CarType", "");
		qdb = QuestionDatabaseHelper.getInstance(activity);
		db = DatabaseHelper.getInstance(activity);
		voicePrefs = getActivity().getSharedPreferences("isVoice", Context.MODE_PRIVATE);
		// The saved reading-aloud flag is copied into a field here and kept in step with the
		// preference by the popup toggle.
		voiceEnabled = voicePrefs.getBoolean("yesOrNo", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root layout's own layout parameters from XML are dropped
		// and the container decides the size.
		view = inflater.inflate(R.layout.fragment_exam_subject, null);
		
		/**返回按钮*/
		back_btn = (ImageButton)view.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reverses the latest transaction on the fragment back stack.
				getFragmentManager().popBackStack();
			}
		});
		
		/** 我的理论考试 */
		RelativeLayout mTheory = (RelativeLayout) view.findViewById(R.id.theory_layout);
		mTheory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				// The history fragment receives the current library id, so it lists results for
				// the same library this screen shows.
				StudentExamHistoryFragment newfragment = StudentExamHistoryFragment.newInstance(libraryID);
				ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom,
						R.anim.slide_in_bottom, R.anim.slide_out_bottom).
						add(R.id.customer_fragment_container2, newfragment);
				// Adding to the back stack lets back and popBackStack remove the history fragment
				// again, with the reverse slide animation.
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		
		TextView topText = (TextView)view.findViewById(R.id.subjectExam_toptext);
		// Only two library ids have a special title; for any other id the layout's default text
		// stays.
		if("101401".equals(libraryID)){
			topText.setText("科目四综合题库");
		}else if("202".equals(libraryID)){
			topText.setText("科目一综合题库");
		}
		

		TextView nickname = (TextView)view.findViewById(R.id.exam_subject_nickname);
		nickname.setText(AppContext.userNickname);
		photo = (CircleImageView)view.findViewById(R.id.exam_subject_photo);
		StudentRecord2 student = myApp.getExamStudent();
        // The photo is loaded asynchronously from the base URL plus the stored path; if there is
        // no student or no path, the default image stays.
        if (student != null && StringUtil.isNotBlank(student.getPhoto())) {
            AsyncImageLoader.loadDrawable(activity, photo, AppContext.baseUrl + student.getPhoto(), new AsyncImageLoader.ImageCallback() {
                public void onLoaded(Drawable drawable, String imageUrl) {
                    // A failed load passes a null drawable, which is skipped so the placeholder is
                    // not cleared.
                    if (drawable != null) {
                    	photo.setImageDrawable(drawable);
                    }
                }
            });
        }

		staticstics = (RelativeLayout) view.findViewById(R.id.statistics_layout);
		staticstics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,ExamStatisticsActivity.class);
				startActivity(intent);
			}
		});
		
		/**无标题*/
		noTitle = (RelativeLayout) view.findViewById(R.id.no_title_layout);
		noTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity,TheoryPracticeActivity.class);
				// Opens the practice screen in the "no_title" mode.
				intent.putExtra("actionMode", "no_title");
				startActivity(intent);
			}
		});
		
		/**我的海报*/
		myPoser = (RelativeLayout)view.findViewById(R.id.my_poser_layout);
		myPoser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,TheorySubjectActivity.class);
				intent.putExtra("actionMode", "myPoser");
				startActivity(intent);
			}
		});

		// Only indices 0 to 9 are wired here, since layouts has ten slots; each listener keeps its
		// index to choose the activity and extras on tap.
		for (int i = 0; i < layouts.length; i++) {
			layouts[i]=(RelativeLayout)view.findViewById(layoutID[i]);
			// A row can be left without a listener by putting null at its index in activityClasses.
			if(activityClasses[i] != null){
				layouts[i].setOnClickListener(new LayoutListener(i));
			}
		}
		
		// Caches the five icon, text and inner layout views so initView can resize the icons by
		// index.
		for (int i = 0; i < images.length; i++) {
			images[i]=(ImageView)view.findViewById(imageIDs[i]);
			texts[i]=(TextView)view.findViewById(textIDs[i]);
			lls[i]=(LinearLayout)view.findViewById(llIDs[i]);
		}
		tv_right = (TextView)view.findViewById(R.id.tv_right);
		tv_error = (TextView)view.findViewById(R.id.tv_error);
		tv_nodo = (TextView)view.findViewById(R.id.tv_nodo);
		tv_progressbar = (TextView)view.findViewById(R.id.tv_progressbar);
		progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
		
		// initView must come after all the findViewById calls above, because it resizes layouts
		// and images and then fills the statistics TextViews.
		initView();

		// 设置
		TextView setting = (TextView)view.findViewById(R.id.setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopup(view);
			}
		});
		return view;
	}

	private void initView() {
		WindowManager wm = activity.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Scales a 320-unit design width to the screen: for a width of 1080 pixels, one_dp is
		// 3.375.
		float one_dp = ((float)width)/320;
		// 调整宽高 
		int w = (int) (145 * one_dp);
		int h = (int) (75 * one_dp);
		int length1 = (int) (25 * one_dp);
		// Rows 0 to 3 become 145 by 75 units with 25-unit icons; row 4 is sized separately below.
		for (int i = 0; i < 4; i++) {
			// The layout params objects are changed in place; no setLayoutParams call follows.
			ViewGroup.LayoutParams lp = layouts[i].getLayoutParams();
			ViewGroup.LayoutParams lp2 = images[i].getLayoutParams();
			lp.width = w;
			lp.height = h;
			lp2.width = length1;
			lp2.height = length1;
		}
		
		// Row 4 is made square at 110 units, 371 pixels when one_dp is 3.375.
		int length2 = (int) (110 * one_dp);
		ViewGroup.LayoutParams lp3 = layouts[4].getLayoutParams();
		lp3.width = length2;
		lp3.height = length2;
		ViewGroup.LayoutParams lp4 = images[4].getLayoutParams();
		lp4.width = length1;
		lp4.height = length1;
		
		// Fills the statistics on first display; onResume calls Update again, so the counts are
		// read twice when the screen first appears.
		Update();
	}

	private void Update(){
		// The total depends on both the library and the car type, while the right and wrong counts
		// are looked up by library alone.
		count = qdb.getLibraryCount(libraryID, usedCarType);
		right = db.getRightCount(libraryID);
		error = db.getWrongCount(libraryID);
		tv_right.setText("正确"+ right +"题");
		tv_error.setText("错误"+  error +"题");
		// For count 200, right 30 and error 10, this shows 160 unanswered.
		tv_nodo.setText("未做"+  (count-right-error) +"题");

		// The share of answered questions, 40 / 200 = 0.2 in that example.
		float f = (float)(right + error) / count;
		// Rounds to two decimals in percent: 0.2 becomes 2000 / 100 = 20.0, shown as "20.0%".
		float scale = (float)(Math.round(10000*f))/100;
		tv_progressbar.setText(scale + "%");
        // The bar's maximum is the library size and its progress is answered questions, so it
        // matches the percentage text.
        progressBar.setMax(count);
        progressBar.setProgress(right+error);
        
        TextView level = (TextView) view.findViewById(R.id.exam_subject_level);
        // The level uses only correct answers over the total, and a zero total gives rate 0, the
        // lowest level. In the example 30 / 200 gives 15, which lands in the second tier.
        float rate = count == 0 ? 0 : ((float)right / (float)count) * 100;
        // The tiers are checked in rising order with strict less-than, so exactly 100 reaches the
        // final else branch.
        if(rate < 10) {
        	level.setText("初学乍练");
        } else if (rate < 30) {
        	level.setText("马路杀手");
        } else if (rate < 60) {
        	level.setText("学车菜鸟");
        } else if (rate < 80) {
        	level.setText("小有所成");
        } else if (rate < 90) {
        	level.setText("驾轻就熟");
        } else if (rate < 100) {
        	level.setText("神功大成");
        } else {
        	level.setText("全民车神");
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the counts each time the fragment resumes, so answers given in a practice
		// screen show up on return.
		Update();
	}
	
	private void showPopup(View parent){
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.poster_setting_popwindow, null);
		// 创建一个PopuWidow对象
		final PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// The window is dimmed as soon as the popup is created; the dismiss listener below
		// restores full alpha.
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		// 居中显示
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		/** 当popuwindow消失时，恢复背景亮度 */
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1f);
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				// Returning false lets the popup keep handling the touch; an outside touch also
				// dismisses it here.
				return false;
			}
		});
		
		final ImageView spinner02 = (ImageView)view.findViewById(R.id.contacts_setting_popwindow_spinner02);
		RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.contacts_setting_popwindow_layout);
		RelativeLayout speedLayout = (RelativeLayout) view.findViewById(R.id.contacts_setting_popwindow_layout_speed);
		speed = (TextView) view.findViewById(R.id.contacts_setting_popupwindow_speed);
		ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		// Shows the saved speed label, defaulting to the middle choice of the three offered below.
		String speedText = voicePrefs.getString("speed", "正常");
		speed.setText(speedText);
		if (voiceEnabled) {
			spinner02.setImageResource(R.drawable.open_btn);
		} else {
			spinner02.setImageResource(R.drawable.off_btn);
		}
		
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag, updates the switch image and writes the new value with commit,
				// so the preference changes at once.
				if(true == voiceEnabled) {
					voiceEnabled = false;
					spinner02.setImageResource(R.drawable.off_btn);
					voicePrefs.edit().putBoolean("yesOrNo", voiceEnabled).commit();
				} else {
					voiceEnabled = true;
					spinner02.setImageResource(R.drawable.open_btn);
					voicePrefs.edit().putBoolean("yesOrNo", voiceEnabled).commit();
				}
			}
		});
		
		speedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				list.add("慢");
				list.add("正常");
				list.add("快");
				Intent intent = new Intent(getActivity(), SelectorActivity.class);
				intent.putExtra("title", "读题速度");
				intent.putExtra("selectList", list);
				// Request code 1 is matched in onActivityResult. This call is made from inside the
				// popup, after the speed field has been assigned.
				startActivityForResult(intent,1);
			}
		});
	}
	
	/**
	 * 当PopuWindow显示时,给背景加上半透明的黑色，控制背景的昏暗程度
	 */
	private void darkenBackground(Float bgAlpha) {
		// Changes alpha on the hosting activity's whole window, not just this fragment's views:
		// 0.5 while the popup is open, 1 after.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 5 for request 1 is accepted; any other result leaves the speed
		// label and preference as they were.
		if ((requestCode == 1) && (resultCode == 5)) {
			String select = data.getStringExtra("select");
			speed.setText(select);
			// The chosen label is saved as the speed preference, which showPopup reads back the
			// next time it opens.
			voicePrefs.edit().putString("speed", select).commit();
		}
	}
	
	
	/**
	 * i indexes both activityClasses and the switch below. Indices 3, 4, 7 and 8 start their activity with no
	 * extras.
	 */
	class LayoutListener implements View.OnClickListener{
		private int i;

		private LayoutListener(final int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			// The activity class comes from the same index, so activityClasses and this switch
			// must stay aligned.
			Intent intent = new Intent(activity, (Class<?>) activityClasses[i]);
			// Rows 0, 1, 2, 5 and 6 pass an "actionMode" value. Row 9 passes a "url".
			switch (i) {
			case 0:
				intent.putExtra("actionMode", "orderPractice");
				break;
			case 1:
				intent.putExtra("actionMode", "randomPractice");
				break;
			case 2:
				intent.putExtra("actionMode", "chapterPractice");
				break;
			case 5:
				intent.putExtra("actionMode", "myWrong");
				break;
			case 6:
				intent.putExtra("actionMode", "myFavorite");
				break;
			case 9:
				intent.putExtra("url", "http://www.sample-school.example/apps/online/jtbz/jtbz.html");
				break;
			}
			// Starts the activity for every index, with or without extras.
			startActivity(intent);
		}
	}
}
