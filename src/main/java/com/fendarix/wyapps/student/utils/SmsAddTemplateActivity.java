/*
 * Lets the user type one SMS template and saves it by sending a MessageTemplate through
 * RequestSender with request code 66129, with this activity as its own ResultCallback. The
 * template id and the starting text both come from the launching intent. The save button stays
 * disabled while the request is pending and is enabled again only on failure, because success
 * closes the screen.
 */
package com.fendarix.wyapps.student.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

import java.util.Map;

import unnamed.ApiException;
import unnamed.MessageTemplate;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Adds one SMS template, or edits the one given by the "templateId" and "templateContent" extras.
 * The template is saved with request 66129 (ApiClient.addMessageTemplate: insert without an id,
 * update with one); on success the screen closes with result code 15, on which
 * SMSTemplateActivity reloads its list.
 */
public class SmsAddTemplateActivity extends BaseActivity implements ResultCallback {

	private EditText contentEdit;
	private Button saveBtn;
	private String templateId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_add_template);
		// Stays null when the intent has no "templateId" extra, and is passed to setId unchanged.
		templateId = getIntent().getStringExtra("templateId");

		contentEdit = (EditText) findViewById(R.id.sms_add_template_content_edit);
		contentEdit.setText(getIntent().getStringExtra("templateContent"));

		ImageView backBtn = (ImageView) findViewById(R.id.sms_add_template_backbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		saveBtn = (Button) findViewById(R.id.sms_add_template_save);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so text made only of spaces counts as empty and is refused with a toast
				// before any request is sent.
				String content = contentEdit.getText().toString().trim();
				if (StringUtils.isEmptyObject(content)) {
					ToastUtil.showToast(SmsAddTemplateActivity.this, "请输入模板内容");
					return;
				}
				MessageTemplate template = new MessageTemplate();
				template.setId(templateId);
				template.setContent(content);
				// Disabled before sending so a second tap cannot send a duplicate request; only
				// onCallbackFromThreadWithFail turns it back on.
				saveBtn.setEnabled(false);
				RequestSender.sendRequest(SmsAddTemplateActivity.this, SmsAddTemplateActivity.this, 66129, true, template);
			}
		});
	}

	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> params, ResponseData responseData) {
		// This screen sends only request 66129, so callbacks with any other code change nothing.
		if (requestCode == 66129) {
			setResult(15);
			finish();
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, ApiException exception) {
		saveBtn.setEnabled(true);
		// A null exception or an empty message falls back to the generic failure text.
		if (exception != null && StringUtils.isNotEmptyObject(exception.getMessage())) {
			ToastUtil.showToast(this, exception.getMessage());
		} else {
			ToastUtil.showToast(this, "操作失败");
		}
	}
}
