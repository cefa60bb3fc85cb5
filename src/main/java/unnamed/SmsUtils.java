/*
 * Starts phone and SMS actions from a Context. callPhone and sendSmsWithBody hand a tel: or smsto:
 * URI to another activity, while sendSmsInBackground sends text directly through SmsManager on an
 * executor thread. Invalid input is reported with a long Toast instead of an exception. Failures
 * during the background send are logged under TAG and posted to the caller's Handler as a Message
 * with what 0 and a "msg" string in its data.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.util.List;

public class SmsUtils {
    public static final String TAG;

    static {
        TAG = "s7";
    }

    public static String getTag() {
        return SmsUtils.TAG;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call.
     */
    public static void callPhone(Context context, String number) {
        if (StringUtils.isEmptyOrBlank(number)) {
            Toast.makeText(context, "请提供要拨打的电话号码", Toast.LENGTH_LONG).show();
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void sendSms(Context context, String number) {
        SmsUtils.sendSmsWithBody(context, number, null);
    }

    public static void sendSmsWithBody(Context context, String number, String body) {
        if (StringUtils.isBlankOrNullBoxed(number)) {
            Toast.makeText(context, "请提供收件人号码", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The body extra is added only when it is not blank, so sendSms opens a draft with no
        // text.
        if (StringUtils.isNotBlankOrNullBoxed(body)) {
            intent.putExtra("sms_body", body);
        }
        context.startActivity(intent);
    }

    @Deprecated
    public static void dialNumber(Context context, String number) {
        SmsUtils.callPhone(context, number);
    }

    public static void sendSmsInBackground(final Context context, final Handler handler, final String receiver, final String message) {
        if (null == message || null == handler) {
            Toast.makeText(context, "传入参数有误，发送失败！", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isBlankOrNullBoxed(receiver)) {
            Toast.makeText(context, "请提供收件人号码", Toast.LENGTH_LONG).show();
            return;
        }
        new TaskExecutor().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the short-message branch below attaches these SMS_SENT and
                    // SMS_DELIVERED broadcasts.
                    PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), 0);
                    PendingIntent deliveredPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), 0);
                    // The receiver string may hold several comma-separated numbers, and each one
                    // gets the whole message.
                    String[] arrreceiver = StringUtils.splitComma(receiver);
                    final SmsManager smsManager = SmsManager.getDefault();
                    // A message of up to 70 characters goes out as one sendTextMessage call per
                    // recipient.
                    if (message.length() <= 70) {
                        for (String x : arrreceiver) {
                            smsManager.sendTextMessage(x, null, message, sentPendingIntent, deliveredPendingIntent);
                        }
                    } else {
                        // Longer text is split by SmsManager and sent with no status intents. The
                        // part loop is on the outside, so 2 recipients and 3 parts give 6 sends:
                        // part 1 to both, then part 2, then part 3.
                        List<String> divideContents = smsManager.divideMessage(message);
                        for (String text : divideContents) {
                            for (String x: arrreceiver) {
                                smsManager.sendTextMessage(x, null, text, null, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception stops the loops, so recipients and parts after the failing
                    // send are skipped.
                    Logger.error(SmsUtils.getTag(), e);
                    if (null != handler) {
                        Message msg = new Message();
                        msg.what = 0;
                        Bundle data = new Bundle();
                        data.putString("msg", "短信发送过程中遇到未知异常：" + e.getMessage());
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }
}
