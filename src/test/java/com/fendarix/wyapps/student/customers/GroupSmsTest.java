/*
 * Robolectric tests for sending a group SMS to the customers found on the list screen. The more
 * menu's talk entry gathers their phones and starts the group-send screen. Templates are picked or
 * added through the template screens, and each result is handed back with returnResult. The
 * preference enableSmsManager decides whether the message goes out through SmsManager or through
 * an ACTION_SENDTO intent to the messaging app. Further tests edit a template and delete one
 * through a long press, including a second screen whose stale list is refused, and check the
 * toasts shown for empty input.
 */
package com.fendarix.wyapps.student.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.CustomerListActivity;
import com.fendarix.wyapps.student.utils.SMSGroupSendActivity;
import com.fendarix.wyapps.student.utils.SMSTemplateActivity;
import com.fendarix.wyapps.student.utils.SmsAddTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.PrefsHelper;

/** Send a group SMS to the customers found, with a template. */
@RunWith(RobolectricTestRunner.class)
public class GroupSmsTest extends CustomersBase {

    /** The list screen searched without a filter: 14 customers found, the first 10 loaded. */
    static CustomerListActivity searchAll() {
        // Searching with an empty edit field applies no filter. 12 intentions plus 2 deals make
        // 14; the expired customer is not counted.
        CustomerListActivity screen = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        screen.findViewById(R.id.search_student).performClick();
        TextView total = screen.findViewById(R.id.student_list_totleCounts);
        waitFor("the customers", () -> total.getText().toString().equals("总数:14"));
        return screen;
    }

    /** Clicks an entry of the list screen's more menu. */
    static void menu(CustomerListActivity screen, int entry) {
        // The more button must show its popup first: the entry is looked up by id in the latest
        // popup window's content.
        screen.findViewById(R.id.customer_list_moreBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    static SMSGroupSendActivity smsTo(String phones) {
        // The phones arrive in the "StudentPhone" extra as one string; the messaging-app test
        // passes a quoted, comma-separated pair.
        return Robolectric.buildActivity(SMSGroupSendActivity.class, new Intent().putExtra("StudentPhone", phones)).setup().get();
    }

    static void setText(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Searches the template adapter row by row for the given text. The template list is read
     * without unwrapping, so the index returned is also the item position. An absent template
     * fails the test with a message naming it.
     */
    static int row(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.list_sms_template_text);
            // contentEquals compares against the CharSequence directly, whatever the TextView's
            // text type is.
            if (content.contentEquals(t.getText())) return i;
        }
        throw new AssertionError("no template " + content);
    }

    @Test
    public void sendToTheFoundCustomersWithANewTemplate() {
        // Turning the preference on before any screen is built makes the later send go through
        // SmsManager, not the messaging app.
        PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("enableSmsManager", true).apply();
        CustomerListActivity screen = searchAll();
        menu(screen, R.id.talk);
        // The phones are gathered after the click, so the group-send screen starts only later.
        waitFor("the phones", () -> shadowOf(screen).peekNextStartedActivity() != null);
        SMSGroupSendActivity sms = open(screen, SMSGroupSendActivity.class);
        // The count line matches the 14 customers found.
        assertEquals("共14人", ((TextView) sms.findViewById(R.id.sms_group_send_count_text)).getText().toString());

        sms.findViewById(R.id.sms_group_send_add_template).performClick();
        SMSTemplateActivity templates = open(sms, SMSTemplateActivity.class);
        ListView list = templates.findViewById(R.id.sms_template_listview);
        // Two templates are seeded.
        waitFor("the templates", () -> list.getAdapter().getCount() == 2);
        templates.findViewById(R.id.sms_template_addBtn).performClick();
        SmsAddTemplateActivity add = open(templates, SmsAddTemplateActivity.class);
        setText(add, R.id.sms_add_template_content_edit, "周末有空来练车吗？");
        add.findViewById(R.id.sms_add_template_save).performClick();
        // The add screen finishes once the save has been handled, so isFinishing is the signal to
        // wait for.
        waitFor("the saved template", add::isFinishing);
        // The new content must be among the server's "1025" records.
        assertTrue(server.records("1025").stream().anyMatch(r -> "周末有空来练车吗？".equals(r.getString("content"))));

        // Handing the add screen's result back makes the template screen reload, from 2 templates
        // to 3.
        returnResult(add, templates);
        waitFor("the reload", () -> list.getAdapter().getCount() == 3);
        int i = row(list, "周末有空来练车吗？");
        // The view is null: the click handler works from the position alone, picks that template
        // and sets it as the screen's result.
        list.performItemClick(null, i, i);
        // Delivering the template screen's result fills the group-send content field.
        returnResult(templates, sms);
        assertEquals("周末有空来练车吗？", ((EditText) sms.findViewById(R.id.sms_group_send_content_edit)).getText().toString());

        sms.findViewById(R.id.sms_group_send_send).performClick();
        ShadowSmsManager manager = shadowOf(SmsManager.getDefault());
        // The message is handed to SmsManager after the click, so the test polls the shadow for a
        // recorded send.
        waitFor("the SMS", () -> manager.getLastSentTextMessageParams() != null);
        assertEquals("周末有空来练车吗？", manager.getLastSentTextMessageParams().getText());
        // Only the last message sent is checked, and only against the pattern of the seeded
        // phones.
        assertTrue(manager.getLastSentTextMessageParams().getDestinationAddress().matches("139000000\\d\\d"));
    }

    @Test
    public void withoutDirectSendingTheMessagingAppIsOpened() {
        SMSGroupSendActivity sms = smsTo("\"13900000001,13900000002\"");
        sms.findViewById(R.id.sms_group_send_send).performClick();
        // With empty content the send is refused with a toast before anything opens.
        assertEquals("请输入短信内容", toast());
        setText(sms, R.id.sms_group_send_content_edit, "你好");
        sms.findViewById(R.id.sms_group_send_send).performClick();
        Intent open = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, open.getAction());
        // The quotes are dropped and each number is followed by a comma, so the pair gives the
        // address list with a trailing comma.
        assertEquals("smsto:13900000001,13900000002,", open.getDataString());
        assertEquals("你好", open.getStringExtra("sms_body"));
    }

    @Test
    public void nothingToSendBeforeASearch() {
        // A fresh list screen has found nobody, so the talk entry has no phones to send to.
        CustomerListActivity screen = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        menu(screen, R.id.talk);
        assertEquals("请搜索后再试。", toast());
        // Only a toast appears; no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Long-presses a template and answers the edit-or-delete question. */
    static void longPress(ListView list, int position, int button) {
        // Calls the long-click listener directly, with a null view and the position as id, so no
        // row view has to be laid out.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Running the main looper lets the chosen action start its screen or send its request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editAndDeleteTemplates() {
        SMSTemplateActivity templates = Robolectric.buildActivity(SMSTemplateActivity.class).setup().get();
        ListView list = templates.findViewById(R.id.sms_template_listview);
        waitFor("the templates", () -> list.getAdapter().getCount() == 2);
        // The negative answer opens the edit screen already filled with the template's content.
        longPress(list, row(list, "收到，谢谢！"), DialogInterface.BUTTON_NEGATIVE);
        SmsAddTemplateActivity edit = open(templates, SmsAddTemplateActivity.class);
        assertEquals("收到，谢谢！", ((EditText) edit.findViewById(R.id.sms_add_template_content_edit)).getText().toString());
        setText(edit, R.id.sms_add_template_content_edit, "收到，周六见！");
        edit.findViewById(R.id.sms_add_template_save).performClick();
        waitFor("the update", edit::isFinishing);
        // The edit updates the existing record in place: its content changes and the record count
        // stays at 2.
        assertEquals("收到，周六见！", server.record("1025", "MT0002").getString("content"));
        assertEquals(2, server.records("1025").size());

        // A second template screen loads while both templates still exist, and its list keeps them
        // after the delete.
        SMSTemplateActivity stale = Robolectric.buildActivity(SMSTemplateActivity.class).setup().get();
        ListView staleList = stale.findViewById(R.id.sms_template_listview);
        waitFor("the templates", () -> staleList.getAdapter().getCount() == 2);
        // The delete goes through the first screen's list.
        longPress(list, row(list, "教练您好，我想预约练车。"), DialogInterface.BUTTON_POSITIVE);
        // The first screen drops the deleted row, from 2 to 1, and the server no longer has that
        // record.
        waitFor("the delete", () -> list.getAdapter().getCount() == 1);
        assertNull(server.record("1025", "MT0001"));
        // a second screen still showing it cannot delete it again
        longPress(staleList, row(staleList, "教练您好，我想预约练车。"), DialogInterface.BUTTON_POSITIVE);
        // String.valueOf turns a missing toast into "null", so the check can run before any toast
        // appears.
        waitFor("the refusal", () -> String.valueOf(toast()).startsWith("删除模板失败！"));
        // After the refusal the stale screen still shows both rows.
        assertEquals(2, staleList.getAdapter().getCount());
    }

    @Test
    public void anEmptyTemplateIsNotSaved() {
        SmsAddTemplateActivity add = Robolectric.buildActivity(SmsAddTemplateActivity.class).setup().get();
        // Saving with empty content only shows a toast; no record is added on the server.
        add.findViewById(R.id.sms_add_template_save).performClick();
        assertEquals("请输入模板内容", toast());
        assertEquals(2, server.records("1025").size());
    }
}
