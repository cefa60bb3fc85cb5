/*
 * Covers the recruitment poster screens with native graphics, so bitmaps are really drawn and
 * saved. The first test walks from the poster list to the school's templates of service 1051,
 * fills one, renders it in CreatePosterActivity and uses that screen's popup menu to save the
 * image to external storage and share it through ShareSDK. The second turns off auto fill in the
 * isautomatic preferences and checks that the fixed template starts blank. Data moves between the
 * screens only through the intents that open() captures and replays.
 */
package com.fendarix.wyapps.student.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.CreatePosterActivity;
import com.fendarix.wyapps.student.main.PosterActivity;
import com.fendarix.wyapps.student.main.PosterMoreActivity;
import com.fendarix.wyapps.student.main.PosterOneActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.sharesdk.framework.ShareSDK;

/** A recruitment poster from the school's templates (service 1051), filled, saved and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterTest extends FeedbackBase {

    /**
     * The menu is a PopupWindow, not an activity, so the latest one the application showed is
     * fetched from Robolectric and the item is clicked in its content view.
     */
    private static void menu(CreatePosterActivity poster, int item) {
        poster.findViewById(R.id.more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
    }

    @Test
    public void posterIsMadeFromASchoolTemplateSavedAndShared() {
        loginAsStudent();
        // Saving needs the external storage permissions, so they are granted before any screen
        // asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Records are cleared so the share check below sees only this test's share.
        ShareSDK.clearRecords();
        PosterActivity posters = Robolectric.buildActivity(PosterActivity.class).setup().get();
        posters.findViewById(R.id.more_tv).performClick();
        // The templates screen is started later, not by the click itself, so the test waits for a
        // queued intent; peek leaves it for open() to take.
        waitFor("the templates screen", () -> shadowOf(posters).peekNextStartedActivity() != null);
        PosterMoreActivity more = open(posters, PosterMoreActivity.class);
        GridView grid = more.findViewById(R.id.gridview);
        // The adapter is null until the templates load, and the school's data holds two.
        waitFor("the school's templates", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // performItemClick calls the grid's item listener with position 0 and id 0, as a tap on
        // the first cell would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PosterOneActivity one = open(more, PosterOneActivity.class);
        String title = ((TextView) one.findViewById(R.id.poster_toptext)).getText().toString();
        // Either title is accepted because the test does not fix which template comes first.
        assertTrue(title, title.equals("安全驾驶") || title.equals("文明出行"));
        EditText name = one.findViewById(R.id.xinde_edit1);
        assertEquals("张三", name.getText().toString()); // filled from the current user
        // The phone and school fields are filled the same way as the name for the logged-in
        // student.
        assertEquals("13800000001", ((EditText) one.findViewById(R.id.xinde_edit3)).getText().toString());
        assertEquals("示例驾校", ((EditText) one.findViewById(R.id.xinde_edit2)).getText().toString());
        // Editing the name checks that the rendered poster takes the field's current text, not the
        // profile value.
        name.setText("张三推荐");
        one.findViewById(R.id.create).performClick();

        CreatePosterActivity poster = open(one, CreatePosterActivity.class);
        assertEquals(title, ((TextView) poster.findViewById(R.id.poster_toptext)).getText().toString());
        assertEquals("张三推荐", ((TextView) poster.findViewById(R.id.xinde_text1)).getText().toString());
        menu(poster, R.id.save);
        waitFor("the saved poster", () -> "保存图片成功".equals(toast()));
        // Saving writes into a 51-coach folder under external storage, which holds exactly one
        // file after this first save.
        File dir = new File(Environment.getExternalStorageDirectory(), "51-coach");
        assertEquals(1, dir.listFiles().length);

        // Sharing puts text.jpg into the same folder and hands its path to ShareSDK; that file
        // must hold data.
        menu(poster, R.id.share);
        waitFor("the share", () -> !ShareSDK.getRecords().isEmpty());
        assertTrue(new File(dir, "text.jpg").length() > 0);
        // The path is compared in the literal /sdcard form the screen passes, not as the File
        // above.
        assertEquals("/sdcard/51-coach/text.jpg", ShareSDK.getRecords().get(0).params.get("imagePath"));
    }

    @Test
    public void fixedTemplateWithoutAutoFillStartsEmpty() {
        loginAsStudent();
        // commit() writes synchronously, so auto fill is off before the poster list reads the
        // flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("isautomatic", 0).edit().putBoolean("yesorno", false).commit();
        PosterActivity posters = Robolectric.buildActivity(PosterActivity.class).setup().get();
        // poster_one opens the fixed template directly, without the templates grid.
        posters.findViewById(R.id.poster_one).performClick();
        PosterOneActivity one = open(posters, PosterOneActivity.class);
        assertEquals("招生就是这么简单", ((TextView) one.findViewById(R.id.poster_toptext)).getText().toString());
        // With auto fill off the name field starts empty.
        assertEquals("", ((EditText) one.findViewById(R.id.editText)).getText().toString());
        ((EditText) one.findViewById(R.id.editText)).setText("李四");
        one.findViewById(R.id.create).performClick();
        CreatePosterActivity poster = open(one, CreatePosterActivity.class);
        // The typed name reaches the created poster's own text field.
        assertEquals("李四", ((TextView) poster.findViewById(R.id.zhaosheng_text1)).getText().toString());
    }
}
