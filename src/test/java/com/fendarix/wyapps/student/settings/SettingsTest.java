/*
 * Robolectric tests of the My tab and the settings list. They cover the login redirect for a
 * logged-out user, turning fingerprint and gesture unlock on and off, changing the password on the
 * server, logout, the update check and the contact links. Most tests seed a session, reach the
 * settings list through the My tab with settings(), and then check the preference stores, the
 * server record or the next started activity.
 */
package com.fendarix.wyapps.student.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.SettingListActivity;
import com.fendarix.wyapps.student.main.SettingMainFragment;
import com.fendarix.wyapps.student.ui.ChangePasswordActivity;
import com.fendarix.wyapps.student.ui.ContactUsActivity;
import com.fendarix.wyapps.student.ui.GestureUnlockActivity;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.widget.UnlockView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.Md5Util;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SettingsBase {

    /** The My tab as the main screen shows it. */
    private static FragmentActivity myTab() {
        // A bare FragmentActivity hosts the fragment; commitNow makes its views exist before the
        // method returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SettingMainFragment.newInstance()).commitNow();
        return host;
    }

    /** My → 设置 */
    private static SettingListActivity settings() {
        FragmentActivity my = myTab();
        // The click starts SettingListActivity, which open() checks and builds from the captured
        // intent.
        my.findViewById(R.id.setting_layout).performClick();
        return open(my, SettingListActivity.class);
    }

    private static int icon(SettingListActivity s, int id) {
        // getCreatedFromResId gives the drawable resource the image was set from, so the switch
        // state can be compared with R.drawable.open_btn or off_btn.
        return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myTabHeaderLeadsALoggedOutUserToLogin() {
        // An empty user id is what the header treats as logged out, so the click starts the login
        // screen.
        AppContext.userId = "";
        FragmentActivity my = myTab();
        my.findViewById(R.id.my_info_layout).performClick();
        started(my, LoginActivity.class);
    }

    @Test
    public void fingerprintUnlockIsTurnedOnAndOffAndTheSwitchShowsIt() {
        session();
        fingerprint(true, true);
        SettingListActivity s = settings();
        // With hardware present and a finger enrolled, the first click turns the flag on with no
        // confirmation.
        s.findViewById(R.id.fingerprint_unlock).performClick();
        assertTrue(user().getBoolean("isFinger", false));
        // A fresh settings screen shows that the switch state is read back from the stored flag
        // and is not just left over from the click.
        s = settings();
        assertEquals(R.drawable.open_btn, icon(s, R.id.fingerprint_unlock_iv_choose));
        s.findViewById(R.id.fingerprint_unlock).performClick();
        // Turning it off asks first; the default of true in the check below makes it pass only if
        // the key is stored as false.
        confirm("是否关闭指纹");
        assertFalse(user().getBoolean("isFinger", true));
        assertEquals(R.drawable.off_btn, icon(settings(), R.id.fingerprint_unlock_iv_choose));
    }

    @Test
    public void fingerprintUnlockNeedsHardwareAndAnEnrolledFinger() {
        session();
        // With no hardware the toast is shown; with hardware but no enrolled finger a different
        // toast appears and the system settings app is started.
        fingerprint(false, false);
        SettingListActivity s = settings();
        s.findViewById(R.id.fingerprint_unlock).performClick();
        assertEquals("您的手机不支持指纹识别", toast());
        fingerprint(true, false);
        s.findViewById(R.id.fingerprint_unlock).performClick();
        assertEquals("请于 设置->安全性->指纹 中设置指纹", toast());
        assertEquals("com.android.settings", shadowOf(s).getNextStartedActivity().getComponent().getPackageName());
        // Neither failed attempt may turn the flag on.
        assertFalse(user().getBoolean("isFinger", false));
    }

    @Test
    public void gestureIsDrawnTwiceToSetItAndCanBeCleared() {
        session();
        SettingListActivity s = settings();
        s.findViewById(R.id.gesture_unlock).performClick();
        // The gesture row starts for a result; the same request is reused to build
        // GestureUnlockActivity and later to hand the result back.
        Intent request = shadowOf(s).getNextStartedActivityForResult().intent;
        GestureUnlockActivity g = Robolectric.buildActivity(GestureUnlockActivity.class, request).setup().get();
        UnlockView pad = g.findViewById(R.id.unlock);
        // First stroke 0-1-2-5 asks for a repeat; 0-1-2-4 does not match and resets; then two
        // matching 0-3-6-7 strokes save "0367".
        draw(pad, 0, 1, 2, 5);
        assertEquals("请再次绘制解锁图案", toast());
        draw(pad, 0, 1, 2, 4);
        assertEquals("与上一次绘制不符，请重新绘制", toast());
        draw(pad, 0, 3, 6, 7);
        draw(pad, 0, 3, 6, 7);
        assertEquals("0367", gesture().getString("key", ""));
        assertEquals(2, shadowOf(g).getResultCode());
        assertTrue(g.isFinishing());
        // Result code 2, handed back through receiveResult, is what turns the gesture switch on in
        // the list.
        shadowOf(s).receiveResult(request, 2, null);
        assertEquals(R.drawable.open_btn, icon(s, R.id.gesture_unlock_iv_choose));
        s.findViewById(R.id.gesture_unlock).performClick();
        confirm("是否关闭手势");
        // The default of null shows the key is set to an empty string rather than removed.
        assertEquals("", gesture().getString("key", null));
        assertEquals(R.drawable.off_btn, icon(s, R.id.gesture_unlock_iv_choose));
    }

    @Test
    public void passwordIsChangedOnTheServerAndTheUserLogsInAgain() {
        session();
        SettingListActivity s = settings();
        tap(s, "修改密码");
        ChangePasswordActivity c = open(s, ChangePasswordActivity.class);
        // The old password must match the seeded one (abc999 is rejected in the next test); the
        // new one is typed twice.
        c.change_pwd_edit01.setText("abc123");
        c.change_pwd_edit02.setText("abc456");
        c.change_pwd_edit03.setText("abc456");
        c.change_pwd_yes_btn.performClick();
        waitFor("the change", c::isFinishing);
        Intent login = started(c, LoginActivity.class);
        assertTrue(login.getBooleanExtra("logout", false));
        // The server keeps the MD5 of the new password on record U0001 of company 1001.
        assertEquals(Md5Util.md5("abc456"), server.record("1001", "U0001").getString("password"));
        // Both the user store and the login history entry now hold "0" in place of the password.
        assertEquals("0", user().getString("USER_PWD", ""));
        assertEquals("0", LoginInfoToMapJson.stringToMap(share().getString("LOGIN_INFO", "[]")).get(AppContext.companyId).getUserPwd());
    }

    @Test
    public void passwordRulesKeepTheChangeFromBeingSent() {
        session();
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        c.change_pwd_edit01.setText("abc999");
        // The focus-loss listener is called directly, since losing focus is what runs the field
        // check.
        c.change_pwd_edit01.getOnFocusChangeListener().onFocusChange(c.change_pwd_edit01, false);
        assertEquals("旧密码输入错误！", toast());
        c.change_pwd_edit01.setText("abc123");
        // "abc" is too short; "abc 12!" is long enough but fails the letters-and-digits rule. The
        // button click after each rule must not send the change.
        for (String[] rule : new String[][]{{"abc", "新密码长度不能小于6位！"}, {"abc 12!", "新密码必须包含数字和英文字母！"}}) {
            c.change_pwd_edit02.setText(rule[0]);
            c.change_pwd_edit03.setText(rule[0]);
            c.change_pwd_edit02.getOnFocusChangeListener().onFocusChange(c.change_pwd_edit02, false);
            assertEquals(rule[1], toast());
            c.change_pwd_yes_btn.performClick();
        }
        c.change_pwd_edit02.setText("abc456");
        c.change_pwd_edit03.setText("abc457");
        c.change_pwd_edit03.getOnFocusChangeListener().onFocusChange(c.change_pwd_edit03, false);
        assertEquals("两次输入密码不一致！", toast());
        c.change_pwd_yes_btn.performClick();
        // Idling two seconds lets any posted work run, so the checks that follow would see a start
        // or a server change if one happened.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(c).getNextStartedActivity());
        // The server still holds the hash of the old password abc123.
        assertEquals(Md5Util.md5("abc123"), server.record("1001", "U0001").getString("password"));
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        session();
        SettingListActivity s = settings();
        tap(s, "注销");
        confirm("确定要注销，返回登录界面吗？");
        // One second of idling lets the delayed logout start the login screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent login = started(s, LoginActivity.class);
        assertTrue(login.getBooleanExtra("logout", false));
        assertTrue(s.isFinishing());
    }

    @Test
    public void updateCheckSaysTheAppIsCurrent() {
        session();
        SettingListActivity s = settings();
        tap(s, "检查更新");
        waitFor("the update check", () -> "当前已是最新版本".equals(toast()));
    }

    @Test
    public void contactUsShowsAndJoinsTheQqGroup() {
        session();
        SettingListActivity s = settings();
        tap(s, "加入QQ群");
        // The group link is opened as an intent; its data string is checked both here and from the
        // contact screen.
        waitFor("QQ opened from settings", () -> shadowOf(s).peekNextStartedActivity() != null);
        assertTrue(shadowOf(s).getNextStartedActivity().getDataString().endsWith("k%3DstandinGroupKey"));
        tap(s, "关于我们");
        ContactUsActivity c = open(s, ContactUsActivity.class);
        TextView group = c.findViewById(R.id.QQ_group);
        // The contact screen fills in the group number once its data has loaded; the test waits
        // for that before clicking the number.
        waitFor("the QQ group", () -> group.getText().toString().contains("100000001"));
        group.performClick();
        assertTrue(shadowOf(c).getNextStartedActivity().getDataString().endsWith("k%3DstandinGroupKey"));
    }
}
