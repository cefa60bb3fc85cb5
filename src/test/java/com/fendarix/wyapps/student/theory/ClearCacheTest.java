/*
 * One Robolectric test of the clear-cache row in settings. It sets up a logged-in student with
 * library 202, car type C1 and subject-one answers, then clicks the row. It checks the success
 * toast and that the application's held student record is replaced. It also checks that the
 * server's subject-one answer record is emptied, that no subject-four record is created, and that
 * the clear time is saved.
 */
package com.fendarix.wyapps.student.theory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.main.SettingListActivity;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.StudentApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings → 清除缓存 drops the held data and clears my answer record on the server per answered subject. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest extends ServerTestBase {

    @Test
    public void clearCacheDropsHeldDataAndClearsMyAnswerRecordOnTheServer() {
        StudentApplication app = (StudentApplication) RuntimeEnvironment.getApplication();
        TheoryPracticeTest.freshDatabases();
        loginAsStudent();
        waitFor("the student record the login keeps", () -> app.getExamStudent() != null);
        // commit() writes synchronously, so the rebuild on the next line already sees library 202
        // and car type C1.
        app.getSharedPreferences(AppContext.userId, 0).edit().putString("UsedLibraryId", "202").putString("CarType", "C1").commit();
        QuestionDatabaseHelper.getInstance(app).rebuildDatabase();
        TheoryMoreTest.answerTwo(); // subject one only

        // The old reference is kept so the identity check after the click can tell that the record
        // was dropped.
        Object held = app.getExamStudent();
        SettingListActivity settings = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        settings.findViewById(R.id.setting_clear_cache).performClick();
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertNotSame(held, app.getExamStudent()); // the held student record is dropped
        // The record is keyed by user id plus subject; the test waits because the clearing reaches
        // the server after the click returns.
        waitFor("the answer record cleared", () -> server.record("answerProblemRecord", AppContext.userId + "-K1") != null);
        assertEquals("", server.record("answerProblemRecord", AppContext.userId + "-K1").getString("answerProblemRecord"));
        assertNull(server.record("answerProblemRecord", AppContext.userId + "-K4")); // nothing answered there
        // The key of user id plus "UserDatabase" in the shared store holds a time greater than
        // zero once the clear is noted.
        waitFor("the clear noted", () -> SharedPreferenceClass.getShare(app).getLong(AppContext.userId + "UserDatabase", 0) > 0);
    }
}
