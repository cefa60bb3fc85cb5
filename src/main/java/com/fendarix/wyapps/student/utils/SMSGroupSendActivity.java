/*
 * Composes one SMS for a group of phone numbers and hands it off for sending. onCreate takes
 * recipients from the "StudentPhone" extra or the "phoneList" extra and shows them as
 * comma-separated text. A TextWatcher keeps sendStr and sendList in step with that text, so the
 * count label and the send path use whatever the user last typed. Sending goes either through
 * SmsUtils.sendSmsInBackground, which reports back through callbackHandler, or through
 * sendMessageList, which splits recipients into batches of 100. SMSTemplateActivity is started to
 * fill the body, and SMSReceiver instances registered in onResume and dropped in onPause toast the
 * sent and delivered statuses.
 */
package com.fendarix.wyapps.student.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.SmsUtils;

public class SMSGroupSendActivity extends BaseActivity {

	private final String TAG = SMSGroupSendActivity.class.getSimpleName();
	private EditText nameEdit;
	private TextView countText;
	private EditText contentEdit;
	/**
	 * Recipients as comma-separated text; after onCreate it mirrors the trimmed content of
	 * nameEdit.
	 */
	private String sendStr;
	/**
	 * Recipients split out of sendStr; the field is reassigned with a new list whenever the
	 * recipients change, and sendMessageList reads it when the direct-send preference is off.
	 */
	private List<String> sendList = new ArrayList<String>();
	/**
	 * Accumulates the phoneList numbers in onCreate, each followed by a comma.
	 */
	private String send = "";
	
	// 用于显示短信发送消息的Toast，用callbackHandler发送消息的形式来展现
	Handler callbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the message's what value and the "msg" string in its data are read: what == 1
			// gives a short toast, any other value a long one.
			try {
				// A message can still arrive after finish() was called, so no toast is shown once
				// the activity is finishing.
				if (isFinishing())
					return;
				Bundle data = msg.getData();
				if (msg.what == 1) {
					Toast.makeText(SMSGroupSendActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SMSGroupSendActivity.this, data.getString("msg"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_group_send);
		// The "StudentPhone" extra takes priority; the "phoneList" extra is only read when it is
		// empty or missing.
		sendStr = this.getIntent().getStringExtra("StudentPhone");
		
		// 传入的号码可能带有双引号，需要去掉
		if(StringUtils.isNotEmptyObject(sendStr)) { // 有StudentPhone时，按逗号拆分出接收人列表
			sendStr = sendStr.replace("\"", "");
			sendList.clear();
			// For example "138,139" becomes a two-entry list; Arrays.asList gives a fixed-size
			// view over the split array.
			sendList = Arrays.asList(sendStr.split(","));
		} else { // 否则使用phoneList中的号码
			sendList.clear();
			sendList = this.getIntent().getStringArrayListExtra("phoneList");
			// Each number gets a trailing comma, so ["138","139"] yields "138,139,"; that comma
			// adds no entry when the text is split again, because String.split drops trailing
			// empty strings.
			for(String tempS : sendList){
				send += tempS + ",";
			}
			sendStr = send;
		}

		countText = (TextView) findViewById(R.id.sms_group_send_count_text);
		nameEdit = (EditText) findViewById(R.id.sms_group_send_address_edit);
		contentEdit = (EditText) findViewById(R.id.sms_group_send_content_edit);
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();

		// The count is set here by hand because the TextWatcher is only attached after setText
		// below, so the initial text does not trigger it.
		if (StringUtils.isNotEmptyObject(sendStr)) {
			if (sendStr.length() == 0)
				countText.setText("共0人");
			else
				countText.setText("共" + sendList.size() + "人");
		} else {
			countText.setText("共" + sendList.size() + "人");
		}
		nameEdit.setText(sendStr);
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both recipient fields are re-derived on every edit, so a send works on the
				// current text rather than on the list passed in the intent.
				sendStr = nameEdit.getText().toString().trim();
				sendList = Arrays.asList(sendStr.split(","));
				// An empty string splits into one empty entry, so this length check is what shows
				// 0; text such as "138,,139" splits into three entries, counting the empty middle
				// one.
				if (sendStr.length() == 0)
					countText.setText("共0人");
				else
					countText.setText("共" + sendList.size() + "人");
			}
		});
		ImageView backBtn = (ImageView) findViewById(R.id.sms_group_send_backbtn);
		ImageView sendBtn = (ImageView) findViewById(R.id.sms_group_send_send_btn);
		Button sendMsgBtn = (Button) findViewById(R.id.sms_group_send_send);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation is asked only when the body has text; an empty draft closes the
				// page at once.
				if (StringUtils.isNotEmptyObject(contentEdit.getText().toString())) {
					new AlertDialog.Builder(SMSGroupSendActivity.this).setTitle("提示").setMessage("是否放弃当前正在编辑的短信?").setNegativeButton("否", null)
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
				} else {
					finish();
				}
			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the recipient text and the body must be non-blank before anything is sent;
				// each failure shows its own toast and stops.
				if (StringUtils.isBlankOrNullBoxed(nameEdit.getText().toString().trim())) {
					ToastUtil.showToast(SMSGroupSendActivity.this, "请指定短信接收人手机号码");
					return;
				}

				if (StringUtils.isBlankOrNullBoxed(contentEdit.getText().toString().trim())) {
					ToastUtil.showToast(SMSGroupSendActivity.this, "请输入短信内容");
					return;
				}

				 final String smsContent = contentEdit.getText().toString();
				 // With the "enableSmsManager" preference on (it defaults to false), the raw
				 // comma-separated text and callbackHandler go to SmsUtils.sendSmsInBackground and
				 // the page stays open; otherwise sendList goes to sendMessageList.
				 if(PrefsHelper.getPrefs(SMSGroupSendActivity.this).getBoolean("enableSmsManager", false)){ // 启用了短信直达
					String phoneNumbers = nameEdit.getText().toString().trim(); // 得到手机号码（中间以","分隔开）
					SmsUtils.sendSmsInBackground(SMSGroupSendActivity.this, callbackHandler, phoneNumbers, smsContent);
				 }else{
					// More than 100 recipients needs an explicit confirm: 取消 does nothing, and 确定
					// sends the whole list, which sendMessageList then batches.
					if(sendList.size() > 100){
						new AlertDialog.Builder(SMSGroupSendActivity.this).setTitle("友情提示：")
						.setMessage("由于通讯运营商及您的手机系统限制，一次性群发超过100条的短信将可能导致您的【短信发送】功能被限制使用，继续发送短信请点击【确定】按钮。")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendMessageList(sendList, smsContent);
							}
						}).show();
						return;
					}
					// 100 or fewer recipients are sent at once without a prompt.
					sendMessageList(sendList, smsContent);
				 }
			}
		});

		sendMsgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same checks and send path as sendBtn, for the second send control in the layout.
				if (StringUtils.isBlankOrNullBoxed(nameEdit.getText().toString().trim())) {
					ToastUtil.showToast(SMSGroupSendActivity.this, "请指定短信接收人手机号码");
					return;
				}

				if (StringUtils.isBlankOrNullBoxed(contentEdit.getText().toString().trim())) {
					ToastUtil.showToast(SMSGroupSendActivity.this, "请输入短信内容");
					return;
				}
				 final String smsContent = contentEdit.getText().toString();
				 if(PrefsHelper.getPrefs(SMSGroupSendActivity.this).getBoolean("enableSmsManager", false)){ // 启用了短信直达
					String phoneNumbers = nameEdit.getText().toString().trim(); // 得到手机号码（中间以","分隔开）
					SmsUtils.sendSmsInBackground(SMSGroupSendActivity.this, callbackHandler, phoneNumbers, smsContent);
				 }else{
					if(sendList.size() > 100){
						new AlertDialog.Builder(SMSGroupSendActivity.this).setTitle("友情提示：")
						.setMessage("由于通讯运营商及您的手机系统限制，一次性群发超过100条的短信将可能导致您的【短信发送】功能被限制使用，继续发送短信请点击【确定】按钮。")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendMessageList(sendList, smsContent);
							}
						}).show();
						return;
					}
					sendMessageList(sendList, smsContent);
				 }
			}
		});

		TextView template = (TextView) findViewById(R.id.sms_group_send_add_template);
		template.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SMSGroupSendActivity.this, SMSTemplateActivity.class);
				// Request code 14 pairs with onActivityResult, which expects SMSTemplateActivity
				// to answer with result code 14 and a "messageTemplate" extra.
				startActivityForResult(intent, 14);
			}
		});
	}
	
	/**
	 * 群发短信时，地址列表超过100个需要拆分成多条短信依次发送出去
	 * @param sendList  地址列表
	 * @param smsContent 短信内容
	 */
	private void sendMessageList(List<String> sendList, String smsContent){
		try {
			StringBuffer phoneNumbers = new StringBuffer("");
			// Batches hold at most 100 numbers: with 250 recipients, pagesize reaches 100 twice,
			// sending two batches of 100, and the remaining 50 go out after the loop.
			if (sendList.size() > 100) {
				int pagesize = 0;
				for (int i = 0; i < sendList.size(); i++) {
					phoneNumbers.append(sendList.get(i)).append(",");
					pagesize += 1;
					// Each batch string ends with a comma; the buffer and counter are reset so the
					// next batch starts empty.
					if (pagesize == 100) {
						SmsUtils.sendSmsWithBody(SMSGroupSendActivity.this, phoneNumbers.toString(), smsContent);
						phoneNumbers.setLength(0);
						pagesize = 0;
					}
				}
				// Sends the remainder; when the count is an exact multiple of 100, pagesize is 0
				// here and no empty batch goes out.
				if (pagesize > 0) {
					SmsUtils.sendSmsWithBody(SMSGroupSendActivity.this, phoneNumbers.toString(), smsContent);
				}
			} else {
				// At 100 or fewer recipients, one comma-joined string such as "138,139," is handed
				// over in a single call.
				for (int i = 0; i < sendList.size(); i++) {
					phoneNumbers.append(sendList.get(i)).append(",");
				}
				SmsUtils.sendSmsWithBody(SMSGroupSendActivity.this, phoneNumbers.toString(), smsContent);
			}
			// The page closes once every batch has been handed to SmsUtils, without waiting for
			// any sent or delivered broadcast.
			finish(); // 关闭当前页面
		} catch (Exception ex) {
			// Any exception while building or handing over a batch is logged and shown as a toast,
			// and the page stays open; batches handed over before the failure are not undone.
			Logger.logError(TAG, ex.getMessage());
			ToastUtil.showToast(SMSGroupSendActivity.this, "短信发送失败，发生一般性错误");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 14; with any other result the body is left unchanged.
		if (requestCode == 14 && resultCode == 14) {
			contentEdit.setText(data.getStringExtra("messageTemplate"));
		}
	}

	/**
	 * SMSReceiver:拿到已发送的或已送达的短信息广播监听 -->Status：已发送或已送达的短信息状态
	 */
	private BroadcastReceiver sendStatusReceiver, deliveredStatusReceiver;

	@Override
    public void onPause() {
		super.onPause();
		// Receivers are created afresh in every onResume, so each onPause unregisters exactly the
		// pair that the matching resume registered.
		unregisterReceiver(sendStatusReceiver);
		unregisterReceiver(deliveredStatusReceiver);
    }

	@Override
	public void onResume() {
		super.onResume();
		// add the new Receiver to capture the broadcast Intent from SMS and update the status of SMS
		// sending action service
		sendStatusReceiver = new SMSReceiver();
		IntentFilter sendFilter = new IntentFilter("SMS_SENT");
		registerReceiver(sendStatusReceiver, sendFilter);

		deliveredStatusReceiver = new SMSReceiver();
		IntentFilter deliveryFilter = new IntentFilter("SMS_DELIVERED");
		registerReceiver(deliveredStatusReceiver, deliveryFilter);
	}

	public class SMSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getResultCode returns the code set on the broadcast by its sender: -1 is
			// Activity.RESULT_OK, and 1 to 4 match SmsManager's generic failure, radio off, null
			// PDU and no service errors.
			int resultCode = this.getResultCode();
			if (action.equals("SMS_SENT")) {

				// 短信发送状态
				switch (resultCode) {
				// A successful send closes the page, and onPause then unregisters both receivers,
				// so a delivery report arriving later shows no toast.
				case -1:
					ToastUtil.showToast(SMSGroupSendActivity.this, "短信发送成功", Toast.LENGTH_SHORT);
					finish();
					break;
				case 1:
					ToastUtil.showToast(SMSGroupSendActivity.this, "短信发送失败，发生一般性错误", Toast.LENGTH_SHORT);
					break;
				case 2:
					ToastUtil.showToast(SMSGroupSendActivity.this, "短信发送失败，请检查手机网络服务是否正常", Toast.LENGTH_SHORT);
					break;
				case 3:
					ToastUtil.showToast(SMSGroupSendActivity.this, "短信发送失败，PDU参数错", Toast.LENGTH_SHORT);
					break;
				case 4:
					ToastUtil.showToast(SMSGroupSendActivity.this, "当前短信发送服务不可用，请到软件设置里关闭【短信直达】", Toast.LENGTH_SHORT);
					break;
				// Any other code shows nothing.
				default:
					break;
				}
			} else if (action.equals("SMS_DELIVERED")) {
				// 短信送达状态
				switch (resultCode) {
				// Delivery success also closes the page; failures reuse the texts of the send
				// branch.
				case -1:
					ToastUtil.showToast(SMSGroupSendActivity.this, "短信已经到达", Toast.LENGTH_SHORT);
					finish();
					break;
				case 1:
					ToastUtil.showToast(SMSGroupSendActivity.this, "短信发送失败，发生一般性错误", Toast.LENGTH_SHORT);
					break;
				case 2:
					ToastUtil.showToast(SMSGroupSendActivity.this, "短信发送失败，请检查手机网络服务是否正常", Toast.LENGTH_SHORT);
					break;
				case 3:
					ToastUtil.showToast(SMSGroupSendActivity.this, "短信发送失败，PDU参数错", Toast.LENGTH_SHORT);
					break;
				case 4:
					ToastUtil.showToast(SMSGroupSendActivity.this, "当前短信发送服务不可用，请到软件设置里关闭【短信直达】", Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
			}
		}
	}

}
