package com.fendarix.wyapps.student;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.fendarix.wyapps.student.ui.ChoiceSchoolActivity;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import standin.StandInServer;

/**
 * Tests that reach the school's server: the stand-in runs in-process on a free loopback port, and
 * the JVM's HTTP proxy setting points every host the app names at it. Each test starts from the seed data.
 */
public abstract class ServerTestBase {
    protected static StandInServer server;
    /** The stand-in's data folder: its store and the files it serves, copied afresh from the seed for each test. */
    protected static Path serverData;

    @BeforeClass
    public static void startServer() throws Exception {
        serverData = Files.createTempDirectory("standin");
        server = StandInServer.start(0, serverData);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
    }

    /** Runs the action with the network down, lets its failure reach the main looper, then brings the network back. */
    protected static void offline(Context context, Runnable action) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    /** Runs the main looper until the condition holds: the app's requests answer on worker threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Logs the seeded student (student / abc123 at 示例驾校) in as a user does: the login screen, the
     * school list it opens (the stand-in's config.ini), the credentials, 登录, until MainActivity is
     * started; the app then holds the session (AppContext, user prefs).
     */
    protected static void loginAsStudent() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferenceClass.getShare(app).edit().putBoolean("agreePolicy", true).apply();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("the school list", () -> !GetSchoolInfo.getSchoolInfoList(app).isEmpty());
        login.findViewById(R.id.login_school_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        Activity choice = Robolectric.buildActivity(ChoiceSchoolActivity.class, pick.intent).setup().get();
        ((EditText) choice.findViewById(R.id.choice_school_editText)).setText("0591001");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = choice.findViewById(R.id.choice_school_listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(login).receiveResult(pick.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        ((EditText) login.findViewById(R.id.login_name_edit)).setText("student");
        ((EditText) login.findViewById(R.id.login_pwd_edit)).setText("abc123");
        login.findViewById(R.id.login_loginbtn).performClick();
        waitFor("MainActivity started", () -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith(".ui.MainActivity");
        });
    }

    /** The view under this one that shows the text, or null. */
    protected static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
