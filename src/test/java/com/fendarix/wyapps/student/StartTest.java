/*
 * Drives the app's first screens under Robolectric against the test server from ServerTestBase:
 * the launcher route, privacy consent, school choice, login, the main screen's tabs, the hotline
 * dialog and a database upgrade. The private helpers chain together: launch runs the manifest's
 * launcher and returns the intent it started, openLogin builds the LoginActivity that intent
 * names, chooseSchool goes through openSchoolList and hands the picker's result back, and
 * waitForMain polls until MainActivity is started. Tests share state through shared preferences
 * and static fields such as AppContext.baseUrl and AppConstants.PHONE_NUMBER. Most tests call
 * agreePolicy before openLogin so that the login screen skips the first-start privacy popup. After
 * a click, the main looper is idled so that posted work runs before anything is checked.
 */
package com.fendarix.wyapps.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.ui.ChoiceSchoolActivity;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.ui.MainActivity;
import com.fendarix.wyapps.student.utils.AppConstants;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.PrefsHelper;

/** The start: launcher, privacy consent, school choice, login and the main screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {
    /**
     * The application Robolectric creates for the test; its preferences, package manager and
     * shadow are where the helpers look for stored flags, started activities, services and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the app icon: the manifest's launcher runs and names the screen it routes to. */
    private Intent launch() throws Exception {
        // Limiting the launcher intent to this package means resolveActivity can only find the
        // app's own launcher entry.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        // The class is looked up from the resolved manifest entry, so the test follows whichever
        // activity the manifest declares as launcher instead of naming one.
        Activity launcher = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        // The launcher only routes: it must finish once set up, and the intent it started is the
        // screen the caller goes on with.
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * Fails with an assertion if the launcher routes anywhere but LoginActivity, so callers always
     * get a set-up login screen.
     */
    private LoginActivity openLogin() throws Exception {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private void agreePolicy() {
        // Stores the same key the first test reads back after the popup is confirmed, so the
        // launcher no longer marks the login intent isFirst and no popup appears.
        SharedPreferenceClass.getShare(app).edit().putBoolean("agreePolicy", true).apply();
    }

    /** Taps the school field and opens the school list it starts. */
    private ShadowActivity.IntentForResult openSchoolList(LoginActivity login) {
        // The school list arrives from the server asynchronously; tapping the field before it is
        // filled would open an empty picker.
        waitFor("the school list", () -> GetSchoolInfo.getSchoolInfoList(app).size() > 0);
        login.findViewById(R.id.login_school_edit).performClick();
        // The click's follow-up work is posted to the main looper and has not run until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The captured request is kept so that receiveResult can later be matched to it.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ChoiceSchoolActivity.class.getName(), pick.intent.getComponent().getClassName());
        return pick;
    }

    /** Searches the school list, taps the first row and hands the result back to the login screen. */
    private void chooseSchool(LoginActivity login, String keyword) {
        ShadowActivity.IntentForResult pick = openSchoolList(login);
        // The picker is built from the captured intent, so it receives exactly the extras the
        // login screen sent.
        ChoiceSchoolActivity choice = Robolectric.buildActivity(ChoiceSchoolActivity.class, pick.intent).setup().get();
        ((EditText) choice.findViewById(R.id.choice_school_editText)).setText(keyword);
        // The typed keyword filters the list through posted work, which has run only once the
        // looper is idle.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = choice.findViewById(R.id.choice_school_listView);
        // Always taps row 0 of the filtered list, so the keyword must narrow the list to the
        // wanted school or the first match is taken.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(choice.isFinishing());
        // Delivers the result code and intent the picker set before finishing, as the system would
        // deliver them to the login screen.
        shadowOf(login).receiveResult(pick.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typeAndLogin(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_name_edit)).setText(name);
        ((EditText) login.findViewById(R.id.login_pwd_edit)).setText(password);
        // Returns at once: the login request runs asynchronously, so callers that expect a server
        // answer must poll, as waitForMain does.
        login.findViewById(R.id.login_loginbtn).performClick();
    }

    /**
     * Each poll takes one intent off the started-activity queue and drops it unless it names
     * MainActivity, so other activities started meanwhile cannot be checked afterwards.
     */
    private Intent waitForMain(Activity from) {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor("MainActivity started", () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) started.set(next);
            return started.get() != null;
        });
        return started.get();
    }

    @Test
    public void firstStartShowsThePrivacyPopupAndKeepsTheConsent() throws Exception {
        Intent next = launch();
        // Without stored consent, the launcher marks the login intent with isFirst.
        assertTrue(next.getBooleanExtra("isFirst", false));
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, next).setup();
        // The popup appears when the window gains focus, not during setup, so focus has to be
        // given explicitly before looking for it.
        controller.windowFocusChanged(true);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((CheckBox) popup.getContentView().findViewById(R.id.check_agree)).setChecked(true);
        popup.getContentView().findViewById(R.id.privacy_policy_sure).performClick();
        assertFalse(popup.isShowing());
        assertTrue(SharedPreferenceClass.getShare(app).getBoolean("agreePolicy", false));
        // the next start goes to the plain login screen
        assertFalse(launch().getBooleanExtra("isFirst", false));
    }

    @Test
    public void choosingASchoolFromTheServersListPointsTheAppAtIt() throws Exception {
        agreePolicy();
        LoginActivity login = openLogin();
        ShadowActivity.IntentForResult pick = openSchoolList(login);
        ChoiceSchoolActivity choice = Robolectric.buildActivity(ChoiceSchoolActivity.class, pick.intent).setup().get();
        ((EditText) choice.findViewById(R.id.choice_school_editText)).setText("驾校");
        shadowOf(Looper.getMainLooper()).idle();
        // the server's list holds one open and one closed school: only the open one is offered
        ListView list = choice.findViewById(R.id.choice_school_listView);
        assertEquals(1, list.getAdapter().getCount());

        // A second pass through the picker, this time searching by code; the school name then
        // shows in the login field.
        chooseSchool(login, "0591001");
        assertEquals("示例驾校", ((TextView) login.findViewById(R.id.login_school_edit)).getText().toString());
        // Choosing a school repoints the static AppContext.baseUrl, so every later request in this
        // process goes to the test server.
        assertEquals(server.getBaseUrl(), AppContext.baseUrl);
    }

    @Test
    public void loginIsAcceptedAndOpensTheMainScreenWithThreeTabs() throws Exception {
        agreePolicy();
        LoginActivity login = openLogin();
        chooseSchool(login, "示例");
        typeAndLogin(login, "student", "abc123");
        Intent next = waitForMain(login);
        // The user id from the login reply is stored in PrefsHelper's preferences, and the isLogin
        // flag in SharedPreferenceClass's.
        assertEquals("U0001", PrefsHelper.getPreferences(app).getString("USER_ID", ""));
        assertTrue(SharedPreferenceClass.getShare(app).getBoolean("isLogin", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The exam tab is the first one shown, with its fragment looked up by tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("exam").isVisible());
        ViewPager train = main.findViewById(R.id.main_train_pager);
        // The train tab is a ViewPager of four pages rather than a fragment, and the exam fragment
        // is hidden while it shows.
        main.findViewById(R.id.main_tab_train).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(train.isShown());
        assertEquals(4, train.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("exam").isHidden());
        main.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("my").isVisible());
        assertFalse(train.isShown());
        // a password login starts the exam-paper synchronisation
        assertEquals("com.fendarix.wyapps.student.service.SynchExamPagerService", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndEmptyNameIsCheckedFirst() throws Exception {
        agreePolicy();
        LoginActivity login = openLogin();
        chooseSchool(login, "示例");
        // An empty name is rejected on the device before any request, so the toast is there at
        // once with no waiting.
        typeAndLogin(login, "", "abc123");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        typeAndLogin(login, "student", "wrong1");
        // The refusal text comes from the server's reply, so it is polled for.
        waitFor("the refusal shown", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the button text must read the plain login label again.
        assertEquals("登录", ((TextView) login.findViewById(R.id.login_loginbtn)).getText().toString());
        // Drains every recorded started activity; none may be MainActivity.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertFalse(MainActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        // The default is true, so this passes only if isLogin is stored and stored as false.
        assertFalse(SharedPreferenceClass.getShare(app).getBoolean("isLogin", true));
    }

    @Test
    public void savedCredentialsLogInAutomaticallyOnTheNextStart() throws Exception {
        // loginAsStudent leaves a logged-in user behind; the next login screen must move on to
        // MainActivity with nothing typed.
        loginAsStudent();
        LoginActivity login = openLogin();
        waitForMain(login);
        assertEquals("U0001", AppContext.userId);
    }

    @Test
    public void withoutNetworkTheUserMayEnterOffline() throws Exception {
        agreePolicy();
        LoginActivity login = openLogin();
        chooseSchool(login, "示例");
        // With no active network the app sees itself offline, and the login button asks about
        // offline login in a popup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        typeAndLogin(login, "student", "abc123");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("是否离线登录", ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
        popup.getContentView().findViewById(R.id.sure).performClick();
        Intent next = waitForMain(login);
        // The default is true, so the extra must be present and false for an offline entry.
        assertFalse(next.getBooleanExtra("isAccess", true));
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // offline: nothing is synchronised with the server
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aFixTheGeocoderCannotNameKeepsTheSavedCity() throws Exception {
        agreePolicy();
        // commit writes synchronously, so the saved city is in place before the login screen reads
        // it.
        PrefsHelper.getPreferences(app).edit().putString("CITY_NAME", "福州市").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The location carries only a provider, with no coordinates set; the geocoder cannot name
        // a city for it, so the saved one must stay.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        openLogin();
        // The check below is only meaningful once the login screen has registered for location
        // updates.
        waitFor("the location updates asked for", () -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertEquals("福州市", PrefsHelper.getPreferences(app).getString("CITY_NAME", ""));
    }

    @Test
    public void theHotlineAsksAndOpensTheDiallerWithTheServersNumber() throws Exception {
        agreePolicy();
        LoginActivity login = openLogin();
        // The hotline number is loaded from the server into a static field; calling before it
        // arrives would dial an outdated number.
        waitFor("the hotline number", () -> "05910000000".equals(AppConstants.PHONE_NUMBER));
        login.findViewById(R.id.login_callbtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("拨打技术支持电话", shadowOf(dialog).getTitle().toString());
        // Confirming the dialog leads to a dial intent, whose started activity is read only after
        // the looper is idle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the number of the stand-in's phone.properties
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05910000000", dial.getDataString());
    }

    @Test
    public void aStoreFromBeforeTheMessageTableOpensAfterTheUpdate() {
        // Resets the databases through a helper of another test class, so the old-version file
        // below is the only store present.
        com.fendarix.wyapps.student.theory.TheoryPracticeTest.freshDatabases();
        // The database directory has to exist before openOrCreateDatabase can create the file.
        app.getDatabasePath("driving.db").getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("driving.db"), null);
        old.setVersion(21); // an older release's store, made before cmn_message existed
        old.close();
        // getInstance has to upgrade the version-21 store; the message query must then return an
        // empty list.
        assertTrue(com.fendarix.wyapps.student.utils.UserDatabaseHelper.getInstance(app).getMessage("U0002", 1).isEmpty());
    }
}
