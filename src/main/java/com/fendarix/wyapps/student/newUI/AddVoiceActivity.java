/*
 * Screen for writing a titled voice text, previewing it with the iFlytek speech synthesizer and
 * saving it into one of three slots in the "voice" preferences file. The insert button places 【停顿】
 * markers into the text, and the preview replaces each 停顿 before speaking. The preview button
 * works as a toggle by reading its own label, while synthesizer callbacks switch that label and
 * its icon between play and stop. Saving needs both a title and a body, sets result 1 and closes
 * the screen; onDestroy stops and frees the last synthesizer created.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.android.common.StringUtil;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ToastUtils;

public class AddVoiceActivity extends BaseActivity {
	
	private EditText textEdit;
	private EditText titleEdit;
	/**
	 * 返回按钮
	 */
	private ImageView back;
	/**
	 * Inserts the 【停顿】 marker at the cursor.
	 */
	private TextView insertBut;
	/**保存**/
	private TextView saveTv;
	/**试听**/
	private RelativeLayout auditionTv;
	/**试听和停止**/
	private TextView playvoiceTv;
	/**试听按钮图片**/
	private ImageView playvoiceIv;
	/**内容**/
	private String  text;
	/**标题**/    
	private String title;
	/**
	 * Private preferences file "voice" holding the three title/text slot pairs written on save.
	 */
	private SharedPreferences  sp;
	/** 语音合成 */
	private SpeechSynthesizer mySynthesizer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_voice);
		titleEdit = (EditText) findViewById(R.id.title_edit);
		saveTv = (TextView) findViewById(R.id.save_tv);
		textEdit = (EditText) findViewById(R.id.text_edit);
		auditionTv = (RelativeLayout) findViewById(R.id.audition_tv);
		back = (ImageView) findViewById(R.id.modify_backbtn);
		insertBut = (TextView) findViewById(R.id.insert_but);
		playvoiceTv = (TextView) findViewById(R.id.play_voice_tv);
		playvoiceIv = (ImageView) findViewById(R.id.play_voice_iv);
		sp=this.getSharedPreferences("voice", Context.MODE_PRIVATE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//弹出对话框提示，是否放弃编辑
				 AlertDialog.Builder dialog=new AlertDialog.Builder(AddVoiceActivity.this);
				 dialog.setTitle("提示");
				 dialog.setMessage("是否放弃对资料的编辑");
				 dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						AddVoiceActivity.this.finish();
					}
				 });
				 dialog.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				 });
				 dialog.show();
				
			}
		});
		//试听功能，讯飞语音合成
		auditionTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// The label doubles as the playback state: 停止 means speech is running, and
				// anything else starts it.
				String stop=playvoiceTv.getText().toString();
				String content=textEdit.getText().toString();
				mySynthesizer  = SpeechSynthesizer.createSynthesizer(AddVoiceActivity.this, myInitListener);
				//设置发音人
				mySynthesizer.setParameter("voice_name", "xiaoyan"); 
				//设置合成音调
				mySynthesizer.setParameter("pitch", "50");
				//设置合成音量  
				mySynthesizer.setParameter("volume", "50");
				// Each 停顿 is replaced by a run of 、 before speaking, so the marker word itself is
				// not read; the 【】 brackets added by the insert button stay in the text.
				String text = content.replaceAll("停顿", "、、、、、、、、"); 
				if ("停止".equals(stop)) {
					                 mySynthesizer.stopSpeaking();
					                 playvoiceTv.setText("试听");
					                 playvoiceIv.setImageResource(R.drawable.playvoice);
				                 	} else {
					                 //开始合成 
					                 mySynthesizer.startSpeaking(text, new SynthesizerListener() {
						                 @Override
						                 public void onSpeakBegin() {
						                 }
						
						                 @Override
						                 public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
						                 }
						
						                 @Override
						                 public void onSpeakPaused() {
						                	 
						                 }
						
						                 @Override
						                 public void onSpeakResumed() {
						                 }
						
						                 @Override
						                 public void onSpeakProgress(int arg0, int arg1, int arg2) {
						                	// Progress callbacks switch the control to its stop
						                	// look, which the next click reads as playing.
						                	playvoiceIv.setImageResource(R.drawable.stopvoice);
						                	playvoiceTv.setText("停止");   
						                 }
						
						                 @Override
						                 public void onCompleted(SpeechError arg0) {
							                 // On completion, with or without an error, the
							                 // control returns to 试听 so that the next click plays
							                 // again.
							                 playvoiceIv.setImageResource(R.drawable.playvoice);
							                 playvoiceTv.setText("试听");
						                 }
						
						                 @Override
						                 public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
										
						                 }
						             });
				                 }
			}
		});
		//保存,将文字存入，本地
		saveTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // The body is checked before the title, so with both empty only the body prompt
				 // shows.
				 if(StringUtil.isBlank(textEdit.getText().toString())){
						ToastUtils.showToast(AddVoiceActivity.this, "请输入正文");
					}else if(StringUtil.isBlank(titleEdit.getText().toString())){
						ToastUtils.showToast(AddVoiceActivity.this, "请输入标题");
					}else{
						// Slots are filled in order: addtitle, increasetitle, appendtitle. An
						// empty title counts as a free slot. When all three are taken, nothing is
						// written and the user is told so; the screen stays open.
						SharedPreferences.Editor edit=sp.edit();
						if("".equals(sp.getString("addtitle", ""))){
								edit.putString("addtext", textEdit.getText().toString());
								edit.putString("addtitle", titleEdit.getText().toString());
						}else if(!"".equals(sp.getString("addtitle", ""))&&"".equals(sp.getString("increasetitle", ""))){
								edit.putString("increasetext", textEdit.getText().toString());
								edit.putString("increasetitle", titleEdit.getText().toString());
							}else if(!"".equals(sp.getString("addtitle", ""))&&!"".equals(sp.getString("increasetitle", ""))&&"".equals(sp.getString("appendtitle", ""))){
								edit.putString("appendtext", textEdit.getText().toString());
								edit.putString("appendtitle", titleEdit.getText().toString());
							}else{
								ToastUtils.showToast(AddVoiceActivity.this, "最多只能保存三条");
								return;
							}
						// commit writes synchronously, before the success toast and finish.
						edit.commit();
						Toast.makeText(AddVoiceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						// Result 1 tells the calling screen that a slot was filled.
						setResult(1);
						AddVoiceActivity.this.finish();
					 }	
				}
		});
		insertBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = textEdit.getSelectionStart();
				String textStr = "【停顿】";
				Editable editable = textEdit.getEditableText();
				// A negative selection or a cursor at the end appends; otherwise the marker goes
				// in at the cursor, so index 2 in "abcd" gives "ab【停顿】cd".
				if (index < 0 || index >= editable.length()) {
					editable.append(textStr);
				} else {
					editable.insert(index, textStr);
				}
			}
		});

	}
	@Override
	protected void onDestroy() {
		// Stops any speech still playing, then frees the engine, before the screen goes away.
		if (mySynthesizer != null) {
			mySynthesizer.stopSpeaking();
			mySynthesizer.destroy();
			mySynthesizer = null;
		}
		super.onDestroy();
	}
	 /*** 初始化监听。 */
	 private InitListener myInitListener = new InitListener() {
		 @Override
		 public void onInit(int code) {
			 // Only logs the init result code; nothing waits for it before speaking.
			 Log.d(  "mySynthesiezer:","InitListener init() code = " + code);
		 }
	 };
}
