/*
 * Saves what the user writes as a mood on the device: publish reads the edit box, appends one
 * entry to the stored list and closes the screen. The back button closes without saving.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ToastUtils;

import unnamed.DateUtil;

/**
 * 发表说说：圈子列表顶部的按钮打开本界面。圈子在程序里没有服务端接口，
 * 写下的心情按发表先后存在本机当前用户的偏好文件里（键 MyMoods，JSON 数组，每条 content/date）。
 */
public class TalkAboutActivity extends BaseActivity {

	/**
	 * The edit box that publish reads.
	 */
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_about);
		content = (EditText) findViewById(R.id.content_edit);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.talk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	private void publish() {
		// Trimming makes text of only spaces or newlines count as empty, so it shows the hint
		// toast and the screen stays open.
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			ToastUtils.showToast(this, "说点什么吧");
			return;
		}
		// The preferences file is named by the current user id, so each user on the device keeps a
		// separate list.
		SharedPreferences prefs = getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE);
		// The "[]" default gives an empty array the first time. The whole array is read, extended
		// and written back.
		JSONArray moods = JSONArray.parseArray(prefs.getString("MyMoods", "[]"));
		JSONObject mood = new JSONObject();
		mood.put("content", text);
		mood.put("date", DateUtil.getCurrentTime());
		// New entries go at the end, so the array stays in the order they were published.
		moods.add(mood);
		// commit writes synchronously, so the entry is stored before finish closes the screen.
		prefs.edit().putString("MyMoods", moods.toJSONString()).commit();
		ToastUtils.showToast(this, "发表成功");
		finish();
	}
}
