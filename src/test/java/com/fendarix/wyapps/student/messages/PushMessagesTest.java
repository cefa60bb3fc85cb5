/*
 * Robolectric tests for incoming messages: messages pushed through PushManager.pushMessage, shown
 * in a ShowMessageActivity popup and replied to; messages pulled by NotificationService; option
 * replies in the chat room; a notification while the app is in the background; dropping messages
 * for another user or repeated ones; and registering the device's push ids after login. Each
 * pushed message copies a seeded server record (M0001 or M0002) and overrides its id, showMode,
 * target or options, then the main looper is idled so the app handles the push before the test
 * looks for the started popup. Outcomes are checked on the server through stored(), in
 * UserDatabaseHelper, in toasts and in notifications.
 */
package com.fendarix.wyapps.student.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.domain.MessageSender;
import com.fendarix.wyapps.student.push.ShowMessageActivity;
import com.fendarix.wyapps.student.service.NotificationService;
import com.fendarix.wyapps.student.ui.MainActivity;
import com.fendarix.wyapps.student.ui.MessageChatRoomActivity;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Receive a message (pushed or pulled) and reply, register the device for push after login. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends MessagesBase {

    /** The coach's message M0001 (its JSON, shown as a popup) pushed with that id and target. */
    private static Application push(String id, String target) {
        // Serialising and parsing the record again gives a separate object, so the puts below
        // leave the server's copy of M0001 unchanged.
        JSONObject m = JSON.parseObject(server.record("1022", "M0001").toJSONString());
        m.put("id", id);
        m.put("showMode", "popup");
        m.put("target", target);
        Application app = RuntimeEnvironment.getApplication();
        PushManager.pushMessage(app, m.toJSONString());
        // Running the main-thread work posted by the push records any started activity before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    private static ShowMessageActivity popup(Application app) {
        // The popup must be the next activity started on the application, and it is built from
        // that very intent.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowMessageActivity.class.getName(), popup.getComponent().getClassName());
        return Robolectric.buildActivity(ShowMessageActivity.class, popup).setup().get();
    }

    @Test
    public void pushedMessagePopsUpIsAcknowledgedAndTheReplyReachesItsSender() {
        ShowMessageActivity screen = popup(push("M0001", "U0001"));
        // Showing the popup acknowledges the message, so the server record's received flag turns
        // to "Y".
        waitFor("the acknowledgement", () -> "Y".equals(server.record("1022", "M0001").getString("received")));
        assertEquals("李教练:明天上午8点练车，请准时到场。", text(screen, R.id.push_message));
        // MessagesBase cleared messageList and totalNum, so this popup is the first of one.
        assertEquals("1/1", text(screen, R.id.push_num));

        ((EditText) screen.findViewById(R.id.push_edit)).setText("收到");
        screen.findViewById(R.id.push_btn1).performClick();
        waitFor("the reply", screen::isFinishing);
        // The reply is found on the server by sourceId M0001, goes back to the original sender
        // U0002, and its content is the original text followed by the typed reply.
        JSONObject reply = stored("1022", "sourceId", "M0001");
        assertEquals("U0002", reply.getString("target"));
        assertEquals("U0001", reply.getString("senderId"));
        assertEquals("明天上午8点练车，请准时到场。收到", reply.getString("content"));
    }

    @Test
    public void notificationOptionWithoutNextStepIsSent() {
        JSONObject m = JSON.parseObject(server.record("1022", "M0002").toJSONString());
        m.put("showMode", "popup");
        // actType lists the options as key=label pairs separated by commas, here two options with
        // agree first.
        m.put("actType", "agree=好的,disagree=不行");
        Application app = RuntimeEnvironment.getApplication();
        PushManager.pushMessage(app, m.toJSONString());
        shadowOf(Looper.getMainLooper()).idle();
        ShowMessageActivity screen = popup(app);
        // Choosing the first option sends it at once and closes the popup; the reply number stored
        // locally is the 1-based index of the choice, so agree gives 1.
        screen.findViewById(R.id.push_btn1).performClick();
        waitFor("the reply", screen::isFinishing);
        assertEquals("agree", stored("1022", "sourceId", "M0002").getString("actionType"));
        assertEquals(1, UserDatabaseHelper.getInstance(app).getMessageReplyNum("U0003", "M0002"));
    }

    @Test
    public void optionChosenInTheChatRoomStaysWithItsOwnMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // Two messages with different ids, two and three options, and send times an hour apart, so
        // their rows can be told apart by which option container is filled.
        String[][] sent = { { "M0101", "agree=好的,disagree=不行", "2024-05-01 09:00:00" }, { "M0102", "a=一,b=二,c=三", "2024-05-01 10:00:00" } };
        for (String[] s : sent) {
            JSONObject m = JSON.parseObject(server.record("1022", "M0002").toJSONString());
            m.put("id", s[0]);
            m.put("showMode", "popup");
            m.put("actType", s[1]);
            m.put("sendTime", s[2]);
            PushManager.pushMessage(app, m.toJSONString());
            shadowOf(Looper.getMainLooper()).idle();
        }
        MessageChatRoomActivity room = Robolectric.buildActivity(MessageChatRoomActivity.class, new Intent()
                .putExtra("receiverId", "U0003").putExtra("receiverName", "示例驾校").putExtra("companyId", "0591001")).setup().get();
        ListView list = room.findViewById(R.id.consult_listview);
        int two = -1, three = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // findViewById returns null on rows without these containers; a filled third container
            // marks the three-option message, and a filled second one marks the two-option
            // message.
            ViewGroup third = row.findViewById(R.id.push_reply_content03);
            if (third != null && third.getChildCount() > 0) three = i;
            else if (row.findViewById(R.id.push_reply_content02) != null && ((ViewGroup) row.findViewById(R.id.push_reply_content02)).getChildCount() > 0) two = i;
        }
        ((ViewGroup) list.getAdapter().getView(three, null, list).findViewById(R.id.push_reply_content03)).getChildAt(0).performClick(); // 三
        // The two-option row is rendered again after the choice, and its first option must still
        // be clickable, so a choice on one message does not close the options of another.
        View other = list.getAdapter().getView(two, null, list); // redrawn first: still open to a choice
        assertTrue(((ViewGroup) other.findViewById(R.id.push_reply_content01)).getChildAt(0).isClickable());
        // The third option was chosen, so M0102 stores reply number 3.
        assertEquals(3, UserDatabaseHelper.getInstance(app).getMessageReplyNum("U0003", "M0102"));
    }

    @Test
    public void messageArrivingInTheBackgroundIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no open screen and the app's process reported as cached, the push is expected to
        // surface as a system notification instead of a popup.
        reset(unnamed.AppStack.class, "instance"); // no screen of the app is left
        android.app.ActivityManager.RunningAppProcessInfo me = new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        me.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(List.of(me));
        push("M0001", "U0001");
        List<android.app.Notification> shown = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The notification text is the bare message content, without the sender prefix the popup
        // shows.
        assertEquals("明天上午8点练车，请准时到场。", shown.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void foreignOrRepeatedMessagesAreDropped() {
        // A message addressed to another user (U0009) starts no popup.
        Application app = push("M0001", "U0009");
        assertNull(shadowOf(app).getNextStartedActivity());
        push("M0001", "U0001");
        push("M0001", "U0001");
        // popup() consumes the single popup of the two identical pushes, so the null below shows
        // the repeat started nothing, and only one message from U0002 is stored.
        popup(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, UserDatabaseHelper.getInstance(app).getMessage("U0002", 1).size());
    }

    @Test
    public void emptyOrRefusedReplyKeepsThePopupOpen() {
        // M9999 is absent from the server: an empty reply is refused locally with a toast, while a
        // non-empty one is sent, refused, and leaves the popup open.
        ShowMessageActivity screen = popup(push("M9999", "U0001")); // a message the server does not hold
        screen.findViewById(R.id.push_btn1).performClick();
        assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.push_edit)).setText("收到");
        screen.findViewById(R.id.push_btn1).performClick();
        // String.valueOf covers a null toast text while polling; the failure toast begins with
        // this prefix and may carry more after it.
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("回复失败！"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void notificationServicePullsStoresAndAcknowledgesMessages() {
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Both seeded messages must be acknowledged, and the local senders table must list the
        // coach with his message as the latest content.
        waitFor("both messages acknowledged", () -> "Y".equals(server.record("1022", "M0001").getString("received"))
                && "Y".equals(server.record("1022", "M0002").getString("received")));
        List<MessageSender> senders = UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getSenders();
        assertTrue(senders.stream().anyMatch(s -> "李教练".equals(s.getSenderName())
                && "明天上午8点练车，请准时到场。".equals(s.getLastContent())));
    }

    @Test
    public void deviceActivationCarriesThePushChannel() {
        // Clearing pushUserId lets the wait below tell when MainActivity's setup has set it; the
        // device record stored under "1000" is then looked up by that id, and it must carry the
        // same channel id and the logged-in student.
        AppContext.pushUserId = null;
        Robolectric.buildActivity(MainActivity.class).setup(); // the screen the login opens
        waitFor("the device record", () -> AppContext.pushUserId != null && stored("1000", "pushUserId", AppContext.pushUserId) != null);
        JSONObject device = stored("1000", "pushUserId", AppContext.pushUserId);
        assertEquals(AppContext.pushChannelId, device.getString("pushChannelId"));
        assertEquals("U0001", device.getString("userId"));
    }
}
