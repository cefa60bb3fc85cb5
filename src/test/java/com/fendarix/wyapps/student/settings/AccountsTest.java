/*
 * Exercises choosing among saved schools, logging in to another account and getting back a
 * forgotten password under Robolectric, with helpers inherited from SettingsBase such as session,
 * user, share, open, started, toast and waitFor, and checks on the test server's records.
 * pickSchool hands a school name back to whichever screen asked for one, fill opens the recovery
 * form from the login screen and submits it, and slide drives the captcha popup that the submit
 * opens.
 */
package com.fendarix.wyapps.student.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.AddAccountActivity;
import com.fendarix.wyapps.student.main.MultiAccountActivity;
import com.fendarix.wyapps.student.ui.GetPasswordActivity;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.ui.MainActivity;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.widget.VerifyView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Several accounts and schools and getting a forgotten password back. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends SettingsBase {

    /**
     * The same name is both what is handed back from the school list and what the screens are
     * expected to show.
     */
    private static final String SCHOOL = "示例驾校";

    /** The school the user picks on the school list, handed back as ChoiceSchoolActivity does. */
    private static void pickSchool(Activity screen, View schoolField, int resultCode) {
        schoolField.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker's start is also queued as a plain start and is taken here so it does not look
        // like a later screen.
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, resultCode, new Intent().putExtra("SCHOOL_NAME", SCHOOL));
    }

    @Test
    public void savedSchoolIsChosenAgainOnTheLoginScreen() {
        session();
        // The saved school code is what makes the account list show one school.
        user().edit().putString("HistorySchoolCode", "0591001").apply();
        MultiAccountActivity m = Robolectric.buildActivity(MultiAccountActivity.class).setup().get();
        ListView list = m.findViewById(R.id.multi_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(SCHOOL, ((TextView) row.findViewById(R.id.multi_text)).getText().toString());
        // The selector mark shows the saved school is the chosen one.
        assertEquals(View.VISIBLE, row.findViewById(R.id.multi_seletor).getVisibility());
        shadowOf(list).performItemClick(0);
        Intent login = started(m, LoginActivity.class);
        assertEquals(SCHOOL, login.getStringExtra("schoolName"));
        // The default is true, so false here means the login screen was given an explicit false
        // for logout.
        assertFalse(login.getBooleanExtra("logout", true));
    }

    @Test
    public void anotherAccountLogsInAndIsKept() {
        session();
        // Removing LOGIN_INFO leaves no saved account, so the login must store a new one.
        share().edit().remove("LOGIN_INFO").apply();
        QuestionDatabaseHelper.getInstance(app()).rebuildDatabase(); // the question bank the app installs on first start
        MultiAccountActivity m = Robolectric.buildActivity(MultiAccountActivity.class).setup().get();
        m.findViewById(R.id.more).performClick();
        AddAccountActivity a = open(m, AddAccountActivity.class);
        a.findViewById(R.id.login_loginbtn).performClick();
        // Logging in before picking a school is refused on the screen.
        assertEquals("请选择驾校", toast());
        // A cancelled result still carries the school name, which the screen takes.
        pickSchool(a, a.findViewById(R.id.login_school_edit), Activity.RESULT_CANCELED);
        ((EditText) a.findViewById(R.id.login_name_edit)).setText("student");
        ((EditText) a.findViewById(R.id.login_pwd_edit)).setText("abc999");
        a.findViewById(R.id.login_loginbtn).performClick();
        waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
        ((EditText) a.findViewById(R.id.login_pwd_edit)).setText("abc123");
        a.findViewById(R.id.login_loginbtn).performClick();
        waitFor("the main screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, MainActivity.class);
        // The new account is saved under its school's code with the user id the server gave.
        assertEquals("U0001", LoginInfoToMapJson.stringToMap(share().getString("LOGIN_INFO", "[]")).get("0591001").getUserId());
        String hash = unnamed.Md5Util.md5("abc123"); // kept as the login screen keeps it, never in plain text
        assertEquals(hash, LoginInfoToMapJson.stringToMap(share().getString("LOGIN_INFO", "[]")).get("0591001").getUserPwd());
        assertEquals(hash, unnamed.PrefsHelper.getPreferences(app()).getString("USER_PWD", ""));
    }

    /** Slides the captcha piece to the gap (or leaves it at the start) and lets go. */
    private static void slide(boolean toTheGap) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        VerifyView picture = popup.getContentView().findViewById(R.id.verify_view);
        SeekBar bar = popup.getContentView().findViewById(R.id.seek_bar);
        // The bar's touch listener is called directly, with a press and a release at the same
        // point.
        View.OnTouchListener finger = shadowOf(bar).getOnTouchListener();
        finger.onTouch(bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // checkPosition(0.01) is tested before each step, so progress 0 is tried first and then
        // raised by 50; with toTheGap false the loop never runs and the piece stays at the start.
        for (int p = 0; toTheGap && !picture.checkPosition(0.01); p += 50) {
            bar.setProgress(p);
        }
        finger.onTouch(bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling 600 ms of looper time runs any check the release posted with a delay within that
        // time.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static GetPasswordActivity fill(String name, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget_psw).performClick();
        GetPasswordActivity g = open(login, GetPasswordActivity.class);
        // The school comes back with code 0, as in the account screen.
        pickSchool(g, g.findViewById(R.id.school_edit), 0);
        ((TextView) g.findViewById(R.id.name_edit)).setText(name);
        ((TextView) g.findViewById(R.id.number_edit)).setText("350102199001011234");
        ((TextView) g.findViewById(R.id.phone_edit)).setText(phone);
        // Submitting checks the fields; only valid ones open the captcha popup.
        g.findViewById(R.id.find_button).performClick();
        return g;
    }

    @Test
    public void forgottenPasswordIsResetAfterTheSliderCaptcha() {
        session();
        String old = server.record("1001", "U0001").getString("password");
        GetPasswordActivity g = fill("张三", "13800000001");
        // A release at the start must fail the check and leave the form open.
        slide(false);
        assertEquals("验证失败", toast());
        assertFalse(g.isFinishing());
        // A second submit opens a new captcha, which slide then takes from the latest popup.
        g.findViewById(R.id.find_button).performClick();
        slide(true);
        waitFor("the reset", g::isFinishing);
        assertTrue(toast(), toast().startsWith("OK:密码已重置"));
        assertNotEquals(old, server.record("1001", "U0001").getString("password"));
    }

    @Test
    public void resetNeedsValidDetailsThatMatchTheAccount() {
        session();
        String old = server.record("1001", "U0001").getString("password");
        // A seven-digit phone number is rejected before any captcha, so no popup exists
        // afterwards.
        fill("张三", "1380000");
        assertEquals("请输入有效的手机号码", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The name does not match the account, so the server refuses and the stored password stays
        // as it was.
        GetPasswordActivity g = fill("李四", "13800000001");
        slide(true);
        waitFor("the refusal", () -> toast().startsWith("获取密码失败"));
        assertEquals("获取密码失败ER:姓名、证件号码或手机号码不正确", toast());
        assertFalse(g.isFinishing());
        assertEquals(old, server.record("1001", "U0001").getString("password"));
    }
}
