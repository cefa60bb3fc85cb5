/*
 * Opens the phone's dialer or SMS composer for a number, or sends a text in the background through
 * SmsManager. Each entry point checks its input first and shows a Toast instead of acting when the
 * number or a required argument is missing. The background sender reports failures only, as a
 * Message with what 0 and a "msg" string sent to the caller's Handler; a successful send produces
 * no message.
 */
package com.dravofen.android.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.dravofen.android.base.AppLog;

import java.util.List;

public class CallAndSMS {

	/** 日志记录标签 */
	private static final String TAG = CallAndSMS.class.getSimpleName();

	@Deprecated
	public static void phone(Context context, String phone) {
		callPhone(context, phone);
	}

	/**
	 * 拨打电话号码
	 * 
	 * @param context
	 *            上下文
	 * @param mobile
	 *            需要拨打的电话号码
	 */
	public static void callPhone(Context context, String mobile) {
		if (StringUtil.isTrimEmpty(mobile)) {
			Toast.makeText(context, "请提供要拨打的电话号码", Toast.LENGTH_LONG).show();
		} else {
			// ACTION_DIAL only fills the number into the dialer; the user still has to start the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + mobile));
			context.startActivity(intent);
		}
	}

	@Deprecated
	public static void sms(Context context, String to) {
		callSmsService(context, to);
	}

	/**
	 * 呼叫短信发送服务
	 * 
	 * @param context
	 *            上下文
	 * @param to
	 *            收件人
	 */
	public static void callSmsService(Context context, String to) {
		callSmsService(context, to, null);
	}

	/**
	 * 呼叫短信发送服务
	 * 
	 * @param context
	 *            上下文
	 * @param to
	 *            收件人
	 * @param body
	 *            短信内容
	 */
	public static void callSmsService(Context context, String to, String body) {
		if (StringUtil.isEmpty(to)) {
			Toast.makeText(context, "请提供收件人号码", Toast.LENGTH_LONG).show();
		} else {
			Uri uri = Uri.parse("smsto:" + to);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			if (StringUtil.isNotEmpty(body)) {
				// sms_body pre-fills the composer text; when the body is skipped, the composer
				// opens with no text from here.
				it.putExtra("sms_body", body);
			}
			context.startActivity(it);
		}
	}

	/**
	 * 发送短信服务
	 * 
	 * @param context
	 *            上下文
	 * @param callbackHandler
	 *            发送过程中出现异常时的回调
	 * @param to
	 *            收件人，多个收件人由StringUtil.split拆分
	 * @param content
	 *            短信内容
	 */
	public static void sendTextMessage(final Context context,
			final Handler callbackHandler, final String to,
			final String content) {
		// 如果参数有误，则给出提示，并停止运行
		if (content == null || callbackHandler == null) {
			Toast.makeText(context, "传入参数有误，发送失败！", Toast.LENGTH_LONG).show();
			return;
		}
		// 如果没有收件人，提示发送失败
		if (StringUtil.isEmpty(to)) {
			Toast.makeText(context, "请提供收件人号码", Toast.LENGTH_LONG).show();
			return;
		}

		// 开新线程发送短信
		new Thread(new Runnable() {
			public void run() {
				try {
					// 定义发送动作
					PendingIntent sentPI = PendingIntent.getBroadcast(context,
							0, new Intent(CMD_SMS_SENT), 0);
					PendingIntent deliveredPI = PendingIntent.getBroadcast(
							context, 0, new Intent(CMD_SMS_DELIVERED), 0);

					// 发送短信，超过70字时分段发送
					String[] tos = StringUtil.split(to);
					SmsManager sm = SmsManager.getDefault();
					// Up to 70 characters goes out as one send per recipient with the sent and
					// delivered intents. Longer text is split by divideMessage and its parts are
					// sent with no intents, so no CMD_SMS_SENT or CMD_SMS_DELIVERED broadcast
					// follows a long message.
					if (content.length() <= 70) {
						for (String phone : tos) {
							sm.sendTextMessage(phone, null, content, sentPI,
									deliveredPI);
						}
					} else {
						List<String> texts = sm.divideMessage(content);
						for (String contents : texts) {
							// Parts form the outer loop: with 2 parts and 3 numbers this makes 6
							// sends, and every number gets part one before any number gets part
							// two.
							for (String phone : tos) {
								sm.sendTextMessage(phone, null, contents, null,
										null);
							}
						}
					}
				} catch (Exception ex) {
					AppLog.error(TAG, ex);
					if (callbackHandler != null) {
						Message message = new Message();
						message.what = 0;
						Bundle b = new Bundle();
						b.putString("msg", "短信发送过程中遇到未知异常：" + ex.getMessage());
						message.setData(b);
						callbackHandler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	public static final String CMD_SMS_SENT = "SMS_SENT";

	public static final String CMD_SMS_DELIVERED = "SMS_DELIVERED";

}
