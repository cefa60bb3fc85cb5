/*
 * Lets the user choose between an online and a mixed voice mode and stores the choice as the
 * boolean "isMix" in the preferences returned by PrefsHelper.getPreferences. onCreate looks up the
 * views first, because getParam then reads the stored mode and changes their visibility to show
 * the check mark on the matching row; bindListeners comes last. Each click goes through a static
 * on...Clicked method to the instance method that writes the choice and moves the check mark.
 * Either choice also sets "isChange" to true in the "isVoice" preferences.
 */
package com.fendarix.wyapps.student.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

import unnamed.PrefsHelper;

/**
 * 
 * 切换语音模式
 */
public class ChangeVoiceModeActivity extends BaseActivity {

	public RelativeLayout onlineLayout;
	public RelativeLayout mixLayout;
	public ImageView onlineSelect;
	public ImageView mixSelect;
	public ImageButton backButton;
    public SharedPreferences voicePrefs;
    public SharedPreferences speakerPrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_voice_mode);
		
		findView();
		getParam();
		bindListeners();
	}

	public final void findView() {

		onlineLayout = (RelativeLayout) findViewById(R.id.setting_voice_on_line);
		mixLayout = (RelativeLayout) findViewById(R.id.setting_voice_mix);
		onlineSelect = (ImageView) findViewById(R.id.setting_voice_on_line_select);
		mixSelect = (ImageView) findViewById(R.id.setting_voice_mix_select);
		backButton = (ImageButton) findViewById(R.id.change_voice_back_image_button);
	}

	public static void onMixClicked(ChangeVoiceModeActivity changeVoiceModeActivity) {

		changeVoiceModeActivity.selectMixMode();
	}

	public static void onOnlineClicked(ChangeVoiceModeActivity changeVoiceModeActivity) {

		changeVoiceModeActivity.selectOnlineMode();
	}

	public static void onBackClicked(ChangeVoiceModeActivity changeVoiceModeActivity) {

		changeVoiceModeActivity.finishActivity();
	}

	public final void finishActivity() {

		finish();
	}

	public final void bindListeners() {
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ChangeVoiceModeActivity.onBackClicked(ChangeVoiceModeActivity.this);
			}
		});

		onlineLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ChangeVoiceModeActivity.onOnlineClicked(ChangeVoiceModeActivity.this);
			}
		});
		
		mixLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ChangeVoiceModeActivity.onMixClicked(ChangeVoiceModeActivity.this);
			}
		});

	}

    public final void getParam() {
        
    	speakerPrefs = getSharedPreferences("isVoice", MODE_PRIVATE); 
    	voicePrefs = PrefsHelper.getPreferences(this);
    	// With no stored value the mixed mode counts as selected, since the default is true.
    	boolean checkBoolean = voicePrefs.getBoolean("isMix", true);
    	if(checkBoolean) {
    		mixSelect.setVisibility(View.VISIBLE);
    		onlineSelect.setVisibility(View.GONE);
    	}else {
    		onlineSelect.setVisibility(View.VISIBLE);
    		mixSelect.setVisibility(View.GONE);
    	}
	}

	 /**
 * 选择在线模式
 */
public final void selectOnlineMode() {

		// Both flags are written with commit even when the mode is unchanged, so isChange becomes
		// true on any tap; nothing in this screen sets it back to false.
		voicePrefs.edit().putBoolean("isMix", false).commit();
		speakerPrefs.edit().putBoolean("isChange", true).commit();
		onlineSelect.setVisibility(View.VISIBLE);
		mixSelect.setVisibility(View.GONE);
	}

	/**
	 * 选择混合模式
	 */
	public final void selectMixMode() {
		// Mirror of selectOnlineMode: stores true and shows the check mark on the mixed row only.
		voicePrefs.edit().putBoolean("isMix", true).commit();
		speakerPrefs.edit().putBoolean("isChange", true).commit();
		onlineSelect.setVisibility(View.GONE);
		mixSelect.setVisibility(View.VISIBLE);
	}
}
