/*
 * Lets the user write a titled text, preview it through the shared AudioSyntherUtils speech
 * instance, and save it into one of five title/text slots in the "voice" preferences. The text is
 * split on the 【停顿】 marker into segments. The first segment is spoken on tap, and each broadcast
 * with action "edu.jju.broadcastreceiver" that reaches MyReceiver advances segmentIndex and
 * schedules the next segment after a 5-second gap. The click handlers and the receiver share
 * isStarted, isPaused, pauseTime and speakTime to pause, resume and restart playback. onDestroy
 * clears pending posts and unregisters the receiver.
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

public class AddVoiceActivity extends BaseActivity {
    public ImageView backButton;
	public EditText  titleEdit,contentEdit;
	public TextView saveView;
	public RelativeLayout   auditionLayout,replayLayout;
	public TextView playText,insertButton;
	public ImageView playIcon;
	public SharedPreferences voicePrefs;
	public SharedPreferences settingsPrefs;
	public String speakerType;// 设置哪个发音人
	/**
	 * The pieces of the content between 【停顿】 markers, rebuilt on first play or replay.
	 * segmentIndex points at the piece being spoken.
	 */
	public String[] segments;
	/**
	 * True when there is more than one segment. Only then does a broadcast move on to the next
	 * piece instead of ending playback.
	 */
	public boolean hasSegments;
	public int segmentIndex;
	public Handler handler;
    /**
     * Time of the last 停止 tap. speakTime is when a queued segment came due while paused, or 0 when
     * none is waiting.
     */
    public long pauseTime;
    public long speakTime;
    private MyReceiver r1;

    
	 public boolean isStarted = false;   // 是否已经开始播放
	  
	    /**
	     * Multiplied by 1000 to give the receiver's gap between segments.
	     */
	    public int delaySeconds = 5;        // 每段之间的延时秒数
      public boolean isPaused=false;
	/**
	 * Upper bound in milliseconds on the wait before a held segment is spoken after resuming.
	 */
	private final static long PLAY_GAP_TIME = 5000L;//间隔时间
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_voice);
		// Created on the main thread. Delayed segment speaks are posted here and removed in
		// onDestroy.
		handler=new Handler();
		settingsPrefs=getSharedPreferences("isVoice", Context.MODE_PRIVATE);
		// Reads the chosen voice from the "isVoice" preferences, defaulting to 女声, and maps it to
		// a speaker code: 女声 gives "0", 男声 gives "1", any other stored value gives "4".
		String speaker = settingsPrefs.getString("speaker", "女声");
        // 根据设置获取发音人编码
        if ("女声".equals(speaker)) {
            speakerType = "0";
        } else if ("男声".equals(speaker)) {
            speakerType = "1";
        } else {
            speakerType = "4";
        }
		initView();
	
		 // Registered here and unregistered in onDestroy. Without it, segments after the first are
		 // never advanced.
		 r1 = new MyReceiver();
	        IntentFilter f = new IntentFilter();

	        f.addAction("edu.jju.broadcastreceiver");
	        this.registerReceiver(r1, f);
		
		
	}
	
	private void initView(){
		titleEdit=(EditText)findViewById(R.id.title_edit);
		saveView=(TextView)findViewById(R.id.save_tv);
	
		contentEdit=(EditText)findViewById(R.id.text_edit);
		auditionLayout=(RelativeLayout)findViewById(R.id.audition_tv);
		backButton=(ImageView)findViewById(R.id.modify_backbtn);
		insertButton=(TextView)findViewById(R.id.insert_but);
		playText=(TextView)findViewById(R.id.play_voice_tv);
		playIcon=(ImageView)findViewById(R.id.play_voice_iv);
		replayLayout=(RelativeLayout)findViewById(R.id.replay_tv);
		voicePrefs=getSharedPreferences("voice", MODE_PRIVATE);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks before leaving: 放弃 finishes without saving, and 继续编辑 only closes the
				// dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(AddVoiceActivity.this);
				  builder.setTitle("提示");
				  builder.setMessage("是否放弃对资料的编辑");
				  builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
						       finish();
					        }
					    });

					    builder.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
				
					        	
					        }
					    });
					    builder.show();
			}
		});
		auditionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    String buttonText = playText.getText().toString();
			    final String content = contentEdit.getText().toString();
			    // The button label doubles as the state. 停止 means playback is active, so this tap
			    // pauses speech and records pauseTime.
			    if ("停止".equals(buttonText)) {
			        // 点击“停止”时，暂停当前播放并切换按钮为“试听”
			        AudioSyntherUtils.getInstance().pause();
			        playText.setText("试听");
			        playIcon.setImageResource(R.drawable.playvoice);
			        isPaused=true;
			        pauseTime = System.currentTimeMillis();
			        return;
			    }
			    // 若已经开始过，无论是暂停还是恢复，都尝试调用 resume()
			    if (isStarted) {
			        isPaused=false;
			        AudioSyntherUtils.getInstance().resume();
			        if (speakTime != 0) {
			            // Pausing at 10,000 ms with a segment due at 12,000 ms gives a 2,000 ms
			            // wait. A segment due at 18,000 ms gives 8,000 ms, which is capped to
			            // 5,000.
			            long delayMillis = (speakTime - pauseTime) <= PLAY_GAP_TIME ? (speakTime - pauseTime) : PLAY_GAP_TIME;
			            // Cleared so the held segment is scheduled only once.
			            speakTime = 0;
			            handler.postDelayed(() -> speakCurrentSegment(), delayMillis);
			        }
			    } else {
			        // 如果从未播放过，则初始化分段，并启动第一段播放，同时标记为已开始
			        segments = null;
			        // split gives one element for empty text but none for pause markers
			        // alone. Text with no marker is played as a single segment.
			        segments = content.split("【停顿】");
			        if (segments.length == 0) {
			        	segments = new String[]{""}; // only pause markers: played as empty text
			        }
			        // "a【停顿】b" yields two segments and sets hasSegments. "a【停顿】" yields only "a",
			        // because split drops trailing empty strings.
			        if (segments.length > 1) {
			            hasSegments = true;
			        } else {
			            hasSegments = false;
			        }
			        segmentIndex = 0;
			        AudioSyntherUtils.getInstance().speak(segments[segmentIndex], AddVoiceActivity.this, "5", speakerType);
			        isStarted = true;
			    }
			    playText.setText("停止");
			    playIcon.setImageResource(R.drawable.stopvoice);
			}

		    // Unlike the receiver's version, this does nothing when paused and records no
		    // speakTime.
		    private void speakCurrentSegment() {
		        if (!isPaused) {
                    AudioSyntherUtils instance = AudioSyntherUtils.getInstance();
                    instance.speak(segments[segmentIndex], AddVoiceActivity.this, "5", speakerType);
                }
		    }
		});
		
		saveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Content is checked before title, so when both are empty only the content prompt
				// is shown.
				if (StringUtils.isEmptyObject(contentEdit.getText().toString())){
					ToastUtils.showToast(AddVoiceActivity.this, "请输入正文");
				}else if (StringUtils.isEmptyObject(titleEdit.getText().toString())){
					ToastUtils.showToast(AddVoiceActivity.this, "请输入标题");
				}else{
				SharedPreferences.Editor editor=voicePrefs.edit();
				// Stores the entry in the first slot whose title is still empty, in the order add,
				// increase, append, increase1, append1. A slot counts as empty only when its title
				// is "". When all five are taken, nothing is stored and the screen stays open.
				if ("".equals(voicePrefs.getString("addtitle", ""))){
					editor.putString("addtext", contentEdit.getText().toString());
					editor.putString("addtitle", titleEdit.getText().toString());
					
				}else if(!"".equals(voicePrefs.getString("addtitle", ""))&&"".equals(voicePrefs.getString("increasetitle", ""))){
					editor.putString("increasetext", contentEdit.getText().toString());
					editor.putString("increasetitle", titleEdit.getText().toString());
					
				}else if (!"".equals(voicePrefs.getString("addtitle", ""))&&!"".equals(voicePrefs.getString("increasetitle", ""))&&"".equals(voicePrefs.getString("appendtitle", ""))){
					editor.putString("appendtext", contentEdit.getText().toString());
					editor.putString("appendtitle", titleEdit.getText().toString());
				}else if (!"".equals(voicePrefs.getString("addtitle", ""))&&!"".equals(voicePrefs.getString("increasetitle", ""))&&
						!"".equals(voicePrefs.getString("appendtitle", ""))&&"".equals(voicePrefs.getString("increase1title", ""))){
					editor.putString("increase1text", contentEdit.getText().toString());
					editor.putString("increase1title", titleEdit.getText().toString());
				}else if (!"".equals(voicePrefs.getString("addtitle", ""))&&!"".equals(voicePrefs.getString("increasetitle", ""))&&
						!"".equals(voicePrefs.getString("appendtitle", ""))&&!"".equals(voicePrefs.getString("increase1title", ""))
						&&"".equals(voicePrefs.getString("append1title", ""))){
					editor.putString("append1text", contentEdit.getText().toString());
					editor.putString("append1title", titleEdit.getText().toString());
				}else{
					ToastUtils.showToast(AddVoiceActivity.this, "保存失败，语音已满");
					return;
				}
				// commit writes synchronously, so the stored slot is in place before result code 1
				// is returned and the screen closes.
				editor.commit();
				Toast.makeText(AddVoiceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				AddVoiceActivity.this.setResult(1);
				finish();
				
				}
			}
		});
		
		insertButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getSelectionStart is negative when there is no cursor. That case and a cursor at
				// the end both append, and any other position gets the marker inserted at the
				// cursor.
				int index = contentEdit.getSelectionStart();//获取光标所在位置
				Editable edit = contentEdit.getEditableText();//获取EditText的文字
				if (index < 0 || index >= edit.length()){
					edit.append("【停顿】");//在末尾追加文字
					}else{
					edit.insert(index, "【停顿】");//光标所在位置插入文字
					}
			}
		});
		
	replayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops current speech and restarts from the first segment whatever the previous
				// state. It re-splits the current text, so edits made since the last play are
				// picked up.
				AudioSyntherUtils.getInstance().stop();
				isPaused=false;
				String content = contentEdit.getText().toString();
				 segments = null;
			        segments = content.split("【停顿】");
			        if (segments.length == 0) {
			        	segments = new String[]{""}; // only pause markers: played as empty text
			        }
			        if (segments.length > 1) {
			            hasSegments = true;
			        } else {
			            hasSegments = false;
			        }
			        segmentIndex = 0;
			        AudioSyntherUtils.getInstance().speak(segments[segmentIndex], AddVoiceActivity.this, "5", speakerType);
			        isStarted = true;
			    playText.setText("停止");
				playIcon.setImageResource(R.drawable.stopvoice);
					
			}
		});

	}
	  /**
     * 重置播放状态，将文字恢复为“试听”，并清除开始播放标记
     */
    public void resetPlayState() {
        // Called from MyReceiver once past the last segment. With isStarted false, the next 试听 tap
        // re-splits the text and starts over.
        playText.setText("试听");
        playIcon.setImageResource(R.drawable.playvoice);
        isStarted = false;
    }
	@Override
	public void onDestroy() {
		super.onDestroy(); 
		// Drops pending delayed speaks so none run after destruction, then stops speech and
		// unregisters the receiver added in onCreate.
		handler.removeCallbacksAndMessages(null);
		AudioSyntherUtils.getInstance().stop();
		unregisterReceiver(r1);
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
	  * Treats each matching broadcast as the end of the current segment.
	  */
	 public class MyReceiver extends BroadcastReceiver {
	        // 在onReceive中实现我们处理逻辑

	        public void onReceive(Context context, Intent intent) {

	            // With three segments, broadcasts move segmentIndex to 1 and then 2, each spoken
	            // after 5,000 ms. The third broadcast reaches 3 and resets the button.
	            if (hasSegments) {
                    segmentIndex++;
                    if (segmentIndex >= segments.length) {
                        // 全部播放完毕后重置状态，但保留 segments 数组
                        resetPlayState();
                    } else {
                        handler.postDelayed(() -> speakCurrentSegment(), delaySeconds*1000);
                    }
                }else{
                    resetPlayState();


                }
	        }
	        /**
	         * If the gap ends while paused, the segment is not spoken. speakTime is stamped
	         * instead, so the next 试听 tap can speak it.
	         */
	        private void speakCurrentSegment() {
	              if (!isPaused) {
	                    AudioSyntherUtils instance = AudioSyntherUtils.getInstance();
	                    instance.speak(segments[segmentIndex], AddVoiceActivity.this, "5", speakerType);
	                }else {
	                    speakTime = System.currentTimeMillis();
	                }
            }
	    }

}
