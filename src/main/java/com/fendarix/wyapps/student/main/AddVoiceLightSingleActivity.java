/*
 * Lets the user edit a titled text, preview it through AudioSyntherUtils speech, and save it into
 * one of three slots in the "light" preferences. For preview, the text is split on the pause
 * marker into segments, and segment 0 is spoken. Each broadcast on "edu.jju.broadcastreceiver"
 * moves segmentIndex forward and schedules the next segment on the shared Handler. Pausing sets
 * paused and records pauseStartMillis. A segment that comes due while paused stores
 * lastSpeakMillis instead of speaking, and resuming uses that gap to reschedule it. onDestroy
 * clears pending callbacks, stops speech and unregisters the receiver.
 */
package com.fendarix.wyapps.student.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.utils.ToastUtils;

import unnamed.StringUtils;

public class AddVoiceLightSingleActivity extends BaseActivity {
	/**
	 * Holds the stored speaker label until onCreate replaces it with a code, which is passed as
	 * the last argument of every speak call.
	 */
	private String speakerType;
	private EditText titleEdit; 
	private TextView saveTv; 
	private EditText textEdit;
	private RelativeLayout auditionLayout;
	private ImageView backButton;
	private TextView insertButton;
	private TextView playVoiceText;
	private ImageView playVoiceIcon;
	/**
	 * Rebuilt from the text each time preview starts fresh or replay is pressed, and read at
	 * segmentIndex by both speakCurrentSegment helpers.
	 */
	private String[] segments;
	private int segmentIndex;
	/**
	 * When false, the first completion broadcast ends the preview, because there is no next
	 * segment to schedule.
	 */
	private boolean multiSegment;
	/**
	 * Stays true from a fresh start until showPreviewState, so a preview click while it is true
	 * resumes rather than restarting from segment 0.
	 */
	private boolean speaking = false;
	private RelativeLayout replayLayout;
	private SharedPreferences voicepref;  //存储发音人的类型
	private SharedPreferences lightPref;
	/**
	 * Gap between segments; the receiver multiplies it by 1000, so 5 gives a 5000 ms delay.
	 */
	private int intervalSeconds=5;
	private boolean paused = false;
	private Handler handler;
	private long pauseStartMillis;
	// 暂停期间某段播放完毕时刻的毫秒数，用于和暂停时刻的毫秒进行时间差
	private long lastSpeakMillis;
	private MyReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_voice);
		handler = new Handler();
		//获得用户设置的朗读者类型
		voicepref = getSharedPreferences("isVoice", MODE_PRIVATE);
		speakerType = voicepref.getString("speaker", "女声");
		// Only the two labels are recognised; any other stored value maps to "4".
		if("女声".equals(speakerType)){
			speakerType = "0";
		}else if("男声".equals(speakerType)){
			speakerType = "1";
		}else{
			speakerType = "4";
		}
		
		titleEdit = (EditText) findViewById(R.id.title_edit);
		saveTv = (TextView) findViewById(R.id.save_tv);
		textEdit = (EditText) findViewById(R.id.text_edit);
		auditionLayout = (RelativeLayout) findViewById(R.id.audition_tv);
		backButton = (ImageView) findViewById(R.id.modify_backbtn);
		insertButton = (TextView) findViewById(R.id.insert_but);
		playVoiceText = (TextView) findViewById(R.id.play_voice_tv);
		playVoiceIcon = (ImageView) findViewById(R.id.play_voice_iv);
	    replayLayout = (RelativeLayout) findViewById(R.id.replay_tv);
	    lightPref =getSharedPreferences("light", MODE_PRIVATE);
	    
		//返回按钮点击事件
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder build = new AlertDialog.Builder(AddVoiceLightSingleActivity.this);
				build.setTitle("提示");
				build.setMessage("是否放弃对资料的编辑");
				build.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				build.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				build.show();
			}
		});
		
		//试听按钮点击事件
		auditionLayout.setOnClickListener(new View.OnClickListener() {
			private void speakCurrentSegment() {
				// Speaks nothing while paused, and unlike the receiver's helper it does not record
				// lastSpeakMillis.
				if(!paused){
					AudioSyntherUtils.getInstance().speak(segments[segmentIndex], AddVoiceLightSingleActivity.this, "5", speakerType);
				}
			}
			@Override
			public void onClick(View v) {
				String playbutton = playVoiceText.getText().toString();
				String str=textEdit.getText().toString();
				// The label reads "停止" only while speech is running, so this branch pauses it.
				if("停止".equals(playbutton)){
					AudioSyntherUtils.getInstance().pause();
					playVoiceText.setText("试听");
					playVoiceIcon.setImageResource(R.drawable.playvoice);
					paused = true;
					pauseStartMillis=System.currentTimeMillis();
				}else{
					
					// speaking is still true, so a preview was paused part way through. If
					// lastSpeakMillis is 0, nothing came due during the pause and nothing is
					// scheduled here.
					if(speaking){
						paused = false;
						AudioSyntherUtils.getInstance().resume();
						//暂停时刻到段落播放完毕时刻的毫秒数不超过5000，则将时间差作为延时播放毫秒数，否则默认延时5秒播放
						if(lastSpeakMillis != 0){//暂停期间有段落播放完毕
							// With pauseStartMillis 10000 and lastSpeakMillis 12000, the delay is
							// 2000 ms. With 17000 the gap is 7000, which is capped to 5000.
							final long delay = lastSpeakMillis - pauseStartMillis <= 5000 ? lastSpeakMillis - pauseStartMillis : 5000;
							lastSpeakMillis = 0;//清零，防止下次重复计时
							handler.postDelayed(()->speakCurrentSegment(), delay);
						}
					}else{
						segments = null;
						// "A【停顿】B" gives ["A","B"] and sets multiSegment. Trailing markers are
						// dropped by split, so text made only of markers gives an empty array.
						segments = str.split("【停顿】");
						if(segments.length == 0){
							segments = new String[]{""}; // only pause markers: played as empty text
						}
						if(segments.length >1){
							multiSegment = true;
						}else{
							multiSegment = false;
						}
						segmentIndex = 0;
						AudioSyntherUtils.getInstance().speak(segments[segmentIndex], AddVoiceLightSingleActivity.this, "5", speakerType);
						speaking = true;
					}
					playVoiceText.setText("停止");
					playVoiceIcon.setImageResource(R.drawable.stopvoice);
				}
			}
		});
		
		//保存按钮点击事件
		saveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The body is checked before the title, so with both empty only the body prompt is
				// shown.
				if(StringUtils.isEmptyObject(textEdit.getText().toString())){
					ToastUtils.showToast(AddVoiceLightSingleActivity.this, "请输入正文");
				}else if(StringUtils.isEmptyObject(titleEdit.getText().toString())){
					ToastUtils.showToast(AddVoiceLightSingleActivity.this, "请输入标题");
				}else{
					SharedPreferences.Editor editor =lightPref.edit();
					// Three slots are filled in order. A slot is free when its title is empty, and
					// text and title are written together. If all three titles are set, no key is
					// written, a notice is shown and the screen stays open.
					if("".equals(lightPref.getString("singleonetitle", ""))){
						editor.putString("singleonetext", textEdit.getText().toString());
						editor.putString("singleonetitle", titleEdit.getText().toString());
					}
					else if(!"".equals(lightPref.getString("singleonetitle", ""))){
						if("".equals(lightPref.getString("singletwotitle", ""))){
							editor.putString("singletwotext", textEdit.getText().toString());
							editor.putString("singletwotitle", titleEdit.getText().toString());	
						}
						else if(!"".equals(lightPref.getString("singleonetitle", ""))
						&&!"".equals(lightPref.getString("singletwotitle", ""))){
							if("".equals(lightPref.getString("singlethreetitle", ""))){
								editor.putString("singlethreetext", textEdit.getText().toString());
								editor.putString("singlethreetitle", titleEdit.getText().toString());
							}else{
								ToastUtils.showToast(AddVoiceLightSingleActivity.this, "最多只能保存三条");
								return;
							}
						}
						
					}
					// commit writes synchronously before finish, and setResult(1) tells the caller
					// that a slot was filled.
					editor.commit();

					Toast.makeText(AddVoiceLightSingleActivity.this, "保存成功", Toast.LENGTH_SHORT).show();;
					setResult(1);
					finish();
				}
			}
		});
		
		//插入按钮点击事件
		insertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// A selection start below zero or at the end of the text both lead to appending
				// the marker.
				int index = textEdit.getSelectionStart(); //获取光标所在位置        
                Editable editable = textEdit.getEditableText();
                if(index < 0 || index >= editable.length() ){
                    editable.append("【停顿】");
                }
                else{  
                    editable.insert(index,"【停顿】");
                }
			}
		});
		
		//重播按钮点击事件
		replayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Stopping speech, dropping queued segment callbacks and clearing pause state
				// keeps a stale delayed segment or timestamp from firing into the new run.
				AudioSyntherUtils.getInstance().stop();//停止当前内容的播放
				handler.removeCallbacksAndMessages(null);
				paused = false;
				lastSpeakMillis = 0;
				String str=textEdit.getText().toString();
				segments = null;
				segments = str.split("【停顿】");
				if(segments.length == 0){
					segments = new String[]{""}; // only pause markers: played as empty text
				}
				if(segments.length >1){
					multiSegment = true;
				}else{
					multiSegment = false;
				}
				segmentIndex = 0;
				AudioSyntherUtils.getInstance().speak(segments[segmentIndex], AddVoiceLightSingleActivity.this, "5", speakerType);
				speaking = true;
				playVoiceText.setText("停止");
				playVoiceIcon.setImageResource(R.drawable.stopvoice);
			}
		});
		
		//用于接收文字转语音播放完成的消息
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("edu.jju.broadcastreceiver");
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
		// the activity.
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queued callbacks are removed before speech stops, so no delayed segment calls speak
		// after destruction.
		handler.removeCallbacksAndMessages(null);
		AudioSyntherUtils.getInstance().stop();
		unregisterReceiver(receiver);
	};
	@Override
	public void onPause() {
		super.onPause();
	};
	@Override
	public void onRestart(){
		super.onRestart();
	};
	
	/**
	 * Resets the button and speaking so the next preview click starts over. paused is left
	 * unchanged.
	 */
	public void showPreviewState() {
		playVoiceText.setText("试听");
        playVoiceIcon.setImageResource(R.drawable.playvoice);
        speaking = false;
    }
    
    /**
     * Inner class, so it reads and updates the activity's segment, pause and timing fields
     * directly.
     */
    public class MyReceiver extends BroadcastReceiver{
    	/**
    	 * While paused, it records when the segment came due, which lets the resume branch compute
    	 * its remaining delay.
    	 */
    	private void speakCurrentSegment() {
			if(!paused){
				AudioSyntherUtils.getInstance().speak(segments[segmentIndex], AddVoiceLightSingleActivity.this, "5", speakerType);
			}else{
				lastSpeakMillis = System.currentTimeMillis();
			}
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if(multiSegment){
				// With 3 segments, the broadcasts after segments 0 and 1 schedule segments 1 and
				// 2. The third broadcast makes the index 3, which is not below 3, and the preview
				// ends.
				segmentIndex++;
				if(segmentIndex >= segments.length){
					showPreviewState();
				}else{
					handler.postDelayed(()->speakCurrentSegment(), (intervalSeconds * 1000));//每段播放间隔一定时间，再播放下一段
				}
			}else{
				showPreviewState();
			}
	    }
    }
}
