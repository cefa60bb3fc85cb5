/*
 * Boots the app under Robolectric outside a device. It sends all HTTP through a proxy at the
 * server named by -Dserver or at a StandInServer started here, starts the launcher activity or the
 * one named by -Dactivity, and follows one forward if that first screen finishes itself. With
 * -Dlogin it fills and submits the login screen and follows the screen it opens. Finally it prints
 * the visible view tree and draws the shown screen into target/screen.png at 1080 by 1920.
 */
package com.fendarix.wyapps.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/**
 * Starts the app as its host would: the manifest's launcher activity (or -Dactivity=class) under
 * Robolectric, prints the screen's views and writes target/screen.png. Not a test (no Test suffix):
 * run it with the README's start command. The app's hosts are reached through the HTTP proxy
 * setting: -Dserver=host:port names a running stand-in server, otherwise one is started in-process.
 * -Dlogin=user:password[:school] agrees to the privacy policy, fills the login screen (school name
 * default 示例驾校), taps 登录 and shows the screen the login opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String target = System.getProperty("server", "");
        if (target.isEmpty()) {
            // Port 0 lets the server choose a free port, which is then read back for the proxy
            // setting.
            target = "127.0.0.1:" + StandInServer.start(0, Files.createTempDirectory("standin")).getPort();
        }
        System.setProperty("http.proxyHost", target.substring(0, target.lastIndexOf(':')));
        System.setProperty("http.proxyPort", target.substring(target.lastIndexOf(':') + 1));
        System.setProperty("http.nonProxyHosts", "");
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            // Written before any activity is built, so the first screen already finds agreePolicy
            // set to true.
            SharedPreferenceClass.getShare(RuntimeEnvironment.getApplication()).edit().putBoolean("agreePolicy", true).apply();
        }
        String name = System.getProperty("activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (name.isEmpty()) {
            // Finds the launcher entry of this package; if none resolves, info is null and the
            // next line throws NullPointerException.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info.activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Activity shown = activity;
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only a screen that both started another activity and is finishing is replaced; a forward
        // from the second screen is not followed.
        if (next != null && activity.isFinishing()) {
            System.out.println(name + " started " + next.getComponent().getClassName());
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!login.isEmpty()) {
            // Appending the default school makes parts[2] exist when only user and password are
            // given: stu:pw splits into stu, pw and 示例驾校, while stu:pw:A gives A as the school and
            // leaves the default unused in parts[3].
            String[] parts = (login + ":示例驾校").split(":");
            // Waits up to 15 seconds for the school list; on timeout the form is filled and
            // submitted anyway.
            long end = System.currentTimeMillis() + 15000;
            while (GetSchoolInfo.getSchoolInfoList(shown).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50);
            ((EditText) shown.findViewById(R.id.login_school_edit)).setText(parts[2]);
            ((EditText) shown.findViewById(R.id.login_name_edit)).setText(parts[0]);
            ((EditText) shown.findViewById(R.id.login_pwd_edit)).setText(parts[1]);
            shown.findViewById(R.id.login_loginbtn).performClick();
            Intent opened = null;
            // The login reply comes from a worker thread, so the loop idles the main looper and
            // checks for a started activity every 50 ms for up to 30 seconds.
            end = System.currentTimeMillis() + 30000;
            while (opened == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                opened = shadowOf(shown).getNextStartedActivity();
                Thread.sleep(50);
            }
            if (opened == null) {
                // The latest toast text is printed to show what the app reported when no screen
                // opened.
                System.out.println("login opened no screen; last message: " + ShadowToast.getTextOfLatestToast());
            } else {
                System.out.println("login started " + opened.getComponent().getClassName());
                shown = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        View root = shown.getWindow().getDecorView();
        print(root, 0);
        // A fixed 1080 by 1920 measure and layout make the drawing match the bitmap size whatever
        // display the run is set to.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen of " + shown.getClass().getName() + " written to " + png.getAbsolutePath());
    }

    private static void print(View view, int depth) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Two spaces per level, so a view three levels down starts with six spaces.
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id that has no resource entry, which the
                // catch below ignores.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time
            }
        }
        // Only text views with non-empty text get their text appended in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Recurses depth first, so every child is printed right under its parent, one level
            // deeper.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), depth + 1);
        }
    }
}
