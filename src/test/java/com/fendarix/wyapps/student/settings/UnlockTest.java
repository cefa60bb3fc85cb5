/*
 * Robolectric tests of unlocking a saved session when the app starts again. The splash screen
 * routes to the fingerprint or gesture unlock screen according to the stored settings. A success
 * logs the saved user in on the server and opens the main screen, while five failures either fall
 * back to the gesture or force a password login. Each test starts from savedSession(), which seeds
 * the session, reports fingerprint support and marks the app as not logged in.
 */
package com.fendarix.wyapps.student.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.FingerprintUnlockActivity;
import com.fendarix.wyapps.student.ui.FingerprintVerificationActivity;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.ui.MainActivity;
import com.fendarix.wyapps.student.ui.SplashActivity;
import com.fendarix.wyapps.student.widget.UnlockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

/** Unlocking the saved session at start: fingerprint and gesture. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest extends SettingsBase {

    @Before
    public void savedSession() {
        session();
        fingerprint(true, true);
        // isLogin is false as after a restart; a successful unlock sets it back to true.
        share().edit().putBoolean("isLogin", false).apply();
    }

    /** The app started again: the launcher opens the unlock screen the settings chose. */
    private static FingerprintVerificationActivity fingerprintAtStart() {
        // The flag is written before the splash screen is built, because the unlock screen is
        // chosen during setup.
        user().edit().putBoolean("isFinger", true).apply();
        return open(Robolectric.buildActivity(SplashActivity.class).setup().get(), FingerprintVerificationActivity.class);
    }

    private static FingerprintUnlockActivity gestureAtStart() {
        // "0125" is the pattern for points 0, 1, 2 and 5, which gestureLogsTheSavedUserInAgain
        // draws.
        gesture().edit().putString("key", "0125").apply();
        return open(Robolectric.buildActivity(SplashActivity.class).setup().get(), FingerprintUnlockActivity.class);
    }

    private int logins() {
        // Counts the server's records for request "1000"; each successful unlock adds exactly one.
        return server.records("1000").size();
    }

    @Test
    public void fingerprintLogsTheSavedUserInAgain() {
        int before = logins();
        FingerprintVerificationActivity f = fingerprintAtStart();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor("the main screen", () -> shadowOf(f).peekNextStartedActivity() != null);
        Intent main = started(f, MainActivity.class);
        assertTrue(main.getBooleanExtra("isAccess", false));
        assertTrue(share().getBoolean("isLogin", false));
        assertEquals(before + 1, logins());
    }

    @Test
    public void fiveFingerprintFailuresForceThePasswordLogin() {
        FingerprintVerificationActivity f = fingerprintAtStart();
        // After three failures the tip reports two attempts left, so the limit is five; two more
        // failures force the login.
        for (int i = 0; i < 3; i++) {
            ShadowBiometricPrompt.failCurrentSessionOnce();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("指纹错误，还可以再输入2次", ((TextView) f.findViewById(R.id.finger_print_tip)).getText().toString());
        for (int i = 0; i < 2; i++) {
            ShadowBiometricPrompt.failCurrentSessionOnce();
            ShadowLooper.idleMainLooper();
        }
        Intent login = started(f, LoginActivity.class);
        assertTrue(login.getBooleanExtra("isForcedInput", false));
        // The defaults of null and true make both checks pass only if the keys were written: the
        // password as empty, isLogin as false.
        assertEquals("", user().getString("USER_PWD", null));
        assertFalse(share().getBoolean("isLogin", true));
    }

    @Test
    public void fiveFingerprintFailuresFallBackToTheGesture() {
        // With a gesture saved, five failed fingerprints open the gesture screen and the saved
        // password is kept.
        gesture().edit().putString("key", "0125").apply();
        String pwd = user().getString("USER_PWD", "");
        FingerprintVerificationActivity f = fingerprintAtStart();
        for (int i = 0; i < 5; i++) {
            ShadowBiometricPrompt.failCurrentSessionOnce();
            ShadowLooper.idleMainLooper();
        }
        started(f, FingerprintUnlockActivity.class);
        assertEquals(pwd, user().getString("USER_PWD", ""));
    }

    @Test
    public void gestureLogsTheSavedUserInAgain() {
        int before = logins();
        FingerprintUnlockActivity u = gestureAtStart();
        draw(u.findViewById(R.id.unlock), 0, 1, 2, 5);
        waitFor("the main screen", () -> shadowOf(u).peekNextStartedActivity() != null);
        started(u, MainActivity.class);
        assertTrue(share().getBoolean("isLogin", false));
        assertEquals(before + 1, logins());
    }

    @Test
    public void fiveWrongGesturesForceThePasswordLogin() {
        FingerprintUnlockActivity u = gestureAtStart();
        UnlockView pad = u.findViewById(R.id.unlock);
        // Even a three-point pattern counts as a wrong attempt, leaving four; four 6-7-8 strokes
        // then use up all five.
        draw(pad, 0, 1, 2);
        assertEquals("密码错误，还可以再输入4次", ((TextView) u.findViewById(R.id.unlock_text)).getText().toString());
        for (int i = 0; i < 4; i++) {
            draw(pad, 6, 7, 8);
        }
        Intent login = started(u, LoginActivity.class);
        // The forced login carries both the logout and isForcedInput extras.
        assertTrue(login.getBooleanExtra("logout", false));
        assertTrue(login.getBooleanExtra("isForcedInput", false));
        assertEquals("", user().getString("USER_PWD", null));
    }
}
