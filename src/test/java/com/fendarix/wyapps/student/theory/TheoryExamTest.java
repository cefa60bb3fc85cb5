/*
 * Robolectric tests of the theory exam and the question library. They cover the mock exam started
 * from the library tile, manual and automatic hand-in, uploads of answer statistics, choosing a
 * car type, reloading the library, and library updates offered at start. subjectOne() runs before
 * each test and sets up fresh databases, a logged-in student with library 202 and car type C1, a
 * rebuilt bank, and reset subject-one sync flags. Confirm dialogs are found by scanning the shown
 * dialogs from newest to oldest for the button row id, and their buttons are tapped by text.
 */
package com.fendarix.wyapps.student.theory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.main.ExamNavigationActivity;
import com.fendarix.wyapps.student.main.SettingListActivity;
import com.fendarix.wyapps.student.ui.MainActivity;
import com.fendarix.wyapps.student.ui.TheoryCarTypeChoiceActivity;
import com.fendarix.wyapps.student.ui.TheoryExamActivity;
import com.fendarix.wyapps.student.ui.TheoryExamResultActivity;
import com.fendarix.wyapps.student.ui.TheoryPracticeActivity;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.alibaba.fastjson.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.Question;

/** The mock exam, the car type and library reload, library updates. */
@RunWith(RobolectricTestRunner.class)
public class TheoryExamTest extends ServerTestBase {
    private final StudentApplication app = (StudentApplication) RuntimeEnvironment.getApplication();
    /**
     * Option rows in order A to D; answer() indexes this with the answer number minus one, so
     * answer 1 taps ll_option_a.
     */
    private static final int[] OPTIONS = { R.id.ll_option_a, R.id.ll_option_b, R.id.ll_option_c, R.id.ll_option_d };

    @Before
    public void subjectOne() {
        TheoryPracticeTest.freshDatabases();
        loginAsStudent();
        waitFor("the student record the login keeps", () -> app.getExamStudent() != null);
        app.getSharedPreferences(AppContext.userId, 0).edit().putString("UsedLibraryId", "202").putString("CarType", "C1").commit();
        QuestionDatabaseHelper.getInstance(app).rebuildDatabase();
        // With both flags false the navigation screen syncs again and writes to the database,
        // which the first test checks through isWriteToDBK1.
        ExamNavigationActivity.isSyncedK1 = ExamNavigationActivity.isWriteToDBK1 = false; // as after a login
    }

    /** The library's 模拟考试 tile, through the entry that syncs my answer statistics, to the generated paper. */
    private TheoryExamActivity startExamFromLibrary() {
        com.fendarix.wyapps.student.main.ExamLibraryActivity library = TheoryMoreTest.library();
        // Tile 4 is the mock exam; tapping it gives the intent for the navigation screen, which
        // starts the exam and then finishes.
        Intent nav = TheoryMoreTest.tap(library, library.practiceLayouts[4]);
        assertEquals(ExamNavigationActivity.class.getName(), nav.getComponent().getClassName());
        ExamNavigationActivity entry = Robolectric.buildActivity(ExamNavigationActivity.class, nav).setup().get();
        waitFor("the exam to start", entry::isFinishing);
        return exam(shadowOf(entry).getNextStartedActivity());
    }

    private static TheoryExamActivity exam(Intent intent) {
        assertEquals(TheoryExamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("全真模拟", intent.getStringExtra("actionMode"));
        TheoryExamActivity a = Robolectric.buildActivity(TheoryExamActivity.class, intent).setup().get();
        // The pager's adapter is set only once the paper has been generated.
        waitFor("the paper", () -> a.questionPager.getAdapter() != null);
        return a;
    }

    /** Answers the current question right or wrong by tapping its option; the exam then moves on. */
    private static Question answer(TheoryExamActivity a, boolean right) {
        int position = a.questionPager.getCurrentItem();
        Question q = a.selectQuestion(position);
        // A wrong answer taps option 2 when the right one is 1, and option 1 otherwise; for
        // example right 3 taps A, right 1 taps B.
        int option = right ? q.getRightAnswer() : (q.getRightAnswer() == 1 ? 2 : 1);
        ((LinearLayout) a.questionPager.findViewById(position)).findViewById(OPTIONS[option - 1]).performClick();
        // 300 ms of idling lets the exam's delayed move to the next question run before the caller
        // reads the current item.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return q;
    }

    /** The confirm dialog (unnamed.ConfirmDialog) showing last. */
    static Dialog confirmDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only dialogs still showing that contain the confirm button row match; the result is null
        // if there is none.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.widget_confirm_buttons) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Taps the button with this text on the confirm dialog showing last. */
    static void dialogButton(String text) {
        LinearLayout row = confirmDialog().findViewById(R.id.widget_confirm_buttons);
        for (int i = 0; i < row.getChildCount(); i++) {
            // contentEquals compares against the button's CharSequence text without converting it.
            if (text.contentEquals(((Button) row.getChildAt(i)).getText())) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static String dialogMessage() {
        return ((TextView) confirmDialog().findViewById(R.id.widget_confirm_message)).getText().toString();
    }

    /** Whether a confirm dialog with this message is showing. */
    static boolean shown(String message) {
        // The null check comes first, so having no dialog yields false instead of failing in
        // dialogMessage().
        return confirmDialog() != null && message.equals(dialogMessage());
    }

    @Test
    public void mockExamIsAnsweredSubmittedScoredReviewedAndRetaken() {
        TheoryExamActivity a = startExamFromLibrary();
        assertTrue(ExamNavigationActivity.isWriteToDBK1);
        // The sync wrote K1Q0002's server totals into exam_stat, one wrong answer among them.
        assertEquals(1, TheoryPracticeTest.count("select count(*) from exam_stat where question_id = 'K1Q0002' and mobile_wrong_number = 1"));
        // Index 39 is the last single-choice question (type 1) and index 40 the first true/false
        // one (type 2).
        assertEquals(100, a.questionPager.getAdapter().getCount()); // C1: 40 single choice, 60 true/false
        assertEquals(1, a.selectQuestion(39).getType());
        assertEquals(2, a.selectQuestion(40).getType());

        answer(a, true);
        assertEquals(1, a.questionPager.getCurrentItem());
        Question wrong = answer(a, false);
        a.findViewById(R.id.hand_over).performClick();
        // Two questions answered out of 100 leaves 98, as the message counts.
        assertEquals("还有98道题没做，确定交卷？", dialogMessage());
        dialogButton("确定");
        waitFor("the result", a::isFinishing);

        // The paper is posted through request "0504"; one right answer gives a score of 1.
        JSONObject paper = server.records("0504").stream().filter(p -> AppContext.userId.equals(p.getString("userId"))
                && p.getIntValue("score") == 1).findFirst().orElse(null);
        assertNotNull("the paper reached the server", paper);
        // The local history row has score 1 and is marked uploaded.
        assertEquals(1, TheoryPracticeTest.count("select count(*) from test_history where score = 1 and isupload = 1"));

        TheoryExamResultActivity result = Robolectric.buildActivity(TheoryExamResultActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("1", TheoryMoreTest.text(result.getWindow().getDecorView(), R.id.score));
        assertEquals("正确1题", TheoryMoreTest.text(result.getWindow().getDecorView(), R.id.exam_result_info_schoolTag));
        assertEquals("错误1题", TheoryMoreTest.text(result.getWindow().getDecorView(), R.id.exam_result_info_timeTag));
        assertEquals("未做98题", TheoryMoreTest.text(result.getWindow().getDecorView(), R.id.exam_result_info_scoreTag));

        Intent review = TheoryMoreTest.tap(result, result.findViewById(R.id.exam_result_info_wrongBtn));
        TheoryPracticeActivity wrongs = TheoryPracticeTest.practice(review);
        // The wrong-answer review holds only the one question answered wrong.
        assertEquals(java.util.List.of(wrong.getId()), wrongs.questionIds);

        // This button finishes the result screen and starts a fresh exam with no answers kept.
        Intent retake = TheoryMoreTest.tap(result, result.findViewById(R.id.exam_result_info_rankBtn));
        assertTrue(result.isFinishing());
        TheoryExamActivity again = exam(retake);
        assertEquals(0, again.answers.size());
    }

    @Test
    public void tooManyWrongAnswersHandTheExamInWithAZeroScoreKeptOnlyHere() {
        TheoryExamActivity a = startExamFromLibrary();
        assertEquals("科一模拟考试", ((TextView) a.findViewById(R.id.top_text)).getText().toString()); // autoSubmit is on
        for (int i = 0; i < 11; i++) { // the limit for C1 is 10
            answer(a, false);
        }
        waitFor("the automatic hand-in", a::isFinishing);
        assertEquals(TheoryExamResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Eleven wrong answers hand in with score 0; the row is kept locally but no paper with
        // score 0 reaches the server.
        assertEquals(1, TheoryPracticeTest.count("select count(*) from test_history where score = 0 and answer_count = 11"));
        assertTrue(server.records("0504").stream().noneMatch(p -> AppContext.userId.equals(p.getString("userId")) && p.getIntValue("score") == 0));
    }

    @Test
    public void leavingAStartedExamUploadsMyAnswerStatistics() {
        TheoryExamActivity a = startExamFromLibrary();
        Question q = answer(a, true);
        // Counts this user's "0507" uploads for the answered question; the count taken first
        // excludes uploads made before leaving.
        java.util.function.LongSupplier mine = () -> server.records("0507").stream().filter(r -> AppContext.userId.equals(r.getString("userId"))
                && q.getId().equals(r.getJSONObject("problem").getString("id"))).count();
        long before = mine.getAsLong();
        // onDestroy is called directly to act as leaving the screen.
        a.onDestroy();
        waitFor("the statistics upload", () -> mine.getAsLong() > before);
    }

    @Test
    public void answeringASyncedQuestionUploadsItsTotals() {
        TheoryExamActivity a = startExamFromLibrary(); // syncs K1Q0002: 1 right, 1 wrong
        TheoryPracticeActivity practice = TheoryPracticeTest.practice(TheoryPracticeTest.mode("orderPractice"));
        practice.nextLayout.performClick();
        TheoryPracticeTest.choose(practice, R.id.ll_option_b); // K1Q0002 right
        a.onDestroy();
        // Two right and one wrong are the synced totals of one right and one wrong, plus the right
        // answer given in practice.
        waitFor("K1Q0002's totals uploaded", () -> server.records("0507").stream().anyMatch(r -> AppContext.userId.equals(r.getString("userId"))
                && "K1Q0002".equals(r.getJSONObject("problem").getString("id"))
                && r.getIntValue("mobileRightNumber") == 2 && r.getIntValue("mobileWrongNumber") == 1));
    }

    @Test
    public void examWithoutCarTypeAsksForItFirst() {
        app.getSharedPreferences(AppContext.userId, 0).edit().putString("CarType", "").commit();
        // Only create() runs: with no car type the screen finishes in onCreate and starts the car
        // type choice.
        TheoryExamActivity a = Robolectric.buildActivity(TheoryExamActivity.class,
                new Intent().putExtra("actionMode", "全真模拟")).create().get();
        assertTrue(a.isFinishing());
        assertEquals("com.fendarix.wyapps.student.ui.TheoryCarTypeChoiceActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static android.database.sqlite.SQLiteDatabase bank() {
        return QuestionDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * queryNumEntries counts the rows of question_bank that match the where clause.
     */
    static int bankCount(String where, String... args) {
        return (int) android.database.DatabaseUtils.queryNumEntries(bank(), "question_bank", where, args);
    }

    @Test
    public void carTypeIsChangedFromSettingsAndTheLibraryReloadedForIt() {
        // Removing K1Q0001 lets the count of 1 below show that the bank was fetched from the
        // server again.
        bank().delete("question_bank", "id = ?", new String[] { "K1Q0001" });
        SettingListActivity settings = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        android.view.ViewGroup rows = (android.view.ViewGroup) settings.findViewById(R.id.setting_load_library).getParent();
        // The car type row is the sibling just before the library reload row, so it is found by
        // its index.
        View changeCarType = rows.getChildAt(rows.indexOfChild(settings.findViewById(R.id.setting_load_library)) - 1);
        TheoryCarTypeChoiceActivity choice = TheoryMoreTest.start(TheoryCarTypeChoiceActivity.class, TheoryMoreTest.tap(settings, changeCarType));
        ListView types = choice.findViewById(R.id.library_list);
        types.performItemClick(null, 1, 0); // 货车(A2,B2)
        choice.findViewById(R.id.btn_question_library_confirm).performClick();
        assertEquals("是否将题库更新为该车型的题库", dialogMessage());
        dialogButton("确定");
        // any toast shown since: a request of an earlier screen may answer with a toast of its own
        waitFor("the reload", () -> ShadowToast.showedToast("题库重载完成！"));
        // Choosing item 1 stores B2, and 252 questions of library 202 then carry B2 in their
        // scope.
        assertEquals("B2", app.getSharedPreferences(AppContext.userId, 0).getString("CarType", ""));
        assertEquals(1, bankCount("id = ?", "K1Q0001")); // the bank came from the server again
        assertEquals(252, bankCount("library_id = ? and scope like ?", "202", "%B2%"));
    }

    @Test
    public void carTypeMustBePickedAndCancelKeepsTheLibrary() {
        app.getSharedPreferences(AppContext.userId, 0).edit().putString("CarType", "").commit();
        // The confirm without a pick shows a toast and leaves the screen open.
        TheoryCarTypeChoiceActivity choice = TheoryMoreTest.start(TheoryCarTypeChoiceActivity.class, new Intent().putExtra("heavyLoad", true));
        choice.findViewById(R.id.btn_question_library_confirm).performClick();
        assertEquals("请选择您报考的车型", ShadowToast.getTextOfLatestToast());
        assertFalse(choice.isFinishing());
        ((ListView) choice.findViewById(R.id.library_list)).performItemClick(null, 2, 0); // 客车
        choice.findViewById(R.id.btn_question_library_confirm).performClick();
        // After cancelling, the car type reads A1 while the bank still has its 252 rows of library
        // 202.
        dialogButton("取消");
        assertTrue(choice.isFinishing());
        assertEquals("A1", app.getSharedPreferences(AppContext.userId, 0).getString("CarType", ""));
        assertEquals(252, bankCount("library_id = ?", "202"));
    }

    @Test
    public void libraryReloadFromSettingsNeedsRoom() {
        // With storage access granted, the reload question appears once the permission check
        // passes.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingListActivity settings = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        settings.findViewById(R.id.setting_load_library).performClick();
        waitFor("the reload question", () -> shown("您确定要重载题库吗？")); // after the storage permission check
        dialogButton("确定");
        // The room check stops the reload, and the bank still has all 252 rows.
        assertEquals("请保证您的手机至少有40M的剩余内存，然后再重新启动程序。", ShadowToast.getTextOfLatestToast());
        assertEquals(252, bankCount("library_id = ?", "202")); // nothing was touched
    }

    @Test
    public void libraryUpdateIsOfferedAtStartAndFetchesTheChangedQuestions() {
        // Giving K1Q0001 a new title and the current createTime makes the served question newer
        // than the local bank.
        JSONObject changed = server.record("0503", "K1Q0001");
        changed.put("title", "驾驶机动车上路，应当随身携带驾驶证和行驶证。");
        changed.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first confirm accepts the offer; the second accepts the mobile-data warning.
        waitFor("the update offer", TheoryExamTest::updateOffered);
        dialogButton("确定");
        assertEquals("当前使用的是移动数据流量，本次更新将会消耗较多流量，是否继续更新", dialogMessage());
        dialogButton("确定");
        // Version code 2 in the question database marks the update as done.
        waitFor("the update", () -> QuestionDatabaseHelper.getInstance(app).getVersionCode() == 2);
        assertEquals("题库题目重载完成！", ShadowToast.getTextOfLatestToast());
        android.database.Cursor c = bank().rawQuery("select question from question_bank where id = 'K1Q0001'", null);
        assertTrue(c.moveToFirst());
        assertTrue(c.getString(0).startsWith("驾驶机动车上路，应当随身携带驾驶证和行驶证。"));
        c.close();
        assertEquals(252, bankCount("library_id = ?", "202")); // the unchanged questions are kept
    }

    @Test
    public void forcedLibraryUpdateOnWifiIsFetchedWithoutAsking() throws Exception {
        JSONObject changed = server.record("0503", "K1Q0001");
        changed.put("title", "驾驶机动车上路，应当随身携带驾驶证和行驶证。");
        changed.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        // the served version file marks the update forced
        java.nio.file.Path version = serverData.resolve("files/_any/apps/android/student/dbversion.properties");
        // Switching forceUpdate from N to Y in the served version file makes the update forced.
        java.nio.file.Files.writeString(version, java.nio.file.Files.readString(version).replace("forceUpdate=N", "forceUpdate=Y"));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network means the forced update runs without the offer or the
        // mobile-data warning.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the update", () -> QuestionDatabaseHelper.getInstance(app).getVersionCode() == 2);
        assertFalse(updateOffered()); // no question asked
        android.database.Cursor c = bank().rawQuery("select question from question_bank where id = 'K1Q0001'", null);
        assertTrue(c.moveToFirst());
        assertTrue(c.getString(0).startsWith("驾驶机动车上路，应当随身携带驾驶证和行驶证。"));
        c.close();
    }

    @Test
    public void currentLibraryIsNotOfferedAnUpdate() {
        // Storing version 2 marks the local library as current; the test then waits two seconds of
        // wall time before checking that no offer appeared.
        QuestionDatabaseHelper.getInstance(app).saveVersionInfo(2, "20240601");
        Robolectric.buildActivity(MainActivity.class).setup();
        long until = System.currentTimeMillis() + 2000;
        waitFor("the check to pass", () -> System.currentTimeMillis() > until);
        assertFalse(updateOffered());
    }

    private static boolean updateOffered() {
        // An update is taken as offered when the confirm dialog shows this message.
        return shown("是否更新题库（2024年6月版）");
    }
}
