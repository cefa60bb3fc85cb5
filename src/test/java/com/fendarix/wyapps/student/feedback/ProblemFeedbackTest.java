/*
 * Tests problem reports of service 1009 with native graphics so a real screenshot can be encoded
 * and uploaded. The list screen starts the add, edit, search and item screens; each test builds
 * them from the captured intents and, through reload, passes their results back to the list by
 * hand. reload sets the progress bar visible before delivering the result, so waiting for GONE
 * means that reload ended rather than reading an earlier load's state. Server records are edited
 * directly to play the school's side, such as marking a report resolved. One test inserts reports
 * through ApiClient and deletes two rows in quick succession to check each delete removes its own
 * report.
 */
package com.fendarix.wyapps.student.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dravofen.apps.domain.DeviceReport;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.ProblemAddActivity;
import com.fendarix.wyapps.student.main.ProblemEditActivity;
import com.fendarix.wyapps.student.main.ProblemFeedbackActivity;
import com.fendarix.wyapps.student.main.ProblemFeedbackItemActivity;
import com.fendarix.wyapps.student.main.ProblemSearchActivity;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.SelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Report an app problem with a screenshot and track it — add, list, edit, search, read, delete (service 1009). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProblemFeedbackTest extends FeedbackBase {

    /**
     * Set by openList or directly in a test; reload and rowText read them.
     */
    private ProblemFeedbackActivity list;
    private ListView listView;

    private void openList() {
        loginAsStudent();
        list = Robolectric.buildActivity(ProblemFeedbackActivity.class).setup().get();
        listView = list.findViewById(R.id.feedback_listview);
        // The progress bar turns GONE once the first load completes.
        waitFor("the first page", () -> list.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    private void reload(Class<?> from, int result, Intent data) {
        // Forcing the bar visible first makes the wait below see this load end; left GONE from the
        // last load, the wait would pass at once.
        list.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        shadowOf(list).receiveResult(new Intent(list, from), result, data);
        waitFor("the reloaded list", () -> list.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    /**
     * Reads one text view from a freshly made row view at the position.
     */
    private String rowText(int position, int id) {
        return ((TextView) row(listView, position).findViewById(id)).getText().toString();
    }

    @Test
    public void reportWithScreenshotIsSentEditedSearchedReadAndDeleted() throws Exception {
        openList();
        // A 200 by 300 solid blue PNG written to the cache directory serves as the screenshot.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        list.findViewById(R.id.feedback_add).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        // The extra goes into the recorded intent before the add screen is built, so the screen
        // has the image path when created and shows add_img.
        toAdd.putExtra("imgPath", shot.getAbsolutePath()); // the screenshot the host hands over
        ProblemAddActivity add = Robolectric.buildActivity(ProblemAddActivity.class, toAdd).setup().get();
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_img).getVisibility());
        ((EditText) add.findViewById(R.id.title_edit)).setText("考试页面闪退");
        ((EditText) add.findViewById(R.id.text_edit)).setText("交卷时应用退出");
        Thread.sleep(1500); // the screenshot is encoded on a worker thread
        add.findViewById(R.id.problem_add_yes_btn).performClick();
        waitFor("the save", add::isFinishing);
        assertEquals(2, shadowOf(add).getResultCode());
        JSONObject saved = server.records("1009").get(0);
        assertEquals("考试页面闪退", saved.getString("item"));
        // A new report is stored with status N and the logged-in student's user id.
        assertEquals("N", saved.getString("status"));
        assertEquals("U0001", saved.getString("userId"));
        // The photo field holds a path ending in .jpg that the server serves under its base URL.
        assertTrue("photo stored as " + saved.getString("photo"), saved.getString("photo").endsWith(".jpg"));
        byte[] jpeg;
        try (InputStream in = new URL(server.getBaseUrl() + saved.getString("photo")).openStream()) {
            jpeg = in.readAllBytes();
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored photo is JPEG data although
        // the screenshot was PNG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // Result 2 makes the list reload; its one row then shows the title and the unresolved
        // state.
        reload(ProblemAddActivity.class, 2, null);
        assertEquals(1, rows(listView).getCount());
        assertEquals("考试页面闪退", rowText(0, R.id.charge_record_item_text03));
        assertEquals("状态:未解决", rowText(0, R.id.charge_record_item_text02));

        // an unresolved report of one's own opens for editing
        row(listView, 0).findViewById(R.id.content).performClick();
        ProblemEditActivity edit = open(list, ProblemEditActivity.class);
        assertEquals("交卷时应用退出", ((EditText) edit.findViewById(R.id.text_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.title_edit)).setText("模拟考试交卷闪退");
        edit.findViewById(R.id.problem_add_yes_btn).performClick();
        waitFor("the update", edit::isFinishing);
        assertEquals("模拟考试交卷闪退", server.records("1009").get(0).getString("item"));
        // Editing only the title leaves the stored photo path unchanged.
        assertEquals(saved.getString("photo"), server.records("1009").get(0).getString("photo"));
        reload(ProblemEditActivity.class, 2, null);
        assertEquals("模拟考试交卷闪退", rowText(0, R.id.charge_record_item_text03));

        // search for resolved ones: none yet; the school then answers the report
        list.findViewById(R.id.feedback_search).performClick();
        ProblemSearchActivity search = open(list, ProblemSearchActivity.class);
        // The resolved filter is picked in SelectorActivity, whose answer reaches the search
        // screen through receiveResult with result 5 and select set to 是.
        search.findViewById(R.id.problem_search_yes_or_no).performClick();
        Intent toSelector = shadowOf(search).getNextStartedActivity();
        assertEquals(SelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        shadowOf(search).receiveResult(toSelector, 5, new Intent().putExtra("select", "是"));
        clickText(search, "搜索");
        // The search screen's result intent carries the filter to the list.
        reload(ProblemSearchActivity.class, 2, shadowOf(search).getResultIntent());
        // No report is resolved yet, so the list is empty and shows on_record.
        assertEquals(0, rows(listView).getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.on_record).getVisibility());
        JSONObject stored = server.record("1009", saved.getString("id"));
        // Status Y with a handleResult marks the report resolved; rerunning the same search then
        // finds it.
        stored.put("status", "Y");
        stored.put("handleResult", "已在新版本修复");
        reload(ProblemSearchActivity.class, 2, shadowOf(search).getResultIntent());
        assertEquals("状态:已解决", rowText(0, R.id.charge_record_item_text02));

        // a resolved report opens read-only with the school's answer
        row(listView, 0).findViewById(R.id.content).performClick();
        // A resolved report opens the read-only item screen instead of the edit screen.
        ProblemFeedbackItemActivity item = open(list, ProblemFeedbackItemActivity.class);
        assertEquals("已在新版本修复", ((TextView) item.findViewById(R.id.item_result)).getText().toString());

        // Deleting removes both the row and the server record.
        row(listView, 0).findViewById(R.id.delete).performClick();
        waitFor("the delete", () -> rows(listView).getCount() == 0);
        assertEquals("删除成功！", toast());
        assertTrue(server.records("1009").isEmpty());
    }

    @Test
    public void twoDeletesBeforeTheFirstReplyRemoveTheirOwnReports() throws Exception {
        loginAsStudent();
        // The reports are inserted through ApiClient rather than the add screen, so the list shows
        // all three on its first load.
        for (String title : new String[] { "无法登录", "考试页面闪退", "题目图片不显示" }) {
            DeviceReport report = new DeviceReport();
            report.setItem(title);
            report.setContent(title);
            ApiClient.setDeviceReport(report, "insert");
        }
        list = Robolectric.buildActivity(ProblemFeedbackActivity.class).setup().get();
        listView = list.findViewById(R.id.feedback_listview);
        waitFor("the reports", () -> rows(listView).getCount() == 3);
        // The title at position 2 is kept to check that only the first two rows go.
        String kept = rowText(2, R.id.charge_record_item_text03);
        // The second delete is pressed before the first one's reply arrives; each must remove its
        // own report, leaving the kept one at position 0.
        row(listView, 0).findViewById(R.id.delete).performClick();
        row(listView, 1).findViewById(R.id.delete).performClick();
        waitFor("both deletes", () -> server.records("1009").size() == 1 && rows(listView).getCount() == 1);
        assertEquals(kept, rowText(0, R.id.charge_record_item_text03));
    }

    @Test
    public void titleAndTextAreRequiredAndARefusedEditIsShown() throws Exception {
        openList();
        list.findViewById(R.id.feedback_but).performClick();
        ProblemAddActivity add = open(list, ProblemAddActivity.class);
        // With both fields empty the title is checked first.
        add.findViewById(R.id.problem_add_yes_btn).performClick();
        assertEquals("请输入标题", toast());
        ((EditText) add.findViewById(R.id.title_edit)).setText("无法登录");
        // sure submits like problem_add_yes_btn; with a title but no text the content check
        // refuses it.
        add.findViewById(R.id.sure).performClick();
        assertEquals("请输入内容", toast());
        assertTrue(server.records("1009").isEmpty());

        ((EditText) add.findViewById(R.id.text_edit)).setText("提示网络错误");
        add.findViewById(R.id.sure).performClick();
        waitFor("the save", add::isFinishing);
        reload(ProblemAddActivity.class, 2, null);
        row(listView, 0).findViewById(R.id.content).performClick();
        ProblemEditActivity edit = open(list, ProblemEditActivity.class);
        server.reset(); // withdrawn meanwhile: the server answers ER:
        edit.findViewById(R.id.sure).performClick();
        // The wait matches only the ER: prefix because the rest of the message comes from the
        // server.
        waitFor("the refusal", () -> toast() != null && toast().startsWith("ER:"));
        // The edit screen stays open after the refusal.
        assertTrue(!edit.isFinishing());
    }
}
