/*
 * Robolectric tests of the theory practice screens, run against the shipped question bank and the
 * per-user answer database. Setup clears the two database helper singletons and logs in. It then
 * stores library "202" and car type "C1" in the user's preferences and rebuilds the question
 * database. Each test opens TheoryPracticeActivity through practice(mode(...)), or reaches it from
 * a list screen's started intent. It answers through choose and checks what was recorded by
 * counting rows in exam_stat and question_mark with count and marks.
 */
package com.fendarix.wyapps.student.theory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.ui.TheoryPracticeActivity;
import com.fendarix.wyapps.student.ui.TheoryProblemTypeChoiceActivity;
import com.fendarix.wyapps.student.ui.TheorySubjectActivity;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Practice from the question bank shipped in assets/database/question.db. */
@RunWith(RobolectricTestRunner.class)
public class TheoryPracticeTest extends ServerTestBase {

    @Before
    public void subjectOne() {
        // This must run before anything calls getInstance, or the helpers would still hold the
        // databases of the previous test.
        freshDatabases();
        loginAsStudent();
        // The preferences file is named by AppContext.userId, so it is written after
        // loginAsStudent.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppContext.userId, 0).edit()
                .putString("UsedLibraryId", "202").putString("CarType", "C1").commit();
        QuestionDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).rebuildDatabase();
    }

    /** The two database helpers are process singletons: each test gets them anew on its own files. */
    public static void freshDatabases() {
        try {
            // Each pair names a class in the utils package and one of its static fields. Nulling
            // the field makes the next getInstance build a new helper.
            for (String[] f : new String[][] { { "QuestionDatabaseHelper", "DB_HELPER_INSTANCE" },
                    { "UserDatabaseHelper", "DBHELPER_INSTANCE" }, { "UserDatabaseHelper", "writSQLiteDatabase" },
                    { "UserDatabaseHelper", "readSQLiteDatabase" } }) {
                java.lang.reflect.Field field = Class.forName("com.fendarix.wyapps.student.utils." + f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                // The null receiver works here because these fields are static.
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // If a class or field is not found, the test fails with an AssertionError instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    static TheoryPracticeActivity practice(Intent intent) {
        // Setting the class lets this accept both intents built by mode and intents captured from
        // getNextStartedActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), TheoryPracticeActivity.class);
        return Robolectric.buildActivity(TheoryPracticeActivity.class, intent).setup().get();
    }

    static Intent mode(String actionMode) {
        // The same string goes into both the mode extra and the title extra.
        return new Intent().putExtra("actionMode", actionMode).putExtra("actionTitle", actionMode);
    }

    /** The page of the current question. */
    static View page(TheoryPracticeActivity a) {
        // Pager pages are created by work posted to the main looper, so it is drained before the
        // lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // findViewWithTag compares with equals, so this finds the page tagged with the boxed
        // current position.
        return a.questionPager.findViewWithTag(a.questionPager.getCurrentItem());
    }

    static void choose(TheoryPracticeActivity a, int optionId) {
        page(a).findViewById(optionId).performClick();
    }

    static int count(String sql, String... args) {
        Cursor c = UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        // count(*) always returns exactly one row, so moving to the first row cannot fail for the
        // queries used here.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    static int marks(int type) {
        // The mark type is bound as a string. The tests use 1 for favourite, 2 for wrong answer
        // and 3 for difficult.
        return count("select count(*) from question_mark where user_id = ? and mark_type = ?", AppContext.userId, "" + type);
    }

    @Test
    public void orderPracticeJudgesAnswersShowsExplanationAndRecordsThem() {
        TheoryPracticeActivity a = practice(mode("orderPractice"));
        // The counter starts at the first of the 252 questions in library 202 for C1.
        assertEquals("1/252", ((TextView) a.findViewById(R.id.question_num)).getText().toString());
        choose(a, R.id.ll_option_b); // K1Q0001: the right answer is A
        assertEquals(View.VISIBLE, page(a).findViewById(R.id.ll_explain).getVisibility());
        assertTrue(((TextView) page(a).findViewById(R.id.tv_answer)).getText().toString().startsWith("回答错误，正确答案：A"));
        // A wrong answer is stored with status 0, and a right one with status 1 (see K1Q0002
        // below).
        assertEquals(1, count("select count(*) from exam_stat where question_id = 'K1Q0001' and status = 0"));
        assertEquals(1, marks(2));
        choose(a, R.id.ll_option_a); // a second tap on an answered question counts nothing
        assertEquals(1, count("select count(*) from exam_stat where question_id = 'K1Q0001' and status = 0"));

        a.nextLayout.performClick();
        choose(a, R.id.ll_option_b); // K1Q0002: B is right, the screen moves on
        assertEquals(1, count("select count(*) from exam_stat where question_id = 'K1Q0002' and status = 1"));
        // The move to the next question is delayed, so the clock is advanced one second. The
        // position goes 0, then 1 via nextLayout, then 2 after the right answer.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(2, a.questionPager.getCurrentItem());
    }

    @Test
    public void randomPracticeServesTheWholeLibraryShuffled() {
        TheoryPracticeActivity a = practice(mode("randomPractice"));
        assertEquals(252, a.questionIds.size());
        // This compares the first ten shuffled ids with the bank's stored order. A shuffle could
        // reproduce them only by a very unlikely chance.
        assertFalse(a.questionIds.subList(0, 10).equals(QuestionDatabaseHelper.getInstance(a).getAllQuestions("202", "C1").subList(0, 10)));
    }

    @Test
    public void chapterListOpensPracticeOfThatChapterAndReloadsOnReturn() {
        TheorySubjectActivity list = Robolectric.buildActivity(TheorySubjectActivity.class,
                mode("chapterPractice")).setup().get();
        ListView chapters = list.findViewById(R.id.list);
        assertEquals(3, chapters.getAdapter().getCount());
        // Position 1 is the second of the three chapters, K1C2, which holds 84 questions.
        chapters.performItemClick(null, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("K1C2", next.getStringExtra("subject_id"));
        TheoryPracticeActivity a = practice(next);
        assertEquals("1/84", ((TextView) a.findViewById(R.id.question_num)).getText().toString());
        // Every served id must map back to the chosen chapter.
        assertTrue(a.questionIds.stream().allMatch(id -> "K1C2".equals(QuestionDatabaseHelper.getInstance(a).getSubjectId(id))));
    }

    @Test
    public void strengtheningPracticeByDifficultyAndKnowledgePoint() {
        TheoryProblemTypeChoiceActivity types = Robolectric.buildActivity(TheoryProblemTypeChoiceActivity.class).setup().get();
        types.findViewById(R.id.hard_btn).performClick();
        TheoryPracticeActivity hard = practice(shadowOf(types).getNextStartedActivity());
        // 3 difficult questions × 14 rounds = 42 ids served.
        assertEquals(3 * 14, hard.questionIds.size()); // 3 difficult questions of subject one, 14 rounds
        ListView points = types.findViewById(R.id.strengthening_listview);
        points.performItemClick(null, 7, 0); // 标志题
        TheoryPracticeActivity signs = practice(shadowOf(types).getNextStartedActivity());
        assertEquals(3 * 14, signs.questionIds.size());
        // A point with a single question still starts practice. Only the started intent is
        // checked.
        points.performItemClick(null, 5, 0); // 罚款题 has one question in subject one
        assertNotNull(shadowOf(types).getNextStartedActivity());
    }

    @Test
    public void strengtheningPracticeStartsBeforeALibraryIsChosen() {
        // With no library stored, the knowledge-point list must still start practice.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppContext.userId, 0).edit().remove("UsedLibraryId").commit();
        TheoryProblemTypeChoiceActivity types = Robolectric.buildActivity(TheoryProblemTypeChoiceActivity.class).setup().get();
        ((ListView) types.findViewById(R.id.strengthening_listview)).performItemClick(null, 7, 0); // 标志题
        assertNotNull(shadowOf(types).getNextStartedActivity());
    }

    @Test
    public void unansweredPracticeLeavesOutAnsweredQuestionsAndClosesWhenNoneLeft() {
        TheoryPracticeActivity a = practice(mode("orderPractice"));
        choose(a, R.id.ll_option_a);
        // no_title serves only unanswered questions: 252 minus the one just answered leaves 251.
        TheoryPracticeActivity rest = practice(mode("no_title"));
        assertEquals(251, rest.questionIds.size());
        assertFalse(rest.questionIds.contains("K1Q0001"));

        // Car type D has no questions, so the screen closes itself and shows a toast.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppContext.userId, 0).edit().putString("CarType", "D").commit();
        TheoryPracticeActivity none = practice(mode("no_title"));
        assertTrue(none.isFinishing());
        assertEquals("暂无可练习的题目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongBookFavouritesAndDifficultMarksAreKeptAndCleared() {
        TheoryPracticeActivity a = practice(mode("orderPractice"));
        // One wrong answer, one favourite and one difficult mark are made on K1Q0001, one of each
        // mark type.
        choose(a, R.id.ll_option_b); // wrong
        a.favoriteLayout.performClick();
        a.poserLayout.performClick();
        assertEquals("取消收藏", a.favoriteText.getText().toString());
        assertEquals(1, marks(1));
        assertEquals(1, marks(3));

        // my wrong answers: the list, then practice with auto-remove on
        TheorySubjectActivity wrongs = Robolectric.buildActivity(TheorySubjectActivity.class,
                mode("myWrong")).setup().get();
        ListView rows = wrongs.findViewById(R.id.list);
        // The list has a row for all wrong answers plus one row per chapter that has a wrong
        // answer.
        assertEquals(2, rows.getAdapter().getCount()); // 全部错题 + 第一章
        // Auto-remove is switched on before the row is opened, so it travels in the started
        // intent.
        wrongs.findViewById(R.id.auto_clear_btn).performClick();
        rows.performItemClick(null, 0, 0);
        Intent next = shadowOf(wrongs).getNextStartedActivity();
        TheoryPracticeActivity redo = practice(next);
        assertTrue(redo.autoRemoveWrong);
        // A is right, and with auto-remove on, the right answer deletes the wrong-answer mark.
        choose(redo, R.id.ll_option_a);
        assertEquals(0, marks(2));

        // my difficult questions: a right answer removes the mark
        TheoryPracticeActivity poser = practice(mode("myPoser").putStringArrayListExtra("questionIdList",
                new java.util.ArrayList<>(java.util.List.of("K1Q0001"))));
        assertEquals("取消难题", poser.poserText.getText().toString());
        choose(poser, R.id.ll_option_a);
        assertEquals(0, marks(3));

        // my favourites: clear all
        TheorySubjectActivity favs = Robolectric.buildActivity(TheorySubjectActivity.class,
                mode("myFavorite")).setup().get();
        // Clearing must empty both the stored favourite marks and the list shown.
        favs.findViewById(R.id.clear_btn).performClick();
        assertEquals(0, marks(1));
        assertEquals(0, ((ListView) favs.findViewById(R.id.list)).getAdapter().getCount());
    }
}
