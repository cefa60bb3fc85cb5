/*
 * Drives the voice screens under Robolectric and checks three kinds of effect: the texts the
 * speech backend logs as spoken, the preference files ("voice", "isVoice", "light") the screens
 * write, and the activities they start. Each test seeds any preferences first, builds a screen
 * with setup(), taps views directly or inside popups, and then waits for speech with the base
 * class's waitFor rather than asserting straight away. Popup views are found by scanning window
 * roots from newest to oldest, and list rows are bound by hand so their listeners exist. The end
 * of each utterance is tracked by counting "edu.jju.broadcastreceiver" broadcasts: a count is
 * taken before an action, and the test waits for it to grow.
 */
package com.fendarix.wyapps.student.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.baidu.tts.client.SpeechSynthesizer;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.main.AddVoiceActivity;
import com.fendarix.wyapps.student.main.AddVoiceLightSingleActivity;
import com.fendarix.wyapps.student.main.AddVoiceThreeActivity;
import com.fendarix.wyapps.student.main.ChangeVoiceModeActivity;
import com.fendarix.wyapps.student.main.SingleFragment;
import com.fendarix.wyapps.student.main.SubjectLightActivity;
import com.fendarix.wyapps.student.main.SubjectThreeSettingActivity;
import com.fendarix.wyapps.student.main.SubjectThreeSettingFragment;
import com.fendarix.wyapps.student.main.SubjectThreeVoiceActivity;
import com.fendarix.wyapps.student.main.SubjectTwoVoiceActivity;
import com.fendarix.wyapps.student.main.VoiceAnnouncementsActivity;
import com.fendarix.wyapps.student.newUI.LightInstructionFragment;
import com.fendarix.wyapps.student.newUI.ModifyLightActivity;
import com.fendarix.wyapps.student.ui.RandomLightTestActivity;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.speech.SpeechBackend;
import unnamed.PrefsHelper;

/** Voice announcements for the road tests and the light test, through the speech stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest extends ServerTestBase {
    /**
     * The application context through which the tests read the same named preference files the
     * screens write, and through which the shadow sees the application's broadcasts and receivers.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so that spoken(), and every waitSpoken match, sees only utterances
     * made during the current test.
     */
    @Before
    public void clearSpeech() {
        SpeechBackend.clearLog();
    }

    private static List<String> spoken() {
        // Keeps only the text of each logged utterance, in log order; an entry's text may be null,
        // which is why waitSpoken checks for it.
        return SpeechBackend.spoken().stream().map(u -> u.text).collect(Collectors.toList());
    }

    private static void waitSpoken(String part) {
        // Passes as soon as any utterance contains the part as a substring, so a prompt spoken
        // whole or inside a longer sentence both match; it checks neither order nor count, so two
        // waitSpoken calls do not prove which part came first.
        waitFor("spoken: " + part, () -> spoken().stream().anyMatch(t -> t != null && t.contains(part)));
    }

    private SharedPreferences prefs(String name) {
        // Opening a file by name returns the same preferences the app uses under that name, so
        // commit() here is visible to a screen built afterwards.
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Binds a row of an adapter view and taps the given view in it (the adapters set their listeners while binding). */
    private static void tap(AbsListView list, int position, int id) {
        // A null convertView makes the adapter inflate and wire a fresh row; the row is never
        // attached to the list, so the click runs the view's own listener rather than the list's
        // item click.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(id).performClick();
    }

    /** A view of the newest window (popups included) that holds the id. */
    private static <T extends View> T inWindows(int id) {
        // Walks the root views of every window the framework has added, which includes popup
        // windows as well as the activity's own.
        android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // Scanning from the last name to the first means that when the activity and a popup over
        // it both contain the id, the popup's view is returned.
        for (int i = names.length - 1; i >= 0; i--) {
            View found = wm.getRootView(names[i]).findViewById(id);
            if (found != null) return (T) found;
        }
        // Fails the test with the id when no window has it, for example after a popup was closed.
        throw new AssertionError("no window shows view " + id);
    }

    /** Opens the deduction popup and taps the first reason of the first category (综合不合格, -100). */
    private static void deductFirst(Activity screen) {
        screen.findViewById(R.id.come_on).performClick();
        ListView reasons = inWindows(R.id.deduct_marks_list);
        // Row 0 is bound first so the adapter has set up that row; performItemClick with a null
        // view then fires the list's OnItemClickListener for position 0.
        reasons.getAdapter().getView(0, null, reasons);
        reasons.performItemClick(null, 0, 0);
        // the screen's deduction list now holds the entry; binding it totals the score
        ListView deductions = screen.findViewById(R.id.points_list);
        // Exactly one entry after a single tap, so the screen's deduction list must start empty.
        assertEquals(1, deductions.getAdapter().getCount());
        View row = deductions.getAdapter().getView(0, null, deductions);
        assertEquals("-100分", ((TextView) row.findViewById(R.id.deduct_marks)).getText().toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** How many utterances the engine has reported finished (its "edu.jju.broadcastreceiver" broadcasts). */
    private int speechEnds() {
        // Robolectric keeps every broadcast sent during the test, so the count only grows; callers
        // record it before an action and wait for it to rise, e.g. 2 before a replay and then
        // waiting until it reaches 3.
        return (int) shadowOf((android.app.Application) app).getBroadcastIntents().stream()
                .filter(i -> "edu.jju.broadcastreceiver".equals(i.getAction())).count();
    }

    @Test
    public void voiceCentreStoresTheSpeakerAndOpensTheRoadAndLightTests() {
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and their listeners set.
        VoiceAnnouncementsActivity centre = Robolectric.buildActivity(VoiceAnnouncementsActivity.class).setup().get();
        centre.findViewById(R.id.setting).performClick();
        // The speaker choice sits in the popup that the setting tap opens, so it is looked up
        // among the windows.
        inWindows(R.id.man_layout).performClick();
        assertEquals("男声", prefs("isVoice").getString("speaker", ""));
        assertTrue(prefs("isVoice").getBoolean("isChange", false));

        centre.findViewById(R.id.k3_manual_play).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue, so the check at
        // the next tap sees only the intent started by light_voice.
        assertEquals(SubjectThreeVoiceActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        centre.findViewById(R.id.light_voice).performClick();
        assertEquals(SubjectLightActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subjectTwoSpeaksAnItemAndScoresADeduction() {
        // Seeds the item's text under "shangpo" so the first grid row speaks a known sentence;
        // commit() writes it before the screen is built.
        prefs("voice").edit().putString("shangpo", "上坡起步请停车").commit();
        SubjectTwoVoiceActivity screen = Robolectric.buildActivity(SubjectTwoVoiceActivity.class).setup().get();
        tap(screen.findViewById(R.id.subject_two_gridview), 0, R.id.subject_layout);
        waitSpoken("上坡起步请停车");

        deductFirst(screen);
        // One -100 deduction brings the score shown on screen to 0分.
        assertEquals("0分", text(screen, R.id.points_text));
        // The deduction is announced as well as shown.
        waitSpoken("扣100分");
    }

    @Test
    public void subjectThreeSpeaksAPromptSegmentBySegmentAndScoresADeduction() {
        // The seeded text carries a single 【停顿】 mark, so it is expected to be spoken as two
        // separate utterances.
        prefs("voice").edit().putString("zhunbei", "请系好安全带【停顿】请起步").putString("zhunbeipause", "0").commit();
        SubjectThreeVoiceActivity screen = Robolectric.buildActivity(SubjectThreeVoiceActivity.class).setup().get();
        // the road-item list: row 0 is 考试准备, its text read in two parts around the pause mark
        tap(screen.findViewById(R.id.subject_three_gridview_two), 0, R.id.subject_layout);
        waitSpoken("请系好安全带");
        waitSpoken("请起步");

        deductFirst(screen);
        assertEquals("0分", text(screen, R.id.points_text));
        waitSpoken("扣100分");
    }

    @Test
    public void subjectThreeSettingsAddARenamedPromptAndDeleteIt() {
        SubjectThreeSettingActivity settings = Robolectric.buildActivity(SubjectThreeSettingActivity.class).setup().get();
        // get() throws NoSuchElementException if the settings screen has not attached the
        // fragment, which fails the test.
        SubjectThreeSettingFragment list = (SubjectThreeSettingFragment) settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SubjectThreeSettingFragment).findFirst().get();
        list.getView().findViewById(R.id.add_tv).performClick();
        Intent add = shadowOf(settings).getNextStartedActivity();
        assertEquals(AddVoiceThreeActivity.class.getName(), add.getComponent().getClassName());

        // The editor is built with the very intent the list started, so it receives whatever
        // extras the fragment put on it.
        AddVoiceThreeActivity editor = Robolectric.buildActivity(AddVoiceThreeActivity.class, add).setup().get();
        editor.findViewById(R.id.save_tv).performClick();               // nothing typed: refused
        assertEquals("请输入正文", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.text_edit)).setText("【停顿】【停顿】"); // pause marks alone play as empty text
        // These taps have no assertion; with text made only of pause marks the test fails only if
        // audition or replay throws.
        editor.findViewById(R.id.audition_tv).performClick();
        editor.findViewById(R.id.replay_tv).performClick();
        ((EditText) editor.findViewById(R.id.text_edit)).setText("前方学校请减速");
        ((EditText) editor.findViewById(R.id.title_edit)).setText("学校提示");
        editor.findViewById(R.id.save_tv).performClick();
        // Saving stores the typed title under "raisetitle".
        assertEquals("学校提示", prefs("voice").getString("raisetitle", ""));

        // Activities built separately do not pass results to each other, so the result the editor
        // would return is delivered to the fragment by hand, after which the saved prompt is its
        // last row.
        list.onActivityResult(1, 1, null);
        ListView rows = list.getView().findViewById(R.id.subject_three_listview);
        // Index of the last row: with 10 rows this is 9.
        int last = rows.getAdapter().getCount() - 1;
        assertEquals("学校提示", ((TextView) rows.getAdapter().getView(last, null, rows).findViewById(R.id.title)).getText().toString());
        // Hands the fragment the title to remove under the extra name "deteletitle", exactly as
        // spelled in the code.
        list.onActivityResult(3, 2, new Intent().putExtra("deteletitle", "学校提示"));
        // One row fewer after the delete: 10 rows before give 9, which equals the earlier last
        // index.
        assertEquals(last, rows.getAdapter().getCount());
    }

    @Test
    public void lightTestSpeaksASingleInstructionAndACombination() {
        SubjectLightActivity screen = Robolectric.buildActivity(SubjectLightActivity.class).setup().get();
        // Row 1 of the single-instruction list, not row 0, is the one tapped.
        tap(screen.findViewById(R.id.single_list), 1, R.id.single_layout);
        waitSpoken("请开启前照灯");
        tap(screen.findViewById(R.id.combination_list), 0, R.id.subject_layout);
        waitSpoken("下面将进行模拟夜间行驶场景灯光使用的考试");
    }

    @Test
    public void randomLightTestSpeaksTheDrawnInstructionsAndOpensTheVoiceEditor() {
        // Seeds a round size of 2; the refused input below must leave this value unchanged.
        prefs("isVoice").edit().putInt("randomNumber", 2).commit();
        SubjectLightActivity light = Robolectric.buildActivity(SubjectLightActivity.class).setup().get();
        light.findViewById(R.id.play_layout).performClick();
        Intent start = shadowOf(light).getNextStartedActivity();
        assertEquals(RandomLightTestActivity.class.getName(), start.getComponent().getClassName());
        // The start intent must carry randomResult set to true, not just name the activity.
        assertTrue(start.getBooleanExtra("randomResult", false));

        RandomLightTestActivity test = Robolectric.buildActivity(RandomLightTestActivity.class, start).setup().get();
        test.findViewById(R.id.random_light_test_next).performClick();
        // Only waits for the first utterance of any text; the drawn instruction is random, so no
        // text is checked.
        waitFor("first drawn instruction spoken", () -> !spoken().isEmpty());

        // 随机数目: the draw picks from 20 of the 24 built-in instructions, so 21 is too many
        test.findViewById(R.id.random_light_test_setting).performClick();
        // share opens the round-size input inside the settings popup.
        inWindows(R.id.share).performClick();
        ((EditText) inWindows(R.id.random_number_input)).setText("21");
        inWindows(R.id.sure).performClick();
        assertEquals("您输入的数字超过了语音项目数，请重新输入。", ShadowToast.getTextOfLatestToast());
        // The refused 21 is not stored, so the seeded 2 remains.
        assertEquals(2, prefs("isVoice").getInt("randomNumber", 0));
        // Closes the popup before the settings are opened again for the save option.
        inWindows(R.id.close).performClick();

        test.findViewById(R.id.random_light_test_setting).performClick();
        // save in the settings popup leads to the instruction editor.
        inWindows(R.id.save).performClick();
        assertEquals(ModifyLightActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customLightInstructionIsAddedFromTheInstructionPage() {
        SubjectThreeSettingActivity settings = Robolectric.buildActivity(SubjectThreeSettingActivity.class).setup().get();
        LightInstructionFragment page = (LightInstructionFragment) settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LightInstructionFragment).findFirst().get();
        page.getView().findViewById(R.id.add).performClick();
        Intent add = shadowOf(settings).getNextStartedActivity();
        assertEquals(AddVoiceLightSingleActivity.class.getName(), add.getComponent().getClassName());

        AddVoiceLightSingleActivity editor = Robolectric.buildActivity(AddVoiceLightSingleActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.text_edit)).setText("夜间通过隧道");
        // Text alone is refused with a toast.
        editor.findViewById(R.id.save_tv).performClick();               // no title: refused
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // Nothing was written under "singleonetext", so the default comes back.
        assertEquals("", prefs("light").getString("singleonetext", ""));
        ((EditText) editor.findViewById(R.id.title_edit)).setText("隧道");
        editor.findViewById(R.id.save_tv).performClick();
        // A first custom instruction is stored under "singleonetext".
        assertEquals("夜间通过隧道", prefs("light").getString("singleonetext", ""));

        // the single-instruction page lists it after the built-in ones
        SubjectLightActivity light = Robolectric.buildActivity(SubjectLightActivity.class).setup().get();
        ListView rows = light.findViewById(R.id.single_list);
        // The custom instruction is expected in the final row, after all the built-in ones.
        View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("夜间通过隧道", ((TextView) last.findViewById(R.id.single_text)).getText().toString());
    }

    @Test
    public void randomRoundsDrawEachCustomInstructionOnceBeforeTheClosingItems() {
        // Three custom instructions fill the singleone, singletwo and singlethree keys.
        prefs("light").edit().putString("singleonetext", "夜间通过隧道").putString("singletwotext", "夜间通过收费站")
                .putString("singlethreetext", "夜间驶出高速").commit();
        prefs("isVoice").edit().putInt("randomNumber", 23).commit(); // every instruction a round may draw
        // First build: the screen's current titles and icons are saved as a rearrangement would
        // save them, and then the screen is destroyed.
        org.robolectric.android.controller.ActivityController<SubjectThreeVoiceActivity> opened =
                Robolectric.buildActivity(SubjectThreeVoiceActivity.class).setup();
        opened.get().saveTitles(opened.get().titleList); // the item list as rearranging it saves it
        opened.get().saveIcons(opened.get().iconIds);
        opened.destroy();
        // The second build loads the lists saved above.
        SubjectThreeVoiceActivity screen = Robolectric.buildActivity(SubjectThreeVoiceActivity.class).setup().get();
        tap(screen.findViewById(R.id.subject_three_gridview_one), 5, R.id.subject_layout); // 随机语音
        waitSpoken("下面将进行模拟夜间行驶场景灯光使用的考试");
        // Distinct ids are counted, so an instruction drawn twice would bring the count below 27.
        assertEquals(27, new java.util.HashSet<>(screen.deductList).size());
        // Positions 25 and 26 of the draw hold ids 22 and 23, so those two close the round.
        assertEquals(List.of(22, 23), screen.deductList.subList(25, 27));

        // Built without an intent, this screen lists the round that the tap above drew.
        RandomLightTestActivity test = Robolectric.buildActivity(RandomLightTestActivity.class).setup().get();
        ListView list = test.findViewById(R.id.random_speech_list);
        // The cast assumes the list wraps its adapter with a header and footer; an unwrapped
        // adapter would throw ClassCastException here.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> round = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            round.add(((TextView) rows.getView(i, null, list).findViewById(R.id.single_text)).getText().toString());
        }
        // Shown texts must be distinct as well, 27 of them, matching the drawn ids.
        assertEquals(27, new java.util.HashSet<>(round).size());
        assertEquals(List.of("模拟夜间考试完成，请关闭所有灯光", "请起步，继续完成考试"), round.subList(25, 27));
    }

    @Test
    public void voiceScreensLeaveNoSpeechReceiverWhenClosed() {
        // Each screen is created and destroyed in turn, so any receiver one registered and did not
        // remove would still be listed at the end.
        Robolectric.buildActivity(com.fendarix.wyapps.student.main.AddVoiceActivity.class).setup().destroy();
        Robolectric.buildActivity(AddVoiceThreeActivity.class).setup().destroy();
        Robolectric.buildActivity(SubjectThreeVoiceActivity.class).setup().destroy();
        Robolectric.buildActivity(RandomLightTestActivity.class).setup().destroy();
        // Asks the shadow for receivers that would match the speech-end action; an empty list
        // means every registration was undone on destroy.
        assertTrue(shadowOf((android.app.Application) app).getReceiversForIntent(new Intent("edu.jju.broadcastreceiver")).isEmpty());
    }

    /** Plays the editor's "first【停顿】请减速", pauses it and replays it: 请减速 still follows its gap. */
    private void pauseThenReplay(Activity editor, String first) {
        // The first tap starts playback and the second pauses it.
        editor.findViewById(R.id.audition_tv).performClick();
        editor.findViewById(R.id.audition_tv).performClick();      // 停止: pauses
        assertEquals("试听", text(editor, R.id.play_voice_tv));
        // End count taken before the replay, so the wait below sees only ends that come after it.
        int ends = speechEnds();
        editor.findViewById(R.id.replay_tv).performClick();        // starts over, no longer paused
        assertEquals("停止", text(editor, R.id.play_voice_tv));
        // Waits until the first segment has finished.
        waitFor("the end of " + first, () -> speechEnds() > ends);
        // Advancing the main looper's clock by 5 seconds runs the work posted with a delay for the
        // gap, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitSpoken("请减速");
    }

    /** Closes the screen in the gap after a segment: nothing it still had waiting is said, only a later word. */
    private void assertSilentOnceClosed(ActivityController<?> opened) {
        // Utterances spoken so far, e.g. 1 once 前方路口 has been said.
        int said = spoken().size();
        opened.destroy();
        // Any segment still posted with a delay would fall due within these 10 seconds and be
        // spoken now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int done = speechEnds();
        AudioSyntherUtils.getInstance().speak("完", app, "5", "0"); // spoken after anything still queued
        // Waiting for this end keeps a late broadcast from arriving after the test has finished.
        waitFor("the end of 完", () -> speechEnds() > done); // nothing is left to report after the test
        // With said = 1 and the log [前方路口, 完], the tail is [完]; had 请减速 been spoken it would
        // appear before 完.
        assertEquals(List.of("完"), spoken().subList(said, spoken().size()));
    }

    @Test
    public void subjectTwoEditorReplaysEverySegmentAfterAPauseAndFallsSilentWhenClosed() {
        AudioSyntherUtils.getInstance().init(app, "0"); // the engine the voice screens start
        ActivityController<AddVoiceActivity> opened = Robolectric.buildActivity(AddVoiceActivity.class).setup();
        AddVoiceActivity editor = opened.get();
        ((EditText) editor.findViewById(R.id.text_edit)).setText("前方路口【停顿】请减速");
        pauseThenReplay(editor, "前方路口");

        // closed in the gap after 前方路口: 请减速 is not said
        int ended = speechEnds();
        // Starts playback from the beginning again, so the screen is closed while still playing.
        editor.findViewById(R.id.replay_tv).performClick();
        waitFor("the end of 前方路口", () -> speechEnds() > ended);
        assertSilentOnceClosed(opened);
    }

    @Test
    public void subjectThreeEditorPausesAfterAReplayAndFallsSilentWhenClosed() {
        AudioSyntherUtils.getInstance().init(app, "0"); // the engine the voice screens start
        ActivityController<AddVoiceThreeActivity> opened = Robolectric.buildActivity(AddVoiceThreeActivity.class).setup();
        AddVoiceThreeActivity editor = opened.get();
        ((EditText) editor.findViewById(R.id.text_edit)).setText("前方学校【停顿】请减速");
        pauseThenReplay(editor, "前方学校");

        // after a replay the button reads 停止 and a tap pauses
        editor.findViewById(R.id.replay_tv).performClick();
        assertEquals("停止", text(editor, R.id.play_voice_tv));
        // A tap on audition pauses a replayed prompt, just as it pauses one that started normally.
        editor.findViewById(R.id.audition_tv).performClick();
        assertEquals("试听", text(editor, R.id.play_voice_tv));

        // resumed, then closed in the gap after 前方学校: 请减速 is not said
        int ended = speechEnds();
        // Resumes from the pause; the label switching to 停止 confirms that playback is running.
        editor.findViewById(R.id.audition_tv).performClick();
        assertEquals("停止", text(editor, R.id.play_voice_tv));
        waitFor("the end of 前方学校", () -> speechEnds() > ended);
        assertSilentOnceClosed(opened);
    }

    @Test
    public void speechModeSwitchesToOnlineAndBack() {
        ChangeVoiceModeActivity mode = Robolectric.buildActivity(ChangeVoiceModeActivity.class).setup().get();
        // The marker next to the mix option is visible on opening.
        assertEquals(View.VISIBLE, mode.findViewById(R.id.setting_voice_mix_select).getVisibility());
        mode.findViewById(R.id.setting_voice_on_line).performClick();
        // The default true makes this fail if the key was never written, so it proves the tap
        // stored false.
        assertFalse(PrefsHelper.getPreferences(app).getBoolean("isMix", true));
        assertTrue(prefs("isVoice").getBoolean("isChange", false));
        assertEquals(View.VISIBLE, mode.findViewById(R.id.setting_voice_on_line_select).getVisibility());
        Robolectric.buildActivity(RandomLightTestActivity.class).setup(); // speaks online
        // With isMix false the engine parameters leave out the mix-mode key.
        assertFalse(AudioSyntherUtils.getInstance().getParams(app, "0").containsKey(SpeechSynthesizer.PARAM_MIX_MODE));
        mode.findViewById(R.id.setting_voice_mix).performClick();
        // Default false here, so only a stored true passes.
        assertTrue(PrefsHelper.getPreferences(app).getBoolean("isMix", false));
        Robolectric.buildActivity(RandomLightTestActivity.class).setup(); // speaks mixed again
        // Back in mix mode, the parameters carry the default mix mode again.
        assertEquals(SpeechSynthesizer.MIX_MODE_DEFAULT, AudioSyntherUtils.getInstance().getParams(app, "0").get(SpeechSynthesizer.PARAM_MIX_MODE));
    }
}
