/*
 * Shared helpers for the settings and unlock tests, run under Robolectric. They give access to the
 * three preference stores the app reads, seed a logged-in session with no unlock method turned on,
 * and drive screens: following started activities, clicking rows by their text, confirming popups
 * and drawing gesture strokes. Tests call session() first and then move between screens with
 * open() or started(). Both take the next started intent off Robolectric's queue, so each expected
 * start can be checked only once and in the order it happened.
 */
package com.fendarix.wyapps.student.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.widget.UnlockView;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsHelper;

/** The My tab, settings, unlock and account screens against the stand-in server. */
abstract class SettingsBase extends ServerTestBase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The store that holds USER_NAME, USER_PWD and the isFinger switch.
     */
    static SharedPreferences user() {
        return PrefsHelper.getPreferences(app());
    }

    static SharedPreferences share() {
        return SharedPreferenceClass.getShare(app());
    }

    /**
     * The gesture store keeps the saved pattern under "key" as the digits of the drawn points, for
     * example "0367".
     */
    static SharedPreferences gesture() {
        return app().getSharedPreferences("gesture", Context.MODE_PRIVATE);
    }

    /** The seeded student logged in, with the login history entry the login screen keeps for the school. */
    static void session() {
        // The history entry below copies the ids in AppContext and the name and password that this
        // login leaves in the user store.
        loginAsStudent();
        LoginInfo info = new LoginInfo();
        info.setSchoolName("示例驾校");
        info.setCompanyId(AppContext.companyId);
        info.setUserId(AppContext.userId);
        info.setUserName(user().getString("USER_NAME", ""));
        info.setUserPwd(user().getString("USER_PWD", ""));
        HashMap<String, LoginInfo> history = new HashMap<>();
        history.put(AppContext.companyId, info);
        // The history map is keyed by company id and saved as JSON under LOGIN_INFO in the shared
        // store.
        share().edit().putString("LOGIN_INFO", LoginInfoToMapJson.mapToJSONString(history)).apply();
        // Clearing the gesture store and isFinger means every test starts with both unlock methods
        // off; UnlockTest switches them on itself.
        gesture().edit().clear().apply();
        user().edit().remove("isFinger").apply();
        // Blocks until the school list is loaded, so the later steps do not race its fetch.
        waitFor("the school list", () -> !GetSchoolInfo.getSchoolInfoList(app()).isEmpty());
    }

    static void fingerprint(boolean hardware, boolean enrolled) {
        // The shadow's two flags decide which branch the fingerprint switch takes: no hardware, no
        // enrolled finger, or supported.
        ShadowFingerprintManager shadow = Shadow.extract(app().getSystemService(FingerprintManager.class));
        shadow.setIsHardwareDetected(hardware);
        shadow.setHasEnrolledFingerprints(enrolled);
    }

    /** Starts the activity that the screen started last, as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so calling open and then
        // started for the same start would fail the second call.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The captured intent is passed on so its extras reach the new activity; setup() runs it
        // through create, start and resume.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Same checks as open() but nothing is launched, for tests that only look at the intent's
     * extras or data.
     */
    static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Clicks the row that shows this text (rows bound by android:onClick on the row). */
    static void tap(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        // The text usually sits in a child view, so the climb goes up to the first clickable
        // ancestor, the row that carries android:onClick.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }


    /** Confirms the tool-tip popup the screen shows with this message. */
    static void confirm(String message) {
        // The message is checked before clicking, so a different popup fails the test instead of
        // being confirmed by mistake.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(message, ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
        popup.getContentView().findViewById(R.id.sure).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws a pattern (points 0..8, row by row) on the 3x3 pad with one stroke. */
    static void draw(UnlockView pad, int... points) {
        // The pad is treated as a centred square split into 3x3 cells. For a 300x360 pad the cell
        // is 100 and the y offset is 30, so point 5 (column 2, row 1) maps to x=250 and y=180.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int n = 0; n < points.length; n++) {
            float x = (pad.getWidth() - cell * 3) / 2 + cell * (points[n] % 3 + 0.5f);
            float y = (pad.getHeight() - cell * 3) / 2 + cell * (points[n] / 3 + 0.5f);
            // All events share one timestamp: DOWN on the first point, MOVE on each later point,
            // and an UP on the last point, which closes the stroke.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, n == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (n == points.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
