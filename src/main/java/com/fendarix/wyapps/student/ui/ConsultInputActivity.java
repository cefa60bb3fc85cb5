/*
 * Form that either saves a new LeaveWord entry or, when started with isReply, saves a reply to the
 * entry at the given position in StudentApplication's list. The yes button checks for non-blank
 * text and for a pending save, then sends the entry through RequestSender with id 4113. Both
 * callbacks post to ConsultInputHandler, which clears isRunning and shows a toast. On success it
 * returns result 5 with isConsultInput, so ConsultFragment reloads page 1; on failure the screen
 * stays open for another try.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import unnamed.ApiException;
import unnamed.DateUtil;
import com.dravofen.site.leaveword.domain.LeaveWord;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class ConsultInputActivity extends BaseActivity implements ResultCallback {
	private final String TAG = ConsultInputActivity.class.getSimpleName();
	private TextView topTitle;
	private TextView title;
	private EditText editContent;
	private CheckBox checkBox;
	private StudentApplication studentApplication;
	private Boolean isReply = false;
	/**
	 * Read from the "position" extra in onCreate, where it defaults to -1.
	 */
	private int position = 0;
	/**
	 * Starts from the "isOpen" extra (default 1) to preset the checkbox; saveReplyData overwrites
	 * it with the checkbox state.
	 */
	private int open;
	private ConsultInputHandler myHandler;
	private Boolean isRunning= false;

	/**
	 * New entries start unanswered (status 0) with open 0, dated now, and carry the trimmed text.
	 */
	private void saveConsultData(){
		LeaveWord leaveWord = new LeaveWord();
		leaveWord.setLeaveDate(DateUtil.getNowString());
		leaveWord.setStatus(0);
		leaveWord.setOpen(0);
		String content = editContent.getText().toString().trim();
		leaveWord.setContent(content);
		RequestSender.sendSaveRequest(this, this, 4113, true, leaveWord);
	}

	/**
	 * Edits a copy of the shared list entry, so a failed save leaves the list as it was; after a
	 * successful one ConsultFragment reloads the list. Status 1 marks the entry answered, and the
	 * open flag comes from the checkbox.
	 */
	private void saveReplyData(){
		LeaveWord lw = JSON.parseObject(JSON.toJSONString(studentApplication.getLeaveWordList().get(position)), LeaveWord.class);
		lw.setStatus(1);
		lw.setOpen(0);
		String content = editContent.getText().toString().trim();
		lw.setReplyContent(content);
		lw.setReplyDate(DateUtil.getNowString());
		// Replaces the open value of 0 set above with the checkbox state: checked gives 1,
		// unchecked 0.
		open = checkBox.isChecked() ? 1 : 0;
		lw.setOpen(open);
		RequestSender.sendSaveRequest(this, this, 4113, true, lw);
	}

	public void consultInputBackBtn(View v){
		finish();
	}

	/**
	 * Both branches make the same checks in the same order: blank text first, then a pending save.
	 * isRunning is set before sending, so a second tap shows a toast instead of sending again.
	 */
	public void consultInputYesBtn(View v){
		if(isReply){
			//回复信息
			if (StringUtils.isEmptyObject(editContent.getText().toString().trim())){
				Toast.makeText(this,
						"请输入回复内容",
						Toast.LENGTH_LONG).show();
			} else if (isRunning){
				Toast.makeText(this,
						"上一条信息正在上传，请稍后再上传",
						Toast.LENGTH_LONG).show();
			} else {
				isRunning = true;
				saveReplyData();
			}
		}else{
			if (StringUtils.isEmptyObject(editContent.getText().toString().trim())){
				Toast.makeText(this,
						"请输入留言内容",
						Toast.LENGTH_LONG).show();
			} else if (isRunning){
				Toast.makeText(this,
						"上一条信息正在上传，请稍后再上传",
						Toast.LENGTH_LONG).show();
			} else {
				isRunning = true;
				saveConsultData();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_input);
		Intent intent = getIntent();
		isReply = intent.getBooleanExtra("isReply", false);
		position = intent.getIntExtra("position", -1);
		// When ConsultFragment passes no isOpen (an unanswered entry), this default leaves the
		// checkbox checked.
		open = intent.getIntExtra("isOpen", 1);
		studentApplication = ((StudentApplication) getApplication());
		myHandler = new ConsultInputHandler(this);
		topTitle = ((TextView)findViewById(R.id.consult_input_toptext));
		editContent = ((EditText)findViewById(R.id.consult_input_edit_content));
		checkBox = ((CheckBox)findViewById(R.id.consult_checkbox));
		// Reply mode hides the title, prefills the edit box with any existing reply, and shows the
		// checkbox and its info text.
		if (isReply){
			title = ((TextView)findViewById(R.id.consult_input_title_text));
			title.setVisibility(View.GONE);
			String content = intent.getStringExtra("content");
			editContent.setText(content);
			topTitle.setText("管理员回复");
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(open == 1);
			TextView checkBoxInfo = ((TextView)findViewById(R.id.consult_checkbox_info));
			checkBoxInfo.setVisibility(View.VISIBLE);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so ConsultFragment does not receive result code 5 and
		// does not reload.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCallbackFromThread(int functionId, Map<String, String> paramMap, ResponseData gsonResponse) {
		if (functionId == 4113){
			Message msg = myHandler.obtainMessage();
			msg.what = functionId;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int functionId, Map<String, String> paramMap, ApiException e){
		if (functionId == 4113){
			Message msg = myHandler.obtainMessage();
			msg.what = functionId;
			// arg1 of 1 marks a failure; the handler checks arg1 before what.
			msg.arg1 = 1;
			myHandler.sendMessage(msg);
		}
	}

	public class ConsultInputHandler extends Handler {
		public WeakReference<ConsultInputActivity> activityRef;

		public ConsultInputHandler(ConsultInputActivity activity) {
			activityRef = new WeakReference<ConsultInputActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConsultInputActivity theActivity = activityRef.get();
			if (theActivity == null || theActivity.isFinishing()) {
				return;
			}
			try {
				// Cleared on both outcomes, so the user can tap again after a failed save.
				isRunning = false;
				if (msg.arg1 == 1) {
					Toast.makeText(theActivity, "数据上传失败，请重试", Toast.LENGTH_LONG).show();
				} else if (msg.what == 4113) {
					Toast.makeText(theActivity, "数据上传成功", Toast.LENGTH_LONG).show();
					// Serves only as a carrier for the result data;
					// ConsultFragment.onActivityResult reads just the isConsultInput extra.
					Intent aIntent = new Intent(theActivity, ConsultFragment.class);
					aIntent.putExtra("isConsultInput", true);
					theActivity.setResult(5, aIntent);
					theActivity.finish();
				}
			} catch (Exception e) {
				Logger.logError(TAG, e);
			}
		}
	}
}
