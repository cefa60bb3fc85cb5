/*
 * Voice-announcement hub screen: the back icon closes it, two rows open SubjectThreeVoiceActivity
 * and SubjectLightActivity, and the setting view opens a popup for picking one of three speakers.
 * The speaker choice lives in the private "isVoice" preferences, which onCreate opens before any
 * click handler can run. While the popup is shown, darkenBackground dims the activity window, and
 * the popup's dismiss listener restores it. Each pick writes the chosen speaker and sets
 * "isChange" to true.
 */
package com.fendarix.wyapps.student.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

/**
 * 语音播报中心
 */
public class VoiceAnnouncementsActivity extends BaseActivity{

	public ImageView backButton;

	/**
	 * k3手动播放
	 */
	public RelativeLayout manualPlayLayout;
	
	public  SharedPreferences voicePrefs;

	public RelativeLayout lightVoiceLayout;

	
	/**
	 * Changes the alpha of the whole activity window, not just the area behind the popup.
	 * showPopup calls it with 0.5 before showing and with 1 on dismiss.
	 */
	public final void darkenBackground(Float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}


	/**
	 * Makes the three boxes act like one radio group. A click on check makes check1 the only
	 * checked box and saves speaker. Every call here passes the same box as check and check1, so
	 * the tapped box ends up checked even if the click had just toggled it off.
	 */
	public void bindSpeakerCheckBox(final CheckBox check, final CheckBox check1, final CheckBox check2, final CheckBox check3, String speaker){
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check1.setChecked(true);
				check2.setChecked(false);
				check3.setChecked(false);
				// Each edit() opens its own editor, so speaker and isChange are written by two
				// separate synchronous commits, in that order.
				voicePrefs.edit().putString("speaker", speaker).commit();
				voicePrefs.edit().putBoolean("isChange", true).commit();
			}
		});
	}

	/**
	 * Same selection and save as bindSpeakerCheckBox, but fired by a tap anywhere on a speaker's
	 * row layout.
	 */
	public void bindSpeakerLayout(final LinearLayout layout, final CheckBox check1, final CheckBox check2, final CheckBox check3, String speaker){
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check1.setChecked(true);
				check2.setChecked(false);
				check3.setChecked(false);
				voicePrefs.edit().putString("speaker", speaker).commit();
				voicePrefs.edit().putBoolean("isChange", true).commit();
			}
		});
	}


	/**
	 * Builds a new full-width popup on every call, so checkbox state is rebuilt from preferences
	 * each time rather than kept between openings.
	 */
	public final void showPopup(View anchor) {

		View popupView = LayoutInflater.from(this).inflate(R.layout.poster_setting_popwindow, null);

		final PopupWindow popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		// Dims the window before showing; the dismiss listener set below is the only place that
		// undoes this.
		darkenBackground(0.5f);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				darkenBackground(1f);
			}
		});

		// Dismisses on a touch outside the popup and returns false, so the touch is still handled
		// normally.
		popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果触摸位置在窗口外面则销毁
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
				}
				return false;
			}
		});
		final ImageView spinner = (ImageView) popupView.findViewById(R.id.contacts_setting_popwindow_spinner02);
		final RelativeLayout bodyLayout = (RelativeLayout) popupView.findViewById(R.id.contacts_setting_popwindow_layout);
		final RelativeLayout rayout = (RelativeLayout) popupView.findViewById(R.id.contacts_setting_popwindow_layout_speed);
		// Hides both layouts, leaving only the speaker rows visible.
		bodyLayout.setVisibility(View.GONE);
		rayout.setVisibility(View.GONE);

		final CheckBox checkslow = (CheckBox) popupView.findViewById(R.id.check_slow);
		final CheckBox checknormal = (CheckBox) popupView.findViewById(R.id.check_normal);
		final CheckBox checkfast = (CheckBox) popupView.findViewById(R.id.check_fast);
		
		final LinearLayout womanLayout = (LinearLayout) popupView.findViewById(R.id.woman_layout);
		final LinearLayout manLayout = (LinearLayout) popupView.findViewById(R.id.man_layout);
		final LinearLayout yaYaLayout = (LinearLayout) popupView.findViewById(R.id.ya_ya_layout);
		
		final CheckBox womanCheck = (CheckBox) popupView.findViewById(R.id.check_woman);
		final CheckBox manCheck = (CheckBox) popupView.findViewById(R.id.check_man);
		final CheckBox yaYaCheck = (CheckBox) popupView.findViewById(R.id.check_ya_ya);
		
		// Falls back to "女声" when nothing is saved. A stored value other than the three known
		// names leaves all boxes unchecked.
		String speaker = voicePrefs.getString("speaker", "女声");
		if("女声".equals(speaker)){
			womanCheck.setChecked(true);
		}else if("男声".equals(speaker)){
			manCheck.setChecked(true);
		}else if("丫丫".equals(speaker)){
			yaYaCheck.setChecked(true);
		}
		

		ImageView cancel = (ImageView) popupView.findViewById(R.id.cancle);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		
		// Argument order matters: the first box after the layout is the one that becomes checked,
		// and the other two are cleared.
		bindSpeakerLayout(womanLayout, womanCheck, manCheck, yaYaCheck, "女声");
		bindSpeakerLayout(manLayout, manCheck, womanCheck, yaYaCheck, "男声");
		bindSpeakerLayout(yaYaLayout, yaYaCheck, womanCheck , manCheck, "丫丫");

		bindSpeakerCheckBox(womanCheck, womanCheck, manCheck, yaYaCheck, "女声");
		bindSpeakerCheckBox(manCheck, manCheck, womanCheck, yaYaCheck, "男声");
		bindSpeakerCheckBox(yaYaCheck, yaYaCheck, womanCheck, manCheck, "丫丫");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_announcements);
		
		// Must run before showPopup, which reads and writes this field.
		voicePrefs = getSharedPreferences("isVoice", Activity.MODE_PRIVATE);

		manualPlayLayout = (RelativeLayout) findViewById(R.id.k3_manual_play);
		lightVoiceLayout = (RelativeLayout) findViewById(R.id.light_voice);


		backButton = (ImageView) findViewById(R.id.voice_backbtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		manualPlayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VoiceAnnouncementsActivity.this, SubjectThreeVoiceActivity.class);
				startActivity(intent);
			}
		});
		lightVoiceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VoiceAnnouncementsActivity.this, SubjectLightActivity.class);
				startActivity(intent);
			}
		});

		// The tapped view serves only as the anchor for showAtLocation; the popup is centred on
		// screen regardless of where it is.
		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup(v);
			}
		});
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. Every key, including back, returns false, so none is
		// reported as handled.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	
	

}
