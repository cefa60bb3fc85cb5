/*
 * Lists the user's SMS templates loaded from the server and lets the user pick, edit or delete
 * one. onCreate requests the list with code 4133, and when the answer arrives onCallbackFromThread
 * refills temList and refreshes MyListAdapter. Tapping a row returns its content to the caller
 * with result code 14. Long-pressing offers editing in SmsAddTemplateActivity or deleting through
 * request 66130, with the row remembered in deleteTemplate so the callback can drop it. Result
 * code 15 from SmsAddTemplateActivity triggers a full reload, and failed requests show the server
 * message or a fallback toast.
 */
package com.fendarix.wyapps.student.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.MessageTemplate;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class SMSTemplateActivity extends BaseActivity implements ResultCallback {

	private ListView listview;
	/**
	 * Backs the list view; only onCallbackFromThread changes it, and the adapter reads it
	 * directly.
	 */
	private List<MessageTemplate> temList = new ArrayList<MessageTemplate>();
	private MyListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_template);

		ImageView backBtn = (ImageView) findViewById(R.id.sms_template_backbtn);
		ImageView addBtn = (ImageView) findViewById(R.id.sms_template_addBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SMSTemplateActivity.this, SmsAddTemplateActivity.class);
				// Request code 15 with result code 15 is the only combination that reloads the
				// list in onActivityResult.
				startActivityForResult(intent, 15);
			}
		});

		listview = (ListView) findViewById(R.id.sms_template_listview);
		adapter = new MyListAdapter(SMSTemplateActivity.this);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent();
				// SMSGroupSendActivity checks for the "messageTemplate" extra and result code 14
				// before filling its body.
				intent.putExtra("messageTemplate", temList.get(position).getContent());
				setResult(14, intent);
				finish();
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final MessageTemplate template = temList.get(position);
				
				new AlertDialog.Builder(SMSTemplateActivity.this).setTitle("模板编辑")
				.setMessage("请问您是要编辑该模板，还是要删除该模板？").setNegativeButton("编辑", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(SMSTemplateActivity.this, SmsAddTemplateActivity.class);
						intent.putExtra("templateId", template.getId());
						intent.putExtra("templateContent", template.getContent());
						startActivityForResult(intent, 15);
					}
				}).setPositiveButton("删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stored before the request so the 66130 callback knows which row to
						// remove; a second delete confirmed before the first answer arrives
						// replaces it.
						deleteTemplate = template;
						RequestSender.sendRequest(SMSTemplateActivity.this, SMSTemplateActivity.this, 66130, false, template);
					}
				}).show();

				// 消费长按事件，避免松手后再触发单击而直接关闭页面
				return true;

			}
		});
		loadTemplateData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 15 && resultCode == 15) {
			loadTemplateData();
		}
	}

	private void loadTemplateData() {
		// An empty MessageTemplate is the request payload for fetching the list.
		RequestSender.sendRequest(this, this, 4133, false, new MessageTemplate());
	}

	private MessageTemplate deleteTemplate;

	@Override
	public void onCallbackFromThread(int requestCode, Map<String,String> m, ResponseData responseData) {
		switch (requestCode) {
		case 4133:
			// Clearing before adding makes a reload after an edit replace the rows instead of
			// appending duplicates.
			temList.clear();
			temList.addAll(responseData.getList());
			adapter.notifyDataSetChanged();
			break;
		case 66130: {
			// This removes only the local row of the template confirmed for deletion; the list is
			// not fetched again.
			temList.remove(deleteTemplate);
			adapter.notifyDataSetChanged();
			break;
		}
		}

	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String,String> m, ApiException exception) {
		// Uses the exception's message when it is present and non-empty, else a generic failure
		// text.
		if (exception != null && StringUtils.isNotEmptyObject(exception.getMessage())) {
			ToastUtil.showToast(SMSTemplateActivity.this, exception.getMessage());
		} else {
			ToastUtil.showToast(SMSTemplateActivity.this, "操作失败");
		}
	}

	/**
	 * Caches the row's TextView on the row view, so recycled rows skip findViewById.
	 */
	final public class ViewHolder {
		TextView textView = null;
	}

	public class MyListAdapter extends BaseAdapter {
		Context mContext;
		/**
		 * Holds the holder of the row currently being bound; each getView call overwrites it.
		 */
		ViewHolder holder;

		public MyListAdapter(Context content) {
			super();
			this.mContext = content;
		}

		@Override
		public int getCount() {

			return temList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the template; the click handlers index temList
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_sms_template, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.list_sms_template_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows alternate colours: odd positions such as 1 and 3 are grey, even ones white; the
			// colour is set on every bind because recycled views keep their old colour.
			if (position % 2 == 1) {
				convertView.setBackgroundColor(Color.parseColor("#E9E7E8"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			String content = temList.get(position).getContent();

			holder.textView.setText(content);

			return convertView;
		}

	}

}
