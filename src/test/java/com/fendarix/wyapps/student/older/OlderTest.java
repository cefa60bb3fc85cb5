/*
 * Drives the app's student screens under Robolectric against the test server inherited from
 * ServerTestBase, the way the app itself would start them. Most tests call login first, which
 * sends the login request through ThreadManger's connector and leaves the user, company id and
 * hashed password in AppContext and in AppConfig's preferences. A test then hosts a fragment with
 * host or opens an activity with start, and follows clicks with tap, which returns the intent the
 * click started so it can be handed straight to start for the next screen. Asynchronous loads are
 * awaited with the inherited waitFor, and effects are checked or set up through server.record.
 */
package com.fendarix.wyapps.student.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dravofen.android.base.AppConfig;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.common.LoginInfo;
import com.dravofen.tm.crm.domain.Customer;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.main.ExamNavigationActivity;
import com.fendarix.wyapps.student.main.WebViewActivity;
import com.fendarix.wyapps.student.newUI.AddAccountActivity;
import com.fendarix.wyapps.student.newUI.CircleListFragment;
import com.fendarix.wyapps.student.newUI.CustomerAddActivity;
import com.fendarix.wyapps.student.newUI.CustomerRecommendFragment;
import com.fendarix.wyapps.student.newUI.ExamLibraryFragment;
import com.fendarix.wyapps.student.newUI.ModifyActivity;
import com.fendarix.wyapps.student.newUI.MultiAccountActivity;
import com.fendarix.wyapps.student.newUI.SettingListActivity;
import com.fendarix.wyapps.student.newUI.SettingMainFragment;
import com.fendarix.wyapps.student.newUI.SubjectTwoSettingActivity;
import com.fendarix.wyapps.student.newUI.TalkAboutActivity;
import com.fendarix.wyapps.student.newUI.TrafficSignActivity;
import com.fendarix.wyapps.student.newUI.TrafficSignInfoActvity;
import com.fendarix.wyapps.student.newUI.TrainingMainFragment;
import com.fendarix.wyapps.student.newUI.WebListActivity;
import com.fendarix.wyapps.student.ui.AddSchoolActivity;
import com.fendarix.wyapps.student.ui.ChangePwdActivity;
import com.fendarix.wyapps.student.ui.MessageFindFriendActivity;
import com.fendarix.wyapps.student.ui.StudentExamHistoryFragment;
import com.fendarix.wyapps.student.ui.StudentExamInfoFragment;
import com.fendarix.wyapps.student.ui.TheoryPracticeActivity;
import com.fendarix.wyapps.student.ui.TrainPlanFragment;
import com.fendarix.wyapps.student.ui.TrainReseverFragment;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SelectorActivity;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import java.util.ArrayDeque;
import java.util.List;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import unnamed.Md5Util;
import unnamed.StudentRecord2;
import unnamed.UserAccount;

/**
 * The older version's screens, started as their host would start them, against the stand-in.
 * Their application is the old MyApplication (they cast to it, and it gives ThreadManger its connector).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OlderTest extends ServerTestBase {

    /** Question bank and user database singletons would still hold the previous test's closed files. */
    @Before
    public void freshDatabases() throws Exception {
        // Each pair names a class in the utils package and one of its static fields, resolved by
        // reflection, so renaming either makes every test in this class fail here with
        // ClassNotFoundException or NoSuchFieldException.
        for (String[] f : new String[][] { { "QuestionDatabaseHelper", "DB_HELPER_INSTANCE" }, { "UserDatabaseHelper", "DBHELPER_INSTANCE" },
                { "UserDatabaseHelper", "writSQLiteDatabase" }, { "UserDatabaseHelper", "readSQLiteDatabase" } }) {
            java.lang.reflect.Field field = Class.forName("com.fendarix.wyapps.student.utils." + f[0]).getDeclaredField(f[1]);
            // The fields are not public, so access must be forced before writing; set with a null
            // target works only because all four are static.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The session the old login leaves behind (the login request through the old connector; MyApplication.init reads AppConfig's prefs). */
    static void login() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The base URL is set before the first request so the connector and later image URLs use
        // the test server's address.
        AppContext.baseUrl = server.getBaseUrl();
        Map<String, String> map = new HashMap<>();
        map.put("username", "student");
        // The password travels as its MD5 encoding, the same form kept below in
        // AppContext.userPassword and the USER_PWD preference.
        map.put("password", Md5Util.encode("abc123"));
        // The reply's first list element is taken as the account, so an empty list throws
        // IndexOutOfBoundsException and any other type throws ClassCastException.
        UserAccount user = (UserAccount) ThreadManger.getConnector().sendRequestToServer(65553, null, map).getList().get(0);
        AppContext.setUser(user);
        AppContext.companyId = user.getCompanyId();
        AppContext.userPassword = map.get("password");
        // commit writes synchronously, so a screen started right after this call already sees the
        // hashed password.
        AppConfig.getSharedPreferences(app).edit().putString("USER_PWD", AppContext.userPassword).commit();
    }

    /** Hosts the fragment in a plain FragmentActivity, in the container the old main screen had. */
    static FragmentActivity host(Fragment f) {
        // setup runs the activity through create, start and resume, so its content can be replaced
        // and fragments added at once.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(a);
        // The container carries the id the fragments use for their own transactions; the theory
        // test later finds its replacement fragment in this same container.
        box.setId(R.id.customer_fragment_container2);
        a.setContentView(box);
        // commitNow runs the transaction before returning, so the fragment's views are attached
        // and findViewById on the activity reaches them.
        a.getSupportFragmentManager().beginTransaction().add(R.id.customer_fragment_container2, f).commitNow();
        return a;
    }

    /**
     * Opens an activity from an intent that may have come from a tap, keeping its extras and
     * action.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass overwrites any component already in the intent, so the class passed in always
        // decides which screen is built.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent tap(Activity from, View v) {
        // A click whose handler only posts work starts nothing until the looper runs, hence the
        // idle between the click and the check.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the oldest not-yet-taken started intent and removes it from the queue; it is
        // null when the click started nothing, so callers that read its component then throw
        // NullPointerException.
        return shadowOf(from).getNextStartedActivity();
    }

    static String text(View root, int id) {
        // Fails with ClassCastException if the view is not a TextView and with
        // NullPointerException if the id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs every view animation under the window to its end (nothing draws frames under Robolectric). */
    static void endAnimations(Activity a) {
        // The deque is used as a stack, so views are visited depth first, starting at the decor
        // view.
        ArrayDeque<View> views = new ArrayDeque<>(List.of(a.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.pop();
            Animation anim = v.getAnimation();
            if (anim != null) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                // The first call starts an animation that has no start time yet, taking the
                // current time as its start.
                anim.getTransformation(now, new Transformation());
                // The second call is ten seconds later, past the end of any shorter animation,
                // which ends it and runs its end listeners; one lasting longer stays unfinished.
                anim.getTransformation(now + 10000, new Transformation());
            }
            // Children are pushed only after the parent's animation has been driven, so an
            // animation started by an end listener on a view already passed is not reached in this
            // pass.
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.push(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    static MyApplication myApp() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void circleOpensFindFriendsAndPostsAMood() throws Exception {
        login();
        FragmentActivity a = host(CircleListFragment.newInstance());
        assertEquals(MessageFindFriendActivity.class.getName(), tap(a, a.findViewById(R.id.add_friends_btn)).getComponent().getClassName());
        // The intent the talk button starts is opened directly as TalkAboutActivity.
        TalkAboutActivity talk = start(TalkAboutActivity.class, tap(a, a.findViewById(R.id.talk_about_btn)));
        talk.findViewById(R.id.talk).performClick();
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        // An empty post must keep the screen open; only the second attempt, with text, closes it.
        assertFalse(talk.isFinishing());
        ((EditText) talk.findViewById(R.id.content_edit)).setText("今天科目二过了");
        talk.findViewById(R.id.talk).performClick();
        assertTrue(talk.isFinishing());
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendTabListsTheStudentsCustomers() throws Exception {
        login();
        FragmentActivity a = host(CustomerRecommendFragment.newInstance());
        // The progress bar going to GONE is the sign the first load has finished.
        waitFor("the recommended customers", () -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        ListView list = a.findViewById(R.id.fragment_recommend_listview);
        assertEquals(10, list.getAdapter().getCount()); // the first page of the 14 not expired
        // The load-more button stays visible because the list holds only the first page.
        assertEquals(View.VISIBLE, a.findViewById(R.id.customer_list_moreBtn).getVisibility());
    }

    @Test
    public void examHomeTabOpensPracticeAndTheTheoryHistory() throws Exception {
        login();
        // The library choice goes into the preferences file named by AppContext.userId, and it is
        // committed before the fragment is hosted so the header is built from it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppContext.userId, 0).edit().putString("UsedLibraryId", "202").commit();
        // The question bank is rebuilt before hosting because the fragment reads the chosen
        // library's title from it.
        QuestionDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).rebuildDatabase();
        FragmentActivity a = host(ExamLibraryFragment.newInstance());
        assertEquals("科目一综合题库", text(a.getWindow().getDecorView(), R.id.subjectExam_toptext));
        assertEquals(TheoryPracticeActivity.class.getName(), tap(a, a.findViewById(R.id.parctice1)).getComponent().getClassName());
        assertEquals(ExamNavigationActivity.class.getName(), tap(a, a.findViewById(R.id.parctice5)).getComponent().getClassName());
        // This click changes no activity; it swaps the hosted fragment in the shared container,
        // and the idle lets that transaction run.
        a.findViewById(R.id.theory_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.customer_fragment_container2) instanceof StudentExamHistoryFragment);
    }

    @Test
    public void examHomeTabOpensTheStatisticsWithTheirChart() throws Exception {
        login();
        RuntimeEnvironment.getApplication().getSharedPreferences(AppContext.userId, 0).edit().putString("UsedLibraryId", "202").putString("CarType", "C1").commit();
        // The unanswered count asserted below comes from this freshly built bank with nothing
        // answered yet.
        QuestionDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).rebuildDatabase();
        FragmentActivity a = host(ExamLibraryFragment.newInstance());
        Activity stats = start(com.fendarix.wyapps.student.newUI.ExamStatisticsActivity.class, tap(a, a.findViewById(R.id.statistics_layout)));
        assertEquals("未做252题", text(stats.getWindow().getDecorView(), R.id.my_statistics_tv_nodo));
        // The chart is added as the first child of the statistics layout.
        assertTrue(((ViewGroup) stats.findViewById(R.id.my_statistics_statistics)).getChildAt(0) instanceof com.fendarix.wyapps.student.newUI.StatisticsView);
    }

    @Test
    public void trainingTabRefreshesFromTheTerminal() throws Exception {
        login();
        // The training pages read the student held by MyApplication, so it is fetched by
        // identification number and set before hosting.
        myApp().setExamStudent(ApiClient.getStudent(AppContext.identificationNumber));
        FragmentActivity a = host(TrainingMainFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle(); // the pager adds its pages at layout
        // The hosted fragment is the activity's first fragment, and its pager's first child
        // fragment is the stage-1 page.
        Fragment stage1 = a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        ListView list = stage1.getView().findViewById(R.id.fragment_train_list_listview);
        waitFor("stage 1 loaded", () -> stage1.getView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // The list carries header and footer views, so its adapter is a HeaderViewListAdapter; the
        // wrapped adapter counts only the data rows.
        int rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
        server.record("0033", "TR0001").put("progress", "Period1"); // the terminal has since sent a stage-1 record
        a.findViewById(R.id.train_main_refresh_btn).performClick();
        // Exactly one more row proves the refresh asked the server again rather than keeping the
        // earlier rows.
        waitFor("the new record listed", () -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows + 1);
    }

    @Test
    public void customerListLoadsMoreAfterAFailedRefreshAndKeepsALatePhotoOffAReusedRow() throws Exception {
        login();
        // The student's photo path is copied into the customer's nested student so the first
        // customer row has a photo to load.
        String photo = server.record("0007", "S0001").getString("photo");
        server.record("0041", "CU0001").put("student", new com.alibaba.fastjson.JSONObject(Map.of("id", "S0001", "photo", photo)));
        com.fendarix.wyapps.student.newUI.CustomerListFragment f = com.fendarix.wyapps.student.newUI.CustomerListFragment.newInstance(0);
        FragmentActivity a = host(f);
        com.fendarix.wyapps.student.widget.XListView list = a.findViewById(R.id.fragment_customer_baobei_listview);
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Ten rows is the first page; the second page adds two more, giving twelve.
        waitFor("the first page", () -> rows.getCount() == 10);

        // onRefresh runs through offline, so the refresh fails; the load-more after it must still
        // add the remaining rows.
        offline(a, f::onRefresh);
        f.onLoadMore();
        waitFor("the second page", () -> rows.getCount() == 12);

        com.fendarix.wyapps.student.utils.AsyncImageLoader.clear(); // the photo not fetched yet, as on a first visit
        // Deleting the cached file as well as clearing the loader forces a real fetch that
        // finishes after the row has been reused.
        new java.io.File(unnamed.AppStack.getInstance().getPath(a) + "student.png" + com.fendarix.wyapps.student.utils.AsyncImageLoader.IMAGE_SUFFIX).delete();
        // Building row 0 starts the photo download for that row's view.
        View row = rows.getView(0, null, list); // 陈七: the student's photo starts loading
        rows.getView(1, row, list);             // the row reused at once for 林一, who has none
        // The background is taken right after the reuse, before the download ends, as the state
        // the row must keep.
        android.graphics.drawable.Drawable none = row.findViewById(R.id.listview_customer_baobei_image).getBackground();
        // The loader's cache holding the drawable shows the download has completed.
        waitFor("the photo loaded", () -> com.fendarix.wyapps.student.utils.AsyncImageLoader.loadDrawable(AppContext.baseUrl + photo) != null);
        Thread.sleep(300);
        // The sleep and idle give any callback the download posted to the main looper the chance
        // to run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The same drawable object proves the late photo was not put on the row now showing
        // another customer.
        assertSame(none, row.findViewById(R.id.listview_customer_baobei_image).getBackground());
    }

    @Test
    public void examScoresListTheStudentsExams() throws Exception {
        login();
        String studentId = ApiClient.getStudent(AppContext.identificationNumber).getId();
        FragmentActivity a = host(StudentExamInfoFragment.newInstance(studentId));
        ListView list = a.findViewById(R.id.fragment_student_info_04_listview);
        // Two rows are expected for this student, and the newest exam comes first.
        waitFor("the exam scores", () -> list.getAdapter().getCount() == 2);
        View k2 = list.getAdapter().getView(0, null, list), k1 = list.getAdapter().getView(1, null, list);
        assertEquals("2024-06-20", text(k2, R.id.listview_student_exam_info_text02)); // the newest first
        assertEquals("2024-04-10", text(k1, R.id.listview_student_exam_info_text02));
        // text04 of the older exam row shows the value the test server holds for it.
        assertEquals("3", text(k1, R.id.listview_student_exam_info_text04));
    }

    @Test
    public void examScoreWithAOneLetterFieldIsListed() throws Exception {
        login();
        // The record's field is cut to one letter to check the list still shows such a value
        // rather than dropping the row.
        server.record("0063", "ES0001").put("field", "A");
        FragmentActivity a = host(StudentExamInfoFragment.newInstance(ApiClient.getStudent(AppContext.identificationNumber).getId()));
        ListView list = a.findViewById(R.id.fragment_student_info_04_listview);
        waitFor("the exam scores", () -> list.getAdapter().getCount() == 2);
        // The changed record is the one at position 1 under the newest-first order.
        assertEquals("A", text(list.getAdapter().getView(1, null, list), R.id.listview_student_exam_info_text03));
    }

    @Test
    public void reservationsListThePlannedLessons() throws Exception {
        login();
        FragmentActivity a = host(TrainReseverFragment.newInstance());
        ListView list = a.findViewById(R.id.train_resever_listview);
        // the XListView's header and load-more footer are counted too: wait for the rows themselves
        waitFor("the reservations", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2);
        View row = null;
        // The adapter here includes the header and footer, whose views have no text01, so the null
        // check skips them while searching for the row by date.
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(R.id.listview_train_resever_text01) != null && "2024-05-06".equals(text(v, R.id.listview_train_resever_text01))) row = v;
        }
        assertNotNull(row);
        assertEquals("08:00-10:00", text(row, R.id.listview_train_resever_text02));
        assertEquals("李教练", text(row, R.id.listview_train_resever_text03));
    }

    @Test
    public void anAnswerAfterLeavingTheReservationsOrThePlanIsDropped() throws Exception {
        login();
        // The same check runs for both fragments, each in its own host activity.
        for (Fragment f : List.of(TrainReseverFragment.newInstance(), TrainPlanFragment.newInstance())) {
            FragmentActivity a = host(f); // its first load is on its way
            // The fragment is removed right after hosting, while its first request is still
            // pending.
            a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            // About one second of sleeping and idling lets the reply reach the main looper; the
            // test passes if handling it after removal throws nothing, as there is no assertion.
            for (int i = 0; i < 50; i++) { // the answer reaches the main looper
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void subjectTwoPromptIsEditedAndKept() {
        // No login is needed here; the prompts live in local preferences.
        SubjectTwoSettingActivity s = start(SubjectTwoSettingActivity.class, new Intent());
        ListView list = s.findViewById(R.id.subject_two_listview);
        Intent edit = null;
        // Rows are built one by one until the one titled as wanted is found; if none is, edit
        // stays null and the assertion below throws NullPointerException.
        for (int i = 0; i < list.getAdapter().getCount() && edit == null; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("上坡起步".equals(text(row, R.id.title))) edit = tap(s, row.findViewById(R.id.subject_layout));
        }
        assertEquals("上坡起步", edit.getStringExtra("title"));
        // The edit intent carries the prompt's title, which ModifyActivity uses to know which
        // prompt to change.
        ModifyActivity m = start(ModifyActivity.class, edit);
        ((EditText) m.findViewById(R.id.text_edit)).setText("请上坡定点停车");
        m.findViewById(R.id.save_tv).performClick();
        assertTrue(m.isFinishing());
        // The edited text is kept in the voice preferences under the key shangpo, where the prompt
        // list reads it back.
        assertEquals("请上坡定点停车", m.getSharedPreferences("voice", 0).getString("shangpo", ""));
    }

    @Test
    public void signPagesOpenTheGestureList() {
        // The sign list reads from the question bank, so it is rebuilt before the screen starts.
        QuestionDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).rebuildDatabase();
        TrafficSignActivity signs = start(TrafficSignActivity.class, new Intent());
        ListView list = signs.findViewById(R.id.tips_list);
        // performItemClick runs the list's item listener with a null view, so the listener must
        // work from the position alone.
        list.performItemClick(null, 0, 0);
        assertEquals(TrafficSignInfoActvity.class.getName(), shadowOf(signs).getNextStartedActivity().getComponent().getClassName());
        // Position 3 opens a web list instead of the sign detail screen.
        list.performItemClick(null, 3, 0);
        WebListActivity gestures = start(WebListActivity.class, shadowOf(signs).getNextStartedActivity());
        assertEquals("新版交警手势", text(gestures.getWindow().getDecorView(), R.id.top_text));
        ListView pages = gestures.findViewById(R.id.tips_list);
        assertTrue(pages.getAdapter().getCount() > 0);
        pages.performItemClick(null, 0, 0);
        Intent page = shadowOf(gestures).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The title passed to the web page must match the text of the first row that was clicked.
        assertEquals(text(pages.getAdapter().getView(0, null, pages), R.id.sign_text), page.getStringExtra("title"));
    }

    @Test
    public void addedSchoolJoinsTheHistory() throws Exception {
        login();
        Intent in = new Intent();
        // The names being searched are passed in as they would be from the search screen.
        in.putStringArrayListExtra("searchSchoolNames", new ArrayList<>(List.of("示例驾校")));
        AddSchoolActivity a = start(AddSchoolActivity.class, in);
        // The school list is loaded asynchronously; until it is not empty the add button has
        // nothing to act on.
        waitFor("the school list", () -> !com.fendarix.wyapps.student.utils.GetSchoolInfo.getSchoolInfoList(a).isEmpty());
        ListView list = a.findViewById(R.id.add_school_listview);
        // The list may not have laid out any child yet, so the row is built from the adapter when
        // there is none.
        View row = list.getChildAt(0) != null ? list.getChildAt(0) : list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.listview_addschool_add).performClick();
        // One pass can only start the second animation when the first ends; a second pass drives
        // that one to its end.
        endAnimations(a); // the car flies to the counter, then "+1" flies into it
        endAnimations(a);
        shadowOf(Looper.getMainLooper()).idle();
        // The added school's code is saved as the history school, and the screen closes once the
        // animations end.
        assertEquals("0591001", AppConfig.getSharedPreferences(a).getString("HistorySchoolCode", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void oldSettingsChangeThePassword() throws Exception {
        login();
        FragmentActivity a = host(SettingMainFragment.newInstance());
        // The setting row opens SettingListActivity, which is then built from that intent.
        SettingListActivity list = start(SettingListActivity.class, tap(a, a.findViewById(R.id.setting_layout)));
        // The handler is called with a null view, so it must not use its argument.
        list.changePwd(null);
        ChangePwdActivity pwd = start(ChangePwdActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) pwd.findViewById(R.id.change_pwd_edit01)).setText("wrong");
        // A wrong old password is rejected on the screen with a toast and the screen stays open.
        pwd.changePasswordButton(null);
        assertEquals("旧密码出错", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.change_pwd_edit01)).setText("abc123");
        ((EditText) pwd.findViewById(R.id.change_pwd_edit02)).setText("xyz789");
        ((EditText) pwd.findViewById(R.id.change_pwd_edit03)).setText("xyz789");
        pwd.changePasswordButton(null);
        // The screen closes only after the server accepts the change.
        waitFor("the password change", pwd::isFinishing);
        // The server stores the new password in its MD5 form, the same encoding used at login.
        assertEquals(Md5Util.encode("xyz789"), server.record("1001", AppContext.userId).getString("password"));
    }

    @Test
    public void recommendFormFillsTheCoachList() throws Exception {
        login();
        CustomerAddActivity add = start(CustomerAddActivity.class, new Intent().putExtra("top", "介绍新学员"));
        Spinner coaches = add.findViewById(R.id.add_student_coachEditSpinner);
        // The spinner gets an adapter only once the coach list has arrived.
        waitFor("the coach list", () -> coaches.getAdapter() != null);
        assertEquals(3, coaches.getAdapter().getCount()); // the blank entry and the school's two coaches
        // Index 2 is the second coach, after the blank entry and the first coach.
        assertEquals("王教练", coaches.getAdapter().getItem(2));
    }

    @Test
    public void recommendFormWithoutNetworkSaysSo() throws Exception {
        login();
        // With no active network info, connectivity checks report no network, so the coach list
        // request ends in the failure toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(CustomerAddActivity.class, new Intent().putExtra("top", "介绍新学员"));
        waitFor("the coach list's failure", () -> "网络不可用，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editedCustomerKeepsItsStudent() throws Exception {
        login();
        // The server record already links the customer to the student, so the save must keep that
        // link.
        server.record("0041", "CU0002").put("student", new com.alibaba.fastjson.JSONObject(Map.of("id", "S0001")));
        Customer customer = new Customer(); // as the customer list hands the row to the info screen
        customer.setId("CU0002");
        customer.setName("林一");
        customer.setPhone("13900000002");
        customer.setStudent(new StudentRecord2());
        customer.getStudent().setId("S0001");
        // The customer is set on MyApplication before the edit screen starts, because the screen
        // reads it from there to fill its fields.
        myApp().setCustomer(customer);
        CustomerAddActivity edit = start(CustomerAddActivity.class, new Intent().putExtra("top", "编辑学员资料"));
        // Saving without changing any field sends the customer back with its student.
        edit.findViewById(R.id.add_student_addBtn).performClick();
        waitFor("the save", () -> "客户信息添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The student id survives the save, so the screen resent the nested student rather than
        // dropping it.
        assertEquals("S0001", server.record("0041", "CU0002").getJSONObject("student").getString("id"));
    }

    @Test
    public void examHomeTabPicksTheReadingSpeed() throws Exception {
        login();
        FragmentActivity a = host(ExamLibraryFragment.newInstance());
        a.findViewById(R.id.setting).performClick();
        // The popup is not in the view tree, so it is found through the application's shadow as
        // the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.contacts_setting_popwindow_layout_speed).performClick();
        // The speed row starts SelectorActivity for a result; its intent is taken from the
        // for-result queue.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectorActivity speed = start(SelectorActivity.class, pick);
        ((ListView) speed.findViewById(R.id.select_listview)).performItemClick(null, 2, 0);
        // Robolectric does not pass results between activities built separately, so the picker's
        // result is handed back by hand.
        shadowOf(a).receiveResult(pick, shadowOf(speed).getResultCode(), shadowOf(speed).getResultIntent());
        // The popup's speed label is updated from the returned choice at position 2.
        assertEquals("快", text(popup.getContentView(), R.id.contacts_setting_popupwindow_speed));
    }

    @Test
    public void trainingPlanBooksASlot() throws Exception {
        login();
        server.record("0032", "R0001").remove("plan"); // a reserve without a plan
        FragmentActivity a = host(TrainPlanFragment.newInstance());
        ListView list = a.findViewById(R.id.train_plan_listview);
        // Rows are counted from after the list's header views, so first is the adapter position of
        // the first data row.
        int first = list.getHeaderViewsCount();
        waitFor("the plan", () -> list.getCount() - first - list.getFooterViewsCount() == 2);
        View bookable = list.getAdapter().getView(first, null, list);
        // The second row is built into the first row's view; performClick returns false when no
        // click listener is set, so the reused button lost the listener the bookable row had.
        assertFalse(list.getAdapter().getView(first + 1, bookable, list).findViewById(R.id.listview_train_plan_btn).performClick()); // its row books nothing
        // A one-element array lets the observer, an anonymous class, change the count.
        int[] changes = { 0 };
        // The observer is added after the rows were built, so it counts only the change the
        // booking's reply brings.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.getAdapter().getView(first, null, list).findViewById(R.id.listview_train_plan_btn).performClick(); // 2024-05-08, 2 places left
        waitFor("the booking's reply", () -> changes[0] > 0);
        // The server records the booking as accepted on the reserve it belongs to.
        assertEquals("Accept", server.record("0032", "R0002").getString("result"));
        // The booked slot stays listed, and the list still has two data rows after the reply.
        assertEquals(2, list.getCount() - first - list.getFooterViewsCount());
        assertEquals("2024-05-08", text(list.getAdapter().getView(first, null, list), R.id.listview_train_plan_text01));
    }

    /** Another account from the older account list: the school, student/abc123, 登录; the screen the login opens. */
    static Intent olderLogin() {
        return olderLogin("abc123");
    }

    /** As olderLogin; a null password keeps what the school's saved account filled in. */
    static Intent olderLogin(String password) {
        // The question bank is rebuilt first because the login path reads it.
        QuestionDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).rebuildDatabase(); // the bank the app installs on its first start
        MultiAccountActivity m = start(MultiAccountActivity.class, new Intent());
        // The more button on the account list opens the add-account screen.
        AddAccountActivity a = start(AddAccountActivity.class, tap(m, m.findViewById(R.id.more)));
        // Picking a school needs the school list loaded, or the name cannot be matched.
        waitFor("the school list", () -> !com.fendarix.wyapps.student.utils.GetSchoolInfo.getSchoolInfoList(a).isEmpty());
        a.findViewById(R.id.login_school_edit).performClick();
        // The school field starts the picker for a result, which is taken from the for-result
        // queue.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The same start is also queued as a plain start; taking it here keeps the wait below from
        // mistaking it for the screen the login opens.
        shadowOf(a).getNextStartedActivity();
        // The result code is 0, RESULT_CANCELED, yet the screen is expected to take SCHOOL_NAME
        // from the data all the same.
        shadowOf(a).receiveResult(pick, 0, new Intent().putExtra("SCHOOL_NAME", "示例驾校"));
        // With a null password the name and password fields keep what the saved account filled in.
        if (password != null) {
            ((EditText) a.findViewById(R.id.login_name_edit)).setText("student");
            ((EditText) a.findViewById(R.id.login_pwd_edit)).setText(password);
        }
        a.findViewById(R.id.login_loginbtn).performClick();
        // peekNextStartedActivity leaves the intent queued, so it can be taken and returned below.
        waitFor("the screen the login opens", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void olderLoginOpensTheMainScreen() {
        assertEquals(com.fendarix.wyapps.student.ui.MainActivity.class.getName(), olderLogin().getComponent().getClassName());
        String hash = Md5Util.encode("abc123"); // kept as the login screen keeps it, never in plain text
        assertEquals(hash, com.dravofen.android.base.AppConfig.getSharedPreferences(RuntimeEnvironment.getApplication()).getString("USER_PWD", ""));
        // The saved accounts are a JSON map keyed by company id, and the entry for this school
        // must hold the same hash.
        assertEquals(hash, LoginInfoToMapJson.stringToMap(SharedPreferenceClass.getShare(RuntimeEnvironment.getApplication())
                .getString("LOGIN_INFO", "[]")).get("0591001").getUserPwd());
    }

    @Test
    public void olderLoginWithTheSavedAccountOpensTheMainScreen() {
        LoginInfo saved = new LoginInfo(); // the school's account as the login screen stores it, its password hashed
        saved.setCompanyId("0591001");
        saved.setUserName("student");
        saved.setUserPwd(Md5Util.encode("abc123"));
        // The saved account must be stored before the login screen opens so it fills in the
        // fields.
        SharedPreferenceClass.getShare(RuntimeEnvironment.getApplication()).edit()
                .putString("LOGIN_INFO", LoginInfoToMapJson.mapToJSONString(Map.of("0591001", saved))).commit();
        // Only the school is picked; the fields are left as the saved account filled them.
        assertEquals(com.fendarix.wyapps.student.ui.MainActivity.class.getName(), olderLogin(null).getComponent().getClassName());
    }

    @Test
    public void chatLoginOpensTheChatsMainScreen() {
        olderLogin();
        myApp().onCreate(); // the app's next start reads the saved session and the school's openChat switch
        FragmentActivity a = host(SettingMainFragment.newInstance());
        SettingListActivity list = start(SettingListActivity.class, tap(a, a.findViewById(R.id.setting_layout)));
        // The chat entry is called with a null view and waits for the chat's main screen to be
        // started.
        list.setting_about_chat(null);
        waitFor("the chat's main screen", () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(com.fendarix.wyapps.student.rongcloud.ui.activity.MainActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The chat's main screen is built anew rather than from the intent, as it needs no extras
        // here.
        ViewGroup content = Robolectric.setupActivity(com.fendarix.wyapps.student.rongcloud.ui.activity.MainActivity.class)
                .findViewById(android.R.id.content);
        // The content's first child is taken as the friend list, so a different layout makes the
        // cast fail.
        ListView friends = (ListView) content.getChildAt(0);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            names.add(friends.getAdapter().getItem(i));
        }
        assertTrue(names.toString(), names.contains("李教练")); // the stand-in's friend of the student (1020)
    }
}
