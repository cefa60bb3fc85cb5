/*
 * Shows contact details: a phone line that dials through SmsUtils on tap, the app's versionName
 * from PackageManager, and a group entry whose key is passed to QqTask.joinQQGroup on tap. Each
 * value uses its AppConstants setting when that is non-empty and its _DEFAULT counterpart
 * otherwise. QqTask.getQqGroupInfo runs on the TaskExecutor pool, and the Handler created in
 * onCreate posts the resulting text update back to the main thread.
 */
package com.fendarix.wyapps.student.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AppConstants;
import com.fendarix.wyapps.student.utils.QqTask;

import unnamed.SmsUtils;
import unnamed.StringUtils;
import unnamed.TaskExecutor;

public class ContactUsActivity extends BaseActivity {
	public final String TAG = ContactUsActivity.class.getSimpleName();
	public TaskExecutor executor = new TaskExecutor();

	public TextView phoneText,qqGroupText,versionText;
	public String versionName;

	/**
	 * AppConstants.QQ_GROUP is read each time this runs, after getQqGroupInfo has finished; when
	 * it is empty, QQ_GROUP_DEFAULT is shown in the same underlined style.
	 */
	private void updateQqGroupText() {
		if (StringUtils.isNotEmptyObject(AppConstants.QQ_GROUP)){
			qqGroupText.setText(Html.fromHtml("QQ交流群: <font color='#0033FF'><u>" + AppConstants.QQ_GROUP + "</u></font>"));
		}else {
			qqGroupText.setText(Html.fromHtml("QQ交流群: <font color='#0033FF'><u>" + AppConstants.QQ_GROUP_DEFAULT + "</u></font>"));
		}
	}

	/**
	 * Runs on a pool thread; the text update is posted to the main-thread handler because views
	 * may only be changed on the thread that created them.
	 */
	private void fetchQqGroupInfo(QqTask qqTask,Handler handler) {
		qqTask.getQqGroupInfo();

		handler.post(() -> updateQqGroupText());
	}

	public void contactUsBackBtn(View v){
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		Handler handler = new Handler();
		//获取app版本
		try {
			// If the lookup throws, versionName stays null, and versionText then shows no text.
			versionName =  getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		phoneText = (TextView)findViewById(R.id.contact_us_phone);
		qqGroupText = (TextView)findViewById(R.id.QQ_group);
		if (StringUtils.isNotEmptyObject(AppConstants.PHONE_TITLE)){
			phoneText.setText(Html.fromHtml("<u>" + AppConstants.PHONE_TITLE + "</u>"));
		}else {
			phoneText.setText(Html.fromHtml("<u>" + AppConstants.PHONE_TITLE_DEFAULT + "</u>"));
		}
		phoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (StringUtils.isNotEmptyObject(AppConstants.PHONE_NUMBER)){
					SmsUtils.callPhone(ContactUsActivity.this,AppConstants.PHONE_NUMBER);
				}else {
					SmsUtils.callPhone(ContactUsActivity.this,AppConstants.PHONE_NUMBER_DEFAULT);
				}

			}
		});

		versionText = (TextView)findViewById(R.id.contact_us_vesion);
		versionText.setText(versionName);

		QqTask qqTask = new QqTask(this,"http://www.vendor.example/apps/group.properties");
		// getQqGroupInfo runs off the main thread, so onCreate returns without waiting for it.
		executor.getThreadPool().execute(() -> fetchQqGroupInfo(qqTask, handler));

		qqGroupText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = AppConstants.QQ_GROUP_ANDROID_KEY;
				// This fallback tests only for null, while the others use
				// StringUtils.isNotEmptyObject.
				if(key!=null){
					qqTask.joinQQGroup(key);
				} else {
					qqTask.joinQQGroup(AppConstants.QQ_GROUP_ANDROID_KEY_DEFAULT);
				}
			}
		});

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
