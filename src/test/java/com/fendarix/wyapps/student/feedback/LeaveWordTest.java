/*
 * Tests the complaint and suggestion screens of service 1011 from the list screen outward: the
 * list starts the add, search and item screens, each is built from the intent the list recorded,
 * and its result is handed back to the list with receiveResult, which makes the list reload. The
 * list activity and its ListView sit in fields shared by the helpers, so openList must run first
 * in each test. indexOf finds rows by content text, so no test depends on the server's row order.
 * The school's reply is played by editing stored records before a search reloads the list.
 */
package com.fendarix.wyapps.student.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.LeaveAddActivity;
import com.fendarix.wyapps.student.main.LeaveSearchActivity;
import com.fendarix.wyapps.student.main.LeaveWordActivity;
import com.fendarix.wyapps.student.main.LeaveWordItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Complaints and suggestions — add, list, search, read and edit, delete (service 1011). */
@RunWith(RobolectricTestRunner.class)
public class LeaveWordTest extends FeedbackBase {

    /**
     * Set by openList; add, indexOf and search read these fields and fail on null if it was not
     * called.
     */
    private LeaveWordActivity list;
    private ListView listView;

    private void openList() {
        loginAsStudent();
        list = Robolectric.buildActivity(LeaveWordActivity.class).setup().get();
        listView = list.findViewById(R.id.charge_item_listview);
        // The progress bar turns GONE once a load completes, so the first page is in before any
        // row is read.
        waitFor("the first page", () -> list.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    /** Sends a leave word from the add screen the list opens and hands the result back to the list. */
    private void add(String text, boolean suggestion) {
        list.findViewById(R.id.leave_add).performClick();
        // open() builds the add screen from the intent the click recorded, since Robolectric does
        // not start it by itself.
        LeaveAddActivity add = open(list, LeaveAddActivity.class);
        ((EditText) add.findViewById(R.id.text_edit)).setText(text);
        // The chosen layout decides the stored type: suggest gives SUGGEST and complaint gives
        // COMPLAINT, as the assertions below check.
        add.findViewById(suggestion ? R.id.suggest_layout : R.id.complaint_layout).performClick();
        add.findViewById(R.id.leave_add_yes_btn).performClick();
        waitFor("the save", add::isFinishing);
        // The list reloads on result 2, so the same code is passed back to it below.
        assertEquals(2, shadowOf(add).getResultCode());
        // The count is taken first so the wait requires exactly one more row, e.g. 1 before the
        // second add and 2 after.
        int before = rows(listView).getCount();
        // Robolectric does not deliver the add screen's result to the list, so it is handed over
        // here; the intent only has to name LeaveAddActivity.
        shadowOf(list).receiveResult(new Intent(list, LeaveAddActivity.class), 2, null);
        waitFor("the reloaded list", () -> rows(listView).getCount() == before + 1);
    }

    /**
     * Returns the first position whose content text equals the argument, or -1 when none does;
     * row() makes a fresh view for each position checked.
     */
    private int indexOf(String content) {
        for (int i = 0; i < rows(listView).getCount(); i++) {
            if (content.equals(((TextView) row(listView, i).findViewById(R.id.charge_record_item_text03)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The search screen's own result code and intent are forwarded unchanged, so the list filters
     * by whatever that screen put in its result.
     */
    private void search(String text) {
        list.findViewById(R.id.leave_search).performClick();
        LeaveSearchActivity search = open(list, LeaveSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_student_text_edit)).setText(text);
        clickText(search, "搜索");
        shadowOf(list).receiveResult(new Intent(list, LeaveSearchActivity.class), shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        waitFor("the search result", () -> list.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    @Test
    public void suggestionIsSentListedSearchedEditedAndDeleted() {
        openList();
        // on_record is shown while the list has no rows, as it does right after login.
        assertEquals(View.VISIBLE, list.findViewById(R.id.on_record).getVisibility());
        add("教练经常迟到", false);
        add("希望增加周末练车时段", true);
        // indexOf is used because the order of the two rows is not asserted.
        View suggestion = row(listView, indexOf("希望增加周末练车时段"));
        assertEquals("类型:建议", ((TextView) suggestion.findViewById(R.id.charge_record_item_text01)).getText().toString());
        assertEquals("未回复", ((TextView) suggestion.findViewById(R.id.charge_record_item_text02)).getText().toString());
        // The suggestion is picked from all 1011 records by its type, so the check does not depend
        // on record order.
        JSONObject saved = server.records("1011").stream().filter(r -> "SUGGEST".equals(r.getString("type"))).findFirst().get();
        assertEquals("希望增加周末练车时段", saved.getString("content"));
        assertEquals("张三", saved.getString("name"));

        // Search filters by content: 周末 matches only the suggestion, 夜间 matches nothing and brings
        // back the empty marker, and an empty search restores both rows.
        search("周末");
        assertEquals(1, rows(listView).getCount());
        search("夜间");
        assertEquals(0, rows(listView).getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.on_record).getVisibility());
        search("");
        assertEquals(2, rows(listView).getCount());

        // read and edit: the author changes the text of an unanswered leave word
        Object opened = LeaveWordActivity.getLeaveWordList(list).get(indexOf("教练经常迟到"));
        row(listView, indexOf("教练经常迟到")).findViewById(R.id.content).performClick();
        LeaveWordItemActivity item = open(list, LeaveWordItemActivity.class);
        assertEquals("教练经常迟到", ((TextView) item.findViewById(R.id.content_text)).getText().toString());
        ((EditText) item.findViewById(R.id.content_edit)).setText("");
        item.findViewById(R.id.leave_add_yes_btn).performClick();
        assertEquals("请输入内容", toast());
        ((EditText) item.findViewById(R.id.content_edit)).setText("教练上周三迟到半小时");
        item.findViewById(R.id.leave_add_yes_btn).performClick();
        waitFor("the update", item::isFinishing);
        assertEquals(2, shadowOf(item).getResultCode());
        // Record 0 is still the complaint, now with the new content, so the update changes the
        // existing record rather than adding one.
        assertEquals("COMPLAINT", server.records("1011").get(0).getString("type"));
        assertEquals("教练上周三迟到半小时", server.records("1011").get(0).getString("content"));

        shadowOf(list).receiveResult(new Intent(list, LeaveWordItemActivity.class), 2, null);
        // the item screen edits the listed row itself, so the reload is seen by its new rows
        waitFor("the reloaded list", () -> indexOf("教练上周三迟到半小时") >= 0
                && LeaveWordActivity.getLeaveWordList(list).stream().noneMatch(row -> row == opened));
        // Deleting the edited complaint leaves only the suggestion, in the list and as the
        // server's first record.
        row(listView, indexOf("教练上周三迟到半小时")).findViewById(R.id.delete).performClick();
        waitFor("the delete", () -> rows(listView).getCount() == 1);
        assertEquals("删除成功！", toast());
        assertEquals("SUGGEST", server.records("1011").get(0).getString("type"));
    }

    @Test
    public void aRepliedPictureKeepsItsSizeWhenTheLeaveWordIsOpenedAgain() {
        openList();
        add("考场在哪里", false);
        // The only record is the one just added, so record 0 carries its id.
        String id = server.records("1011").get(0).getString("id");
        // Status 1 with a replyContent holding an img tag makes this an answered leave word whose
        // reply shows a picture.
        server.record("1011", id).put("status", 1);
        server.record("1011", id).put("replyContent", "见图<img src=\"/images/exam/q1.png\">"); // a 32x32 picture
        // An empty search reloads the list so its row reflects the reply.
        search("");
        // first opening: the picture arrives after the screen is laid out
        row(listView, 0).findViewById(R.id.content).performClick();
        LeaveWordItemActivity item = open(list, LeaveWordItemActivity.class);
        // The test takes level 1 as the sign the picture was set; a width of 32 then shows the
        // bounds follow the picture.
        waitFor("the reply's picture", () -> replyPicture(item).getLevel() == 1);
        assertEquals(32, replyPicture(item).getBounds().width());
        // Going back lets the list start the item screen again for the second opening.
        item.findViewById(R.id.problem_add_back).performClick();
        // second opening: Glide has the picture in memory and hands it over before the layout
        row(listView, 0).findViewById(R.id.content).performClick();
        LeaveWordItemActivity again = open(list, LeaveWordItemActivity.class);
        // No wait here: level, width and height must already be right as the screen is built.
        assertEquals(1, replyPicture(again).getLevel());
        assertEquals(32, replyPicture(again).getBounds().width());
        assertEquals(32, replyPicture(again).getBounds().height());
    }

    /**
     * Returns the drawable of the reply's only ImageSpan; asserting one span catches a reply shown
     * without its picture or with it twice.
     */
    private static Drawable replyPicture(LeaveWordItemActivity item) {
        Spanned reply = (Spanned) ((TextView) item.findViewById(R.id.reply_text)).getText();
        ImageSpan[] images = reply.getSpans(0, reply.length(), ImageSpan.class);
        assertEquals(1, images.length);
        return images[0].getDrawable();
    }

    @Test
    public void emptyTextIsNotSentAndARefusedDeleteKeepsTheRow() throws Exception {
        openList();
        // feedback_but also opens LeaveAddActivity, as open() asserts, and sure runs the same
        // empty-text check as the save button.
        list.findViewById(R.id.feedback_but).performClick();
        LeaveAddActivity add = open(list, LeaveAddActivity.class);
        add.findViewById(R.id.sure).performClick();
        assertEquals("请输入内容", toast());
        // The refused text must not reach the server.
        assertTrue(server.records("1011").isEmpty());

        add("教练态度不好", false);
        // The wait matches only the ER: prefix since the rest of the message comes from the
        // server; the row must stay after the refusal.
        server.reset(); // deleted meanwhile elsewhere: the server answers ER:
        row(listView, 0).findViewById(R.id.delete).performClick();
        waitFor("the refusal", () -> toast() != null && toast().startsWith("ER:"));
        assertEquals(1, rows(listView).getCount());
    }
}
