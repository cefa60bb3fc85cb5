/*
 * Drives the student app's theory screens end to end under Robolectric, against the test server
 * that ServerTestBase provides. Before each test, the @Before method resets the databases, logs in
 * and picks the library. Most tests reach a screen by tapping an entry on the library menu,
 * capturing the intent that tap starts, and starting that intent's activity. They then check
 * views, popups, preferences or the records the server received. The static helpers turn taps into
 * intents, unwrap list adapters, read text views and build finished papers. Asynchronous loads and
 * services are awaited with waitFor polling rather than a single looper idle.
 */
package com.fendarix.wyapps.student.theory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppContext;
import com.dravofen.model.PeriodType;
import com.dravofen.online.exam.core.domain.Library;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.main.ChangeVoiceModeActivity;
import com.fendarix.wyapps.student.main.DetailActivity;
import com.fendarix.wyapps.student.main.ExamLibraryActivity;
import com.fendarix.wyapps.student.main.ExamStatisticsActivity;
import com.fendarix.wyapps.student.main.SearchProblemTitleActivity;
import com.fendarix.wyapps.student.main.ShowWebImageActivity;
import com.fendarix.wyapps.student.main.TrafficSignActivity;
import com.fendarix.wyapps.student.main.TrafficSignPaperActivity;
import com.fendarix.wyapps.student.service.SynchExamPagerService;
import com.fendarix.wyapps.student.service.UploadUserDatabaseService;
import com.fendarix.wyapps.student.ui.TheoryExamScoreTopActivity;
import com.fendarix.wyapps.student.ui.TheoryPracticeActivity;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SelectorActivity;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import unnamed.ExamPaper;
import unnamed.PrefsHelper;

/** History, ranking, statistics, search, tips, signs, voice options, record upload and paper sync. */
@RunWith(RobolectricTestRunner.class)
public class TheoryMoreTest extends ServerTestBase {
    /**
     * Cast to the app's own application class so the tests can set the exam student; the same
     * instance serves for preferences, databases, started services and broadcasts.
     */
    private final StudentApplication app = (StudentApplication) RuntimeEnvironment.getApplication();

    @Before
    public void subjectOne() throws Exception {
        // Runs first so that each test starts from the same question and user databases, whatever
        // earlier tests answered or saved.
        TheoryPracticeTest.freshDatabases();
        // Must come before the preferences below, because the preference file is named by
        // AppContext.userId.
        loginAsStudent();
        // commit() writes synchronously, so the library id and car type are stored before the
        // database rebuild and before any activity reads them.
        app.getSharedPreferences(AppContext.userId, 0).edit().putString("UsedLibraryId", "202").putString("CarType", "C1").commit();
        QuestionDatabaseHelper.getInstance(app).rebuildDatabase();
        // Loads the student record from the server by the logged-in identification number; screens
        // that show the student's exam data read it from the application.
        app.setExamStudent(ApiClient.getStudent(AppContext.identificationNumber));
    }

    /**
     * Setting the component makes this work both for an intent captured from another activity and
     * for a bare new Intent(); setup() drives the activity through create, start and resume so its
     * views exist.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view and returns the screen it starts. */
    static Intent tap(Activity from, View view) {
        // Clicks usually post work to the main looper, so the looper is idled before reading what
        // was started.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started nothing, which the statistics test relies on; each
        // started intent is consumed by this call, so it can be read only once.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * The library menu is the entry point from which most tests reach the screen under test.
     */
    static ExamLibraryActivity library() {
        return Robolectric.buildActivity(ExamLibraryActivity.class).setup().get();
    }

    /**
     * When a list has header views, the adapter it holds is wrapped and its counts include those
     * headers.
     */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwrapping leaves only the data rows, so a count of 1 means exactly one paper or
        // question.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static String text(View root, int id) {
        // Fails with an exception if the id is not in the tree or is not a TextView, which also
        // fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View popup() {
        // Only the most recently shown popup is available, so a second popup replaces the first as
        // the one read here.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /** Answers the first two questions of subject one: K1Q0001 wrong (B), K1Q0002 right (B). */
    static void answerTwo() {
        // Uses the practice helpers of the other test class, so the answers land in the user
        // database that the statistics, search and upload tests read.
        TheoryPracticeActivity a = TheoryPracticeTest.practice(TheoryPracticeTest.mode("orderPractice"));
        TheoryPracticeTest.choose(a, R.id.ll_option_b);
        // Moves to the second question before answering it; without this, both choices would go to
        // the first question.
        a.nextLayout.performClick();
        TheoryPracticeTest.choose(a, R.id.ll_option_b);
    }

    /**
     * Builds a finished paper owned by the logged-in user; status 2 is the value these tests use
     * for a finished paper.
     */
    static ExamPaper paper(String id, String libraryId, int score, long usedTime, String endTime) {
        ExamPaper p = new ExamPaper();
        Library library = new Library();
        library.setId(libraryId);
        p.setId(id);
        p.setLibrary(library);
        p.setUserId(AppContext.userId);
        p.setStudentName("张三");
        p.setStatus(2);
        p.setScore(score);
        p.setUsedTime(usedTime);
        // Start and end are the same moment, so the time shown for the paper comes from usedTime;
        // for example, 600 seconds appears as 10分0秒 in the ranking.
        p.setStartTime(endTime);
        p.setEndTime(endTime);
        // Marked not uploaded, so the sync service treats a locally saved copy as one it still has
        // to send.
        p.setIsupload(false);
        return p;
    }

    @Test
    public void examHistoryListsMyFinishedPapersWithForecastAndDetail() throws Exception {
        ExamLibraryActivity lib = library();
        // The theory entry passes on the library id that the @Before method stored in preferences.
        Intent next = tap(lib, lib.findViewById(R.id.theory_layout));
        assertEquals("202", next.getStringExtra("UsedLibraryId"));
        Activity history = start(com.fendarix.wyapps.student.ui.StudentExamHistoryActivity.class, next);
        ListView list = history.findViewById(R.id.fragment_student_exam_history_listview01);
        // The history is fetched from the server off the main thread, so the test polls until the
        // single seed paper is listed.
        waitFor("the papers", () -> rows(list).getCount() == 1); // EP0001 of the seed, 92 points
        history.findViewById(R.id.student_score_forecast).performClick();
        assertEquals("18", text(popup(), R.id.k1_score)); // one paper: 92 × 0.2
        assertEquals("科一: ", text(popup(), R.id.subject_name));
        // The position is given to the ListView itself, where a header is counted, so position 1
        // is the first data row.
        list.performItemClick(history.getWindow().getDecorView(), 1, 0); // the popup shows over the row
        // The detail popup is now the latest one, so popup() reads it rather than the forecast.
        assertEquals("92", text(popup(), R.id.detail_score));
        assertEquals("科目一", text(popup(), R.id.detail_subject));

        // a paper made in the app (its library by id, its student from the login) is listed first, with its subject
        ExamPaper mine = QuestionDatabaseHelper.getInstance(app).getExamPaper("202", "C1", "全真模拟");
        // The database helper builds a new paper for library 202, car type C1 and the named mode;
        // status, score and end time then make it a finished paper.
        mine.setStatus(2);
        mine.setScore(96);
        mine.setEndTime(mine.getStartTime());
        // The server reply starts with OK on success; any other reply fails here before the list
        // is checked.
        assertTrue(ApiClient.saveOnlineStudentRandomPaper(mine).startsWith("OK"));
        // A new activity is started from the same intent so the list loads again and includes the
        // new paper.
        ListView again = start(com.fendarix.wyapps.student.ui.StudentExamHistoryActivity.class, next).findViewById(R.id.fragment_student_exam_history_listview01);
        waitFor("both papers", () -> rows(again).getCount() == 2);
        // Passing null as convertView makes the adapter inflate a fresh row, so the row's text
        // reflects only the data at position 0.
        View row = rows(again).getView(0, null, again);
        assertEquals("96", text(row, R.id.listview_thoery_exam_history_text03));
        assertEquals("科目一", text(row, R.id.listview_thoery_exam_history_text01));
    }

    @Test
    public void rankingShowsEachStudentsBestPaperOfThePeriod() throws Exception {
        // Uses the current time so that both papers fall within the day, and every longer period,
        // that the ranking covers.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Two papers by the same student: the ranking must keep only the 95 with 600 seconds, not
        // the 85.
        assertTrue(ApiClient.saveOnlineStudentRandomPaper(paper("P1", "202", 85, 900, now)).startsWith("OK"));
        assertTrue(ApiClient.saveOnlineStudentRandomPaper(paper("P2", "202", 95, 600, now)).startsWith("OK"));
        ExamLibraryActivity lib = library();
        TheoryExamScoreTopActivity top = start(TheoryExamScoreTopActivity.class, tap(lib, lib.findViewById(R.id.list_layout)));
        assertEquals("科一排行榜", text(top.getWindow().getDecorView(), R.id.title));
        View day = page(top, PeriodType.Day);
        ListView dayList = day.findViewById(R.id.exam_score_top_listview);
        // A count of 1 rather than 2 shows that the ranking keeps one row per student.
        waitFor("the day ranking", () -> dayList.getAdapter().getCount() == 1);
        View row = dayList.getAdapter().getView(0, null, dayList);
        assertEquals("1", text(row, R.id.exam_score_top_rank));
        assertEquals("张三", text(row, R.id.exam_score_top_name));
        assertEquals("95分", text(row, R.id.exam_score_top_score));
        // 600 seconds is 10 minutes and 0 seconds.
        assertEquals("10分0秒", text(row, R.id.exam_score_top_time));

        // the other periods load when their tab is first chosen; the seed paper of 2024 is out of this year
        ListView yearList = page(top, PeriodType.Year).findViewById(R.id.exam_score_top_listview);
        // Before its tab is selected, the year page has loaded nothing, so its adapter is still
        // empty.
        assertEquals(0, yearList.getAdapter().getCount());
        ((ViewPager) top.findViewById(R.id.theory_exam_score_top_view_pager)).setCurrentItem(3);
        waitFor("the year ranking", () -> yearList.getAdapter().getCount() == 1);
    }

    @Test
    public void rankingOfALibraryWithoutPapersSaysSo() {
        // Pointing the user's preferences at another library changes both the title and the source
        // of the ranking.
        app.getSharedPreferences(AppContext.userId, 0).edit().putString("UsedLibraryId", "101401").commit();
        // A bare intent is enough, since the activity takes the library id from preferences and
        // not from the intent.
        TheoryExamScoreTopActivity top = start(TheoryExamScoreTopActivity.class, new Intent());
        assertEquals("科四排行榜", text(top.getWindow().getDecorView(), R.id.title));
        View day = page(top, PeriodType.Day);
        waitFor("the empty ranking", () -> day.findViewById(R.id.exam_score_top_empty).getVisibility() == View.VISIBLE);
    }

    static View page(TheoryExamScoreTopActivity top, PeriodType period) {
        // Idling first lets the pager attach its fragments, so their views exist when searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : top.getSupportFragmentManager().getFragments()) {
            // Each page is told apart by the periodType in its arguments; every fragment here is
            // expected to carry arguments.
            if (f.getArguments().getSerializable("periodType") == period) return f.getView();
        }
        // An AssertionError makes the test fail with the missing period named.
        throw new AssertionError("no page " + period);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void statisticsCountMyAnswersAndOpenTheRightOnes() {
        answerTwo();
        ExamLibraryActivity lib = library();
        ExamStatisticsActivity stats = start(ExamStatisticsActivity.class, tap(lib, lib.findViewById(R.id.statistics_layout)));
        assertEquals("正确1题", text(stats.getWindow().getDecorView(), R.id.my_statistics_tv_right));
        assertEquals("错误1题", text(stats.getWindow().getDecorView(), R.id.my_statistics_tv_error));
        // Of 252 questions in the bank, 1 is right and 1 is wrong, so 250 are not done.
        assertEquals("未做250题", text(stats.getWindow().getDecorView(), R.id.my_statistics_tv_nodo));
        // Coverage is the answered questions over the bank: 2 / 252 = 0.0079, shown as 0.79%.
        assertEquals("答题覆盖率：0.79%", text(stats.getWindow().getDecorView(), R.id.my_statistics_tv_progressbar));
        // Tapping the right count opens practice limited to the questions answered correctly; here
        // that is K1Q0002 only.
        Intent right = tap(stats, stats.findViewById(R.id.my_statistics_tv_right));
        assertEquals("right", right.getStringExtra("statistics_tag"));
        assertEquals(List.of("K1Q0002"), TheoryPracticeTest.practice(right).questionIds);

        // 分享: the shared picture is the statistics part of the screen, the counts in it
        stats.findViewById(R.id.my_statistics_share_btn).performClick();
        android.graphics.Bitmap shared = android.graphics.BitmapFactory.decodeFile(android.os.Environment.getExternalStorageDirectory() + "/51-coach/text.jpg");
        View counts = stats.findViewById(R.id.my_statistics_tv_right);
        // The picture must be at least tall enough to reach the bottom of the counts row.
        assertTrue(shared.getHeight() >= counts.getBottom());
        boolean text = false;
        // Scans only the rows covered by the counts view and stops at the first pixel with a red
        // channel below 100, which the drawn text must supply.
        for (int y = counts.getTop(); y < counts.getBottom() && !text; y++) {
            for (int x = 0; x < shared.getWidth() && !text; x++) text = android.graphics.Color.red(shared.getPixel(x, y)) < 100;
        }
        assertTrue("the counts are drawn in the shared picture", text);
    }

    @Test
    public void statisticsWithNothingAnsweredOpenNoList() {
        // With fresh databases and nothing answered, every count is zero.
        ExamStatisticsActivity stats = start(ExamStatisticsActivity.class, new Intent());
        assertEquals("正确0题", text(stats.getWindow().getDecorView(), R.id.my_statistics_tv_right));
        // A null result shows that tapping a count of zero starts no activity.
        assertNull(tap(stats, stats.findViewById(R.id.my_statistics_tv_right)));
        assertNull(tap(stats, stats.findViewById(R.id.my_statistics_tv_error)));
    }

    @Test
    public void searchByKeywordListsMatchesAndOpensThePracticeAtTheOne() {
        ExamLibraryActivity lib = library();
        SearchProblemTitleActivity search = start(SearchProblemTitleActivity.class, tap(lib, lib.findViewById(R.id.search_problem_title)));
        ((EditText) search.findViewById(R.id.activity_search_problem_title_edit_text)).setText("记分");
        search.findViewById(R.id.activity_search_problem_title_search).performClick();
        // Advances the main looper's clock by 300 ms, so work the search posts with a delay runs
        // before the results are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ListView results = search.findViewById(R.id.activity_search_problem_title_list);
        int n = rows(results).getCount();
        assertTrue(n > 0);
        // The total label must match the number of data rows.
        assertEquals("总数:" + n, text(search.getWindow().getDecorView(), R.id.activity_search_problem_title_num));
        View first = rows(results).getView(0, null, results);
        // Tapping the first result, at position 0, passes questionNum 1 to the practice in search
        // mode.
        Intent next = tap(search, first.findViewById(R.id.problem_item));
        assertEquals("searchQuestion", next.getStringExtra("actionMode"));
        assertEquals(1, next.getIntExtra("questionNum", 0));
        TheoryPracticeActivity practice = TheoryPracticeTest.practice(next);
        // The practice's first question id is looked up in question_bank, to confirm that its text
        // holds the keyword.
        android.database.Cursor c = QuestionDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select question from question_bank where id = ?", new String[] { practice.questionIds.get(0) });
        assertTrue(c.moveToFirst() && c.getString(0).contains("记分"));
        // Closed here because the cursor holds a database resource until released.
        c.close();

        ((EditText) search.findViewById(R.id.activity_search_problem_title_edit_text)).setText("没有这样的题");
        search.findViewById(R.id.activity_search_problem_title_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // A search with no match shows a toast, and the total drops back to zero rather than
        // keeping the previous count.
        assertEquals("未搜索到内容", ShadowToast.getTextOfLatestToast());
        assertEquals("总数:0", text(search.getWindow().getDecorView(), R.id.activity_search_problem_title_num));
    }

    @Test
    public void wrongAnswerSearchListsOnlyMyMistakesWithTheirCount() {
        answerTwo();
        ExamLibraryActivity lib = library();
        // The record entry opens the same search screen in a wrong-answer mode.
        SearchProblemTitleActivity search = start(SearchProblemTitleActivity.class, tap(lib, lib.findViewById(R.id.my_record_statistics_layout)));
        // Searching with no keyword typed lists all of the user's mistakes.
        search.findViewById(R.id.activity_search_problem_title_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ListView results = search.findViewById(R.id.activity_search_problem_title_list);
        // Only K1Q0001 was answered wrong, so a single row is listed, with one mistake.
        assertEquals(1, rows(results).getCount());
        assertEquals("做错:1次", text(rows(results).getView(0, null, results), R.id.mistake_num));
    }

    @Test
    public void tipsOpenTheirPageAndItsPictures() throws Exception {
        ExamLibraryActivity lib = library();
        Activity tips = start(com.fendarix.wyapps.student.main.TipsActivity.class, tap(lib, lib.findViewById(R.id.method_layout)));
        ListView list = tips.findViewById(R.id.tips_list);
        // The tips list has nine entries.
        assertEquals(9, list.getAdapter().getCount());
        // A null view is enough because the list's click listener is what starts the next screen.
        list.performItemClick(null, 2, 0);
        Intent next = shadowOf(tips).getNextStartedActivity();
        DetailActivity detail = start(DetailActivity.class, next);
        assertEquals("file:///android_asset/biguomiji/bazhong.html", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("八种交警手势信号口诀", text(detail.getWindow().getDecorView(), R.id.wage_list_toptext));
        // Opening the asset proves the page the WebView loads is shipped with the app; open()
        // throws if it is missing.
        detail.getAssets().open("biguomiji/bazhong.html").close();
    }

    @Test
    public void trafficPagesOpenTheAssetPagesAndTheirPictureViewer() throws Exception {
        ExamLibraryActivity lib = library();
        Activity traffic = start(com.fendarix.wyapps.student.main.TrafficActivity.class, tap(lib, lib.findViewById(R.id.sign_layout)));
        DetailActivity lights = start(DetailActivity.class, tap(traffic, traffic.findViewById(R.id.motor_board_layout)));
        assertEquals("file:///android_asset/jtbz/qcybpzsd.html", shadowOf((WebView) lights.findViewById(R.id.webview)).getLastLoadedUrl());
        // The page is read as UTF-8 to confirm it references the picture that the viewer will
        // show.
        assertTrue(new String(lights.getAssets().open("jtbz/qcybpzsd.html").readAllBytes(), "UTF-8").contains("images/yellow.png"));
        // the page's script hands the tapped picture to the app
        String[] srcs = { "file:///android_asset/jtbz/images/red.png", "file:///android_asset/jtbz/images/yellow.png" };
        // ImageJsInterface is an inner class, so it is created through a DetailActivity instance;
        // calling openImage directly stands in for the page's script.
        lights.new ImageJsInterface(lights).openImage(srcs[1], 2, srcs);
        ShowWebImageActivity viewer = start(ShowWebImageActivity.class, shadowOf(lights).getNextStartedActivity());
        assertEquals("发动机故障指示灯", text(viewer.getWindow().getDecorView(), R.id.show_image_toptext));
        ViewPager pager = viewer.findViewById(R.id.marking_map_view_pager);
        // The viewer opens on page 1, where the second source sits in the array.
        assertEquals(1, pager.getCurrentItem());
        // The page for index 1 is looked up by view id 1.
        View page = pager.findViewById(1);
        assertEquals("亮起表示发动机电控系统故障", text(page, R.id.show_webimage_imagepath_textview2));
        // A non-null bitmap shows that the picture was decoded from the assets, not just given a
        // placeholder.
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.show_webimage_imageview)).getDrawable()).getBitmap());

        Activity encyclopedia = start(com.fendarix.wyapps.student.newUI.EncyclopediaActivity.class, tap(traffic, traffic.findViewById(R.id.encyclopedia_layout)));
        Intent signs = tap(encyclopedia, encyclopedia.findViewById(R.id.injunction_layout));
        // Only the intent is checked here: the sign page opens in DetailActivity with jlbz.html as
        // its url.
        assertEquals(DetailActivity.class.getName(), signs.getComponent().getClassName());
        assertEquals("jlbz.html", signs.getStringExtra("url"));
        Activity gestures = start(com.fendarix.wyapps.student.newUI.NewjjssActivity.class, tap(traffic, traffic.findViewById(R.id.traffic_police_layout)));
        Intent stop = tap(gestures, gestures.findViewById(R.id.tzxh_layout));
        // The url from the gestures screen, joined under jtbz/, must name an asset that exists.
        start(DetailActivity.class, stop).getAssets().open("jtbz/" + stop.getStringExtra("url")).close();
    }

    @Test
    public void signEncyclopediaFromTheDatabaseDownToOneSign() {
        // This screen's lists come from the question database rather than from asset pages.
        TrafficSignActivity signs = start(TrafficSignActivity.class, new Intent());
        ListView list = signs.findViewById(R.id.tips_list);
        // The top level lists four categories, and the first is the full sign collection.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("交通标志大全", text(list.getAdapter().getView(0, null, list), R.id.sign_name));
        list.performItemClick(null, 0, 0);
        Activity kinds = start(com.fendarix.wyapps.student.main.TrafficSignInfoActvity.class, shadowOf(signs).getNextStartedActivity());
        ListView kindList = kinds.findViewById(R.id.tips_list);
        assertEquals(3, kindList.getAdapter().getCount());
        kindList.performItemClick(null, 0, 0);
        Activity grid = start(com.fendarix.wyapps.student.newUI.TrafficSignViewActivity.class, shadowOf(kinds).getNextStartedActivity());
        GridView cells = grid.findViewById(R.id.gridview);
        assertEquals(4, cells.getAdapter().getCount());
        // Position 2 and id 2 pick the third sign, and the pager that opens must show that same
        // sign.
        cells.performItemClick(null, 2, 2);
        Intent one = shadowOf(grid).getNextStartedActivity();
        TrafficSignPaperActivity paper = start(TrafficSignPaperActivity.class, one);
        assertEquals(2, paper.viewPager.getCurrentItem());
        assertEquals("禁止掉头", paper.images.get(2).getName());
        // The sign's image bytes must be stored in the question database under its image id.
        assertNotNull(QuestionDatabaseHelper.getInstance(app).getImage(paper.images.get(2).getImageId()));

        // The first list is still attached, so it can be clicked again; position 3 leads to a list
        // of pages with id jjss instead of the sign grid.
        list.performItemClick(null, 3, 0); // the police gestures: a list of pages
        Intent gestures = shadowOf(signs).getNextStartedActivity();
        assertEquals("jjss", gestures.getStringExtra("id"));
    }

    @Test
    public void voiceOptionsAreKeptForTheExam() {
        ExamLibraryActivity lib = library();
        // The settings button shows a popup, and each of the clicks below writes straight to the
        // isVoice preferences.
        lib.findViewById(R.id.setting).performClick();
        View options = popup();
        options.findViewById(R.id.contacts_setting_popwindow_layout).performClick();
        options.findViewById(R.id.answer_prompt_setting_pop_window_layout).performClick();
        options.findViewById(R.id.fast_layout).performClick();
        options.findViewById(R.id.man_layout).performClick();
        android.content.SharedPreferences voice = app.getSharedPreferences("isVoice", 0);
        assertTrue(voice.getBoolean("yesOrNo", false));
        assertTrue(voice.getBoolean("answerPromptSwitch", false));
        assertEquals("快", voice.getString("speed", ""));
        assertEquals("男声", voice.getString("speaker", ""));
        assertTrue(voice.getBoolean("isChange", false));
        // Choosing the male voice clears the female check box, so only one voice stays selected.
        assertFalse(((android.widget.CheckBox) options.findViewById(R.id.check_woman)).isChecked());
        options.findViewById(R.id.contacts_setting_popwindow_layout).performClick(); // read-aloud off again
        // The default passed here is true, so reading false proves that the second click wrote the
        // value back.
        assertFalse(voice.getBoolean("yesOrNo", true));

        ChangeVoiceModeActivity mode = Robolectric.buildActivity(ChangeVoiceModeActivity.class).setup().get();
        assertEquals(View.VISIBLE, mode.mixSelect.getVisibility()); // mix mode until chosen otherwise
        mode.onlineLayout.performClick();
        // The default passed is true, so false proves that choosing online mode stored isMix as
        // false.
        assertFalse(PrefsHelper.getPreferences(app).getBoolean("isMix", true));
        assertEquals(View.VISIBLE, mode.onlineSelect.getVisibility());

        SelectorActivity speed = start(SelectorActivity.class, new Intent().putExtra("title", "语速")
                .putStringArrayListExtra("selectList", new ArrayList<>(List.of("慢", "正常", "快"))));
        ((ListView) speed.findViewById(R.id.select_listview)).performItemClick(null, 2, 0);
        // The screen returns result code 5 to its caller.
        assertEquals(5, shadowOf(speed).getResultCode());
        assertEquals("快", shadowOf(speed).getResultIntent().getStringExtra("select"));
    }

    @Test
    public void myPracticeRecordsAreUploadedPerSubject() {
        // With nothing answered, the service finishes and stops itself without sending a record.
        UploadUserDatabaseService idle = Robolectric.buildService(UploadUserDatabaseService.class).create().startCommand(0, 1).get();
        waitFor("the service to stop", () -> shadowOf(idle).isStoppedBySelf());
        assertNull(server.record("answerProblemRecord", AppContext.userId + "-K1")); // nothing answered, nothing sent

        answerTwo();
        // A new service instance with start id 2 runs the upload once there are answers.
        UploadUserDatabaseService service = Robolectric.buildService(UploadUserDatabaseService.class).create().startCommand(0, 2).get();
        waitFor("the upload", () -> shadowOf(service).isStoppedBySelf());
        String sent = server.record("answerProblemRecord", AppContext.userId + "-K1").getString("answerProblemRecord");
        // The record is a JSON array with one entry per answered question, two in this case.
        assertEquals(2, JSON.parseArray(sent).size());
        assertTrue(sent.contains("K1Q0001") && sent.contains("K1Q0002"));
        // Nothing was answered in the other subject, so no record is sent for it.
        assertNull(server.record("answerProblemRecord", AppContext.userId + "-K4"));
        // A positive value under this key is stored once the upload is done.
        assertTrue(SharedPreferenceClass.getShare(app).getLong(AppContext.userId + "UserDatabase", 0) > 0);
    }

    @Test
    public void examPapersAreSyncedBothWaysWhenAskedTo() {
        UserDatabaseHelper local = UserDatabaseHelper.getInstance(app);
        local.saveExamPaper(paper("LOCAL1", "202", 88, 1200, "2026-01-02 10:00:00"));
        // The service is started by an implicit intent, so its filter in the manifest must resolve
        // to the service.
        SynchExamPagerService.startService(app, "SynchExamPagerService");
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(app.getPackageManager().resolveService(started, 0)); // the manifest's intent filter

        // The service is created first, so the synchronization broadcast sent next can reach it.
        Robolectric.buildService(SynchExamPagerService.class).create();
        app.sendBroadcast(new Intent("com.fendarix.wyapps.student.ACTION.SYNCHRONIZATION"));
        // The sync is done when the service broadcasts that the theory data has been updated.
        waitFor("the sync", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.fendarix.wyapps.student.ACITON.NOTIFY_UPDATE_THEORY".equals(i.getAction())));
        // The local paper, not on the server before, is now stored there with its score.
        assertEquals(88, server.record("0504", "LOCAL1").getIntValue("score")); // uploaded
        List<?>[] papers = local.getDistributeData2(AppContext.userId);
        // The seed paper, stored only on the server until now, is now in the local database.
        assertTrue(papers[0].stream().anyMatch(p -> "EP0001".equals(((ExamPaper) p).getId()))); // downloaded
    }

    @Test
    public void examPaperSyncComparesAllPapersBeyondTheFirstPage() throws Exception {
        UserDatabaseHelper local = UserDatabaseHelper.getInstance(app);
        // A local copy of the seed paper, matching the oldest paper on the server.
        local.saveExamPaper(paper("EP0001", "202", 92, 2400, "2024-04-05 09:40:00")); // the seed's paper, the oldest on the server
        // Adding 21 papers makes 22 on the server, so the oldest is no longer on the first page of
        // 20.
        for (int i = 1; i <= 21; i++) { // 22 on the server: EP0001 is past the first page of 20
            assertTrue(ApiClient.saveOnlineStudentRandomPaper(paper("MORE" + i, "202", 80, 1000, "2026-01-02 10:00:00")).startsWith("OK"));
        }
        Robolectric.buildService(SynchExamPagerService.class).create();
        app.sendBroadcast(new Intent("com.fendarix.wyapps.student.ACTION.SYNCHRONIZATION"));
        waitFor("the sync", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.fendarix.wyapps.student.ACITON.NOTIFY_UPDATE_THEORY".equals(i.getAction())));
        // An unchanged operateTime shows that the paper was found on a later page and not sent
        // again.
        assertEquals("2024-04-05 09:40:00", server.record("0504", "EP0001").getString("operateTime")); // not uploaded again
        // All 22 server papers are stored locally after the sync, including those beyond the first
        // page.
        assertEquals(22, local.getDistributeData2(AppContext.userId)[0].size()); // every server paper downloaded
    }
}
