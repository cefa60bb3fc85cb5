/*
 * Drives the consultation flow under Robolectric: a student asks a question on the input screen,
 * the upload lands as a service 1011 record on the test server, and a freshly hosted
 * ConsultFragment lists it. Each test logs in first, then ties screen actions to server records
 * through the ask, waitFor, rows and row helpers. The server's records are shared state: a test
 * edits a stored record to play the school's side, and the fragment's next load reads that edit.
 */
package com.fendarix.wyapps.student.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.ConsultFragment;
import com.fendarix.wyapps.student.ui.ConsultInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ask a question online and have it answered (services 1011 by commands 4113/4114). */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest extends FeedbackBase {

    /** The question screen as its host starts it (no extras: a new question). */
    private ConsultInputActivity ask(String text) {
        // setup() takes the activity through create, start and resume, so the layout exists and
        // findViewById can reach the edit text.
        ConsultInputActivity input = Robolectric.buildActivity(ConsultInputActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.consult_input_edit_content)).setText(text);
        // The upload runs asynchronously, so callers wait on isFinishing rather than asserting
        // right after this click.
        clickText(input, "提交");
        return input;
    }

    @Test
    public void questionIsAskedAndListedWithTheSchoolsAnswer() {
        loginAsStudent();
        ConsultInputActivity input = ask("科目二倒车入库总压线怎么办？");
        waitFor("the upload", input::isFinishing);
        // The screen reports success to its starter by result code 5 plus a true isConsultInput
        // extra; the default false makes a missing extra fail the next assertion.
        assertEquals(5, shadowOf(input).getResultCode());
        assertTrue(shadowOf(input).getResultIntent().getBooleanExtra("isConsultInput", false));
        // No record existed before this test, so record 0 is this question; status 0 is its value
        // before any answer, and the name is the logged-in student's.
        JSONObject asked = server.records("1011").get(0);
        assertEquals(0, asked.getIntValue("status"));
        assertEquals("张三", asked.getString("name"));

        // the school answers on its side (this app refuses administrators' logins, so its reply branch stays unused)
        asked.put("status", 1);
        asked.put("replyContent", "看准后视镜中库角再打方向");
        asked.put("replyDate", "2024-05-02 10:00:00");
        // A bare FragmentActivity hosts the fragment, so the list is checked apart from any screen
        // that normally holds it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConsultFragment fragment = ConsultFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next line
        // and its first load has begun.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.consult_listview);
        // Counting the wrapped adapter from rows() leaves out the header and footer views.
        waitFor("the questions", () -> rows(list).getCount() == 1);
        View question = row(list, 0);
        assertEquals("张三:科目二倒车入库总压线怎么办？",
                ((TextView) question.findViewById(R.id.listview_consult_maintv)).getText().toString());
        // With status 1 and a replyContent the reply body is VISIBLE and carries that reply text.
        assertEquals(View.VISIBLE, question.findViewById(R.id.listview_consult_huifu_body).getVisibility());
        assertEquals("看准后视镜中库角再打方向",
                ((TextView) question.findViewById(R.id.listview_consult_huifu_maintv)).getText().toString());
    }

    @Test
    public void aFailedRefreshDoesNotBlockTheNextOne() {
        loginAsStudent();
        // Only the end of this first upload is awaited; its result is checked in the first test.
        waitFor("the first upload", ask("科目二倒车入库总压线怎么办？")::isFinishing);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConsultFragment fragment = ConsultFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.consult_listview);
        waitFor("the first question", () -> rows(list).getCount() == 1);
        // This refresh runs through offline with the host and is the failing refresh in the test's
        // name.
        offline(host, fragment::onRefresh);
        waitFor("the second upload", ask("科目三灯光考试怎么准备？")::isFinishing);
        // If the failed refresh blocked later ones, the count would stay at 1 and the wait for two
        // rows would not be met.
        fragment.onRefresh();
        waitFor("both questions", () -> rows(list).getCount() == 2);
    }

    @Test
    public void emptyQuestionIsNotSent() {
        loginAsStudent();
        // Two spaces count as empty, so the content is trimmed before the emptiness check.
        ConsultInputActivity input = ask("  ");
        assertEquals("请输入留言内容", toast());
        // The refusal neither closes the screen nor creates a 1011 record; the toast alone reports
        // it.
        assertTrue(!input.isFinishing());
        assertTrue(server.records("1011").isEmpty());
    }
}
