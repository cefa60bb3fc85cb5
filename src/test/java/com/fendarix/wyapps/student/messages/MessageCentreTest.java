/*
 * Robolectric tests for the message centre: the conversation list with its unread counts, the
 * contacts tab, chatting with a contact, finding and adding a friend by nickname or by a scanned
 * code, and searching one's own friends. Navigation follows the app's own starts: a click records
 * an Intent, next() takes it from the activity shadow, and open() checks its target class before
 * building that activity from it. Results are read from the test server, where the records under
 * "1022" hold messages and those under "1020" hold friendship pairs keyed like "U0001-U0003".
 */
package com.fendarix.wyapps.student.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.MyMessageActivity;
import com.fendarix.wyapps.student.service.NotificationService;
import com.fendarix.wyapps.student.ui.MessageAddFriendActivity;
import com.fendarix.wyapps.student.ui.MessageChatFragment;
import com.fendarix.wyapps.student.ui.MessageChatRoomActivity;
import com.fendarix.wyapps.student.ui.MessageFindFriendActivity;
import com.fendarix.wyapps.student.ui.MessageSearchActivity;

import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import unnamed.FriendInfo;

/** Message centre (conversations, contacts), chat with a contact, find/add a friend and search my friends. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest extends MessagesBase {

    /**
     * A null intent, meaning nothing was started, fails here with a NullPointerException; a wrong
     * target fails the class-name check before any activity is built.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MyMessageActivity centre() {
        return Robolectric.buildActivity(MyMessageActivity.class).setup().get();
    }

    private static void click(ListView list, int position) {
        // No row view is passed and the position doubles as the item id.
        list.performItemClick(null, position, position);
    }

    /** The coach's messages arrive through the pull service, as after a login. */
    private static void receiveSeededMessages() {
        // The service is created and started once with start id 1; idling the main looper across
        // 60 seconds of its clock lets the scheduled pull run, and the server marking M0001
        // received as "Y" is the sign that the pull finished.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("the pulled messages", () -> "Y".equals(server.record("1022", "M0001").getString("received")));
    }

    @Test
    public void messageCentreShowsConversationsWithUnreadCountAndMyFriends() {
        receiveSeededMessages();
        MyMessageActivity centre = centre();
        // The centre's first fragment is the conversation list; the coach's row is found by sender
        // name, and its index in senders is used as the adapter position to render the row and
        // read its last message and unread count.
        MessageChatFragment chat = (MessageChatFragment) centre.fragments.get(0);
        View row = chat.chatAdapter.getView(chat.senders.indexOf(chat.senders.stream()
                .filter(s -> "李教练".equals(s.getSenderName())).findFirst().get()), null, null);
        assertEquals("明天上午8点练车，请准时到场。", ((TextView) row.findViewById(R.id.listview_chat_contentText)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.listview_chat_noreadnum)).getText().toString());

        // Switching to the contacts tab loads the friend list from the server, hence the wait
        // below.
        centre.findViewById(R.id.customer_btnModule02).performClick();
        ListView contacts = centre.findViewById(R.id.mymessage_listview);
        waitFor("my friends", () -> contacts.getAdapter().getCount() > 0);
        // The adapter mixes section headers with friends: position 0 is the letter header "L" as a
        // String and position 1 the coach's FriendInfo, so two items mean one header and one
        // friend.
        assertEquals(2, contacts.getAdapter().getCount()); // only my side of each friendship
        assertEquals("L", contacts.getAdapter().getItem(0));
        assertEquals("李教练", ((FriendInfo) contacts.getAdapter().getItem(1)).getFriendName());
        click(contacts, 1);
        // Clicking the friend starts the chat room with the friend's user id as receiverId.
        Intent toCoach = next(centre);
        assertEquals("U0002", toCoach.getStringExtra("receiverId"));

        MessageChatRoomActivity room = open(MessageChatRoomActivity.class, toCoach);
        EditText input = room.findViewById(R.id.message_chatroom_editText);
        // Two messages are sent back to back; the wait accepts them arriving on the server in any
        // order, and the lists below must then show them in sending order.
        for (String words : new String[] { "第一条", "第二条" }) {
            input.setText(words);
            room.findViewById(R.id.message_chatroom_sendbtn).performClick();
        }
        waitFor("both messages on the server", () -> stored("1022", "content", "第二条") != null && stored("1022", "content", "第一条") != null);
        assertEquals(Arrays.asList("第一条", "第二条"), mine(room));
        // A second chat room built from the same intent must show the same two messages in the
        // same order.
        assertEquals(Arrays.asList("第一条", "第二条"), mine(open(MessageChatRoomActivity.class, toCoach))); // reopened
    }

    /** The texts of my own messages the chat room shows, top to bottom. */
    private static List<String> mine(MessageChatRoomActivity room) {
        ListView list = room.findViewById(R.id.consult_listview);
        List<String> texts = new ArrayList<>();
        // Header and footer rows are skipped by index; each row is rendered anew, and it counts as
        // the student's own when its listview_consult_huifu_body is VISIBLE.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.listview_consult_huifu_body).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) row.findViewById(R.id.listview_consult_huifu_maintv)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void chatSendsToTheContactAndShowsIncomingMessages() {
        receiveSeededMessages();
        MyMessageActivity centre = centre();
        MessageChatFragment chat = (MessageChatFragment) centre.fragments.get(0);
        // The coach's conversation is located by sender id, and its index in senders is the
        // adapter position the click below renders.
        int coach = chat.senders.indexOf(chat.senders.stream().filter(s -> "U0002".equals(s.getSenderId())).findFirst().get());
        // The click goes to the message_layout inside the rendered row, not through the list's
        // item click.
        chat.chatAdapter.getView(coach, null, null).findViewById(R.id.message_layout).performClick();
        MessageChatRoomActivity room = open(MessageChatRoomActivity.class, next(centre));
        assertEquals("与李教练聊天中", text(room, R.id.myMessage_toptext));
        ListView list = room.findViewById(R.id.consult_listview);
        // The row count before sending lets the check below prove that exactly one row was added.
        int shown = list.getAdapter().getCount();

        EditText input = room.findViewById(R.id.message_chatroom_editText);
        // A message of spaces only must reach neither the server nor the list; the later checks of
        // one record from U0001 and of shown + 1 rows show it was dropped.
        input.setText("   ");
        room.findViewById(R.id.message_chatroom_sendbtn).performClick();
        input.setText("好的，准时到");
        room.findViewById(R.id.message_chatroom_sendbtn).performClick();
        waitFor("the message on the server", () -> stored("1022", "content", "好的，准时到") != null);
        JSONObject sent = stored("1022", "content", "好的，准时到");
        assertEquals("U0001", sent.getString("senderId"));
        assertEquals("U0002", sent.getString("target"));
        assertEquals(1, server.records("1022").stream().filter(r -> "U0001".equals(r.getString("senderId"))).count());
        assertEquals(shown + 1, list.getAdapter().getCount());
        // The input is emptied once a message has been sent.
        assertEquals("", input.getText().toString());

        input.setText("在吗");
        // The send is tried while the network is unavailable, and the toast below must tell the
        // user it failed.
        offline(room, () -> room.findViewById(R.id.message_chatroom_sendbtn).performClick());
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast()); // a message that was not sent says so
    }

    @Test
    public void findAFriendByNicknameAndAddThem() {
        MyMessageActivity centre = centre();
        centre.findViewById(R.id.add_friends_btn).performClick();
        MessageFindFriendActivity find = open(MessageFindFriendActivity.class, next(centre));
        EditText nickname = find.findViewById(R.id.message_findFriend_editText);
        nickname.setText("管");
        // A single character is refused with a toast, and no screen is started, so next() returns
        // null.
        find.findViewById(R.id.message_findFriend_findbtn).performClick();
        assertEquals("至少两个字符", ShadowToast.getTextOfLatestToast());
        assertNull(next(find));

        nickname.setText("管理");
        find.findViewById(R.id.message_findFriend_findbtn).performClick();
        // Two characters pass, opening the add-friend screen, whose results arrive asynchronously.
        MessageAddFriendActivity add = open(MessageAddFriendActivity.class, next(find));
        ListView users = add.findViewById(R.id.message_addfriend_friends);
        waitFor("the users found", () -> users.getAdapter().getCount() > 0);
        assertEquals(1, users.getAdapter().getCount());
        click(users, 0);
        // Picking the user shows a confirm dialog; its positive button sends the friend request,
        // and the screen finishes when the reply comes back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the friend request", add::isFinishing);
        assertEquals("请求发送成功！", ShadowToast.getTextOfLatestToast());
        // The friendship is stored in both directions, one record for each ordering of the two
        // ids.
        assertNotNull(server.record("1020", "U0001-U0003"));
        assertNotNull(server.record("1020", "U0003-U0001"));
    }

    @Test
    public void scannedCodeOpensTheFriendToAdd() {
        MessageFindFriendActivity find = Robolectric.buildActivity(MessageFindFriendActivity.class).setup().get();
        // A scan result without a comma is ignored; only the "nickname,userId" form opens the add
        // screen.
        find.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "管理员"));
        assertNull(next(find)); // not "nickname,userId"
        find.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "管理员,U0003"));
        Intent add = next(find);
        // getIntExtra falls back to 0, so a missing find_way extra fails this check.
        assertEquals(2, add.getIntExtra("find_way", 0));
        ListView users = open(MessageAddFriendActivity.class, add).findViewById(R.id.message_addfriend_friends);
        // The user found by scanned id is listed as soon as the screen is set up, with no wait.
        assertEquals(1, users.getAdapter().getCount());
        assertTrue(find.isFinishing());
    }

    @Test
    public void searchMyFriendsThenChat() {
        MyMessageActivity centre = centre();
        centre.findViewById(R.id.message_searchbtn).performClick();
        MessageSearchActivity search = open(MessageSearchActivity.class, next(centre));
        // The search screen loads the friend list first; the loading image turning GONE marks that
        // the load has finished.
        waitFor("my friends", () -> search.findViewById(R.id.loading_img).getVisibility() == View.GONE);
        EditText words = search.findViewById(R.id.message_search_editText);
        ListView result = search.findViewById(R.id.message_search_result);
        // Filtering follows the text as it changes, with no button press: the first term matches
        // nobody and the second matches only the coach.
        words.setText("王");
        assertEquals(0, result.getAdapter().getCount());
        words.setText("教练");
        assertEquals(1, result.getAdapter().getCount());
        click(result, 0);
        // Picking a result opens the chat room for that friend and closes the search screen.
        Intent room = next(search);
        assertEquals(MessageChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("U0002", room.getStringExtra("receiverId"));
        assertTrue(search.isFinishing());
    }
}
