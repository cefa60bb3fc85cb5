/*
 * Exercises the lucky draw of services 1611 and 1612: openDraw rigs the stored activity's prize
 * probabilities so one prize is certain, fetches the activity through ApiClient and starts the
 * draw screen with it. spin presses start, waits for the server's draw, then drives the wheel
 * animation past its end so the screen acts on the result. ShareSDK here records shares and
 * returns a chosen outcome; the @After method resets both so an error outcome set in one test
 * cannot carry into the next.
 */
package com.fendarix.wyapps.student.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravofen.lottery.domain.LotteryActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.LuckyDrawActivity;
import com.fendarix.wyapps.student.ui.LuckyDrawPopWindow;
import com.fendarix.wyapps.student.utils.ApiClient;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;

/** The lucky draw — draw, the winners' list, share the prize and report the share (services 1611/1612). */
@RunWith(RobolectricTestRunner.class)
public class LuckyDrawTest extends FeedbackBase {

    private LuckyDrawActivity draw;

    /**
     * Runs after every test, restoring the successful share outcome and emptying the share
     * records.
     */
    @After
    public void shareAsUsual() {
        ShareSDK.setOutcome(ShareSDK.Outcome.COMPLETE);
        ShareSDK.clearRecords();
    }

    /** The promotion centre's request (5649 without action) gives the activity the draw screen is started with. */
    private void openDraw(String sureWinner) throws Exception {
        loginAsStudent();
        // LA0001 is the stored activity whose prizeList the draw uses; editing it in place changes
        // what the server draws.
        JSONArray prizes = server.record("1611", "LA0001").getJSONArray("prizeList");
        for (int i = 0; i < prizes.size(); i++) {
            JSONObject p = prizes.getJSONObject(i);
            // The named prize gets probability 100 and every other 0, so e.g. openDraw("LP2") can
            // only draw LP2.
            p.put("probability", p.getString("id").equals(sureWinner) ? 100 : 0);
        }
        // Page 1 with size 10; the first activity found must be the wheel from the stored data.
        List<LotteryActivity> found = ApiClient.getLotteryActivity(1, 10).getDataList();
        assertEquals("学车幸运大转盘", found.get(0).getName());
        // The activity object travels in the intent under the key LotteryActivity.
        Intent intent = new Intent().putExtra("LotteryActivity", found.get(0));
        draw = Robolectric.buildActivity(LuckyDrawActivity.class, intent).setup().get();
        ListView winners = draw.findViewById(R.id.winning_record_list);
        // The winners' list loads on its own; waiting for a row ensures that load is done before
        // the draw starts.
        waitFor("the winners", () -> winners.getAdapter().getCount() > 0);
    }

    /** Presses start and lets the wheel turn to its end (10 s; Robolectric draws no frames, so the test steps the animation). */
    private void spin() {
        draw.findViewById(R.id.start).performClick();
        // Two 1612 records must exist once this draw is in; the later test expects the same count
        // after a refused second press.
        waitFor("the server's draw", () -> server.records("1612").size() == 2);
        View plate = draw.findViewById(R.id.plate);
        waitFor("the wheel turning", () -> plate.getAnimation() != null);
        // A transformation 11 s after now lies past the 10 s turn and ends the animation; idling
        // the main looper then runs whatever that end queued.
        plate.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + 11000, new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void prizeIsDrawnSharedAndTheShareReported() throws Exception {
        openDraw("LP2");
        spin();
        // The prize popup is an activity the draw screen starts, so it is built from that recorded
        // intent.
        Intent toPopup = shadowOf(draw).getNextStartedActivity();
        assertEquals(LuckyDrawPopWindow.class.getName(), toPopup.getComponent().getClassName());
        LuckyDrawPopWindow popup = Robolectric.buildActivity(LuckyDrawPopWindow.class, toPopup).setup().get();
        assertEquals("恭喜你获得【二等奖 驾考宝典】", ((TextView) popup.findViewById(R.id.lucky_popwindow_title)).getText().toString());

        // The popup finishes once the Weibo share has been reported, so isFinishing marks the
        // report.
        popup.findViewById(R.id.lucky_popwindow_weiboBtn).performClick();
        waitFor("the share report", popup::isFinishing);
        assertEquals("分享成功！", toast());
        ShareSDK.Record shared = ShareSDK.getRecords().get(0);
        assertEquals("SinaWeibo", shared.platform);
        assertTrue(String.valueOf(shared.params.get("text")).contains("二等奖 驾考宝典"));
        // The win is picked out by this user's id rather than by position.
        JSONObject win = server.records("1612").stream().filter(w -> "U0001".equals(w.getString("userId"))).findFirst().get();
        assertEquals("LP2", win.getString("prizeId"));
        // WB is the shareResult stored for a Weibo share; the failed-share test expects N on every
        // record.
        assertEquals("WB", win.getString("shareResult"));
    }

    @Test
    public void noPrizeOpensNoPopupAndASecondDrawIsRefused() throws Exception {
        openDraw("LP4");
        spin();
        // Winning LP4 starts no activity, so no popup appears.
        assertEquals(null, shadowOf(draw).getNextStartedActivity());
        draw.findViewById(R.id.start).performClick();
        // The second press is refused with a toast and adds no 1612 record, as the unchanged count
        // of 2 shows.
        waitFor("the refusal", () -> "您当前没有抽奖资格或已全部用完！".equals(toast()));
        assertEquals(2, server.records("1612").size());
    }

    @Test
    public void failedShareIsNotReported() throws Exception {
        openDraw("LP3");
        spin();
        LuckyDrawPopWindow popup = Robolectric.buildActivity(LuckyDrawPopWindow.class, shadowOf(draw).getNextStartedActivity()).setup().get();
        // The error outcome is set after the popup is built, so only the share fails.
        ShareSDK.setOutcome(ShareSDK.Outcome.ERROR);
        popup.findViewById(R.id.lucky_popwindow_qZoneBtn).performClick();
        waitFor("the failure", () -> "分享失败，请重新分享！".equals(toast()));
        assertFalse(popup.isFinishing());
        // After the failed share the popup stays open and no record carries a shareResult other
        // than N.
        assertTrue(server.records("1612").stream().allMatch(w -> "N".equals(w.getString("shareResult"))));
    }
}
