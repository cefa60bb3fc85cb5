/*
 * Robolectric tests of booking a training slot and of the bookings list. Setup opens
 * TrainPlanActivity and waits for its two bookings. The booking and search screens are built from
 * the intents TrainPlanActivity starts for a result. choose clicks a field, takes the selector
 * intent started from it, and returns a RESULT_OK result with a "select" extra. Results are fed
 * back to the plan by hand, which makes it reload.
 */
package com.fendarix.wyapps.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.TrainPlanActivity;
import com.fendarix.wyapps.student.ui.TrainPlanSearchActivity;
import com.fendarix.wyapps.student.ui.TrainingAppointmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Book a training slot and see my bookings. */
@RunWith(RobolectricTestRunner.class)
public class TrainReserveTest extends TrainingBase {
    private TrainPlanActivity plan;
    private ListView list;

    @Before
    public void openMyBookings() {
        login();
        plan = Robolectric.buildActivity(TrainPlanActivity.class).setup().get();
        list = plan.findViewById(R.id.train_plan_listview);
        waitFor("my bookings", () -> rows(list).getCount() == 2);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens what the view starts for a result and hands back the selector's choice. */
    private static void choose(Activity screen, int viewId, String choice) {
        screen.findViewById(viewId).performClick();
        // Only the intent of the started selector is needed, to match the result to its request.
        ShadowActivity.IntentForResult selector = shadowOf(screen).getNextStartedActivityForResult();
        // The choice comes back under "select", the extra the tested screens read.
        shadowOf(screen).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putExtra("select", choice));
    }

    /** The date field's picker, confirmed as it opens (on today). */
    private static void pickToday(TrainingAppointmentActivity booking) {
        booking.findViewById(R.id.training_appointment_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen date is handled in posted work, so the looper is drained before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TrainingAppointmentActivity openBooking() {
        plan.findViewById(R.id.training_appointment).performClick();
        // Peeking leaves the request queued, so a test can later take it and send the booking
        // screen's result back.
        return Robolectric.buildActivity(TrainingAppointmentActivity.class,
                shadowOf(plan).peekNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void bookASlotThenItHeadsMyBookings() {
        TrainingAppointmentActivity booking = openBooking();
        pickToday(booking);
        choose(booking, R.id.training_appointment_date_time, "08:00-10:00");
        choose(booking, R.id.select_student_coach, "王教练");
        booking.findViewById(R.id.training_appointment_sure).performClick();
        waitFor("booked", booking::isFinishing);
        // The booking screen reports success with result code 1.
        assertEquals(1, shadowOf(booking).getResultCode());
        assertEquals("申请成功", toast());

        // Passing result code 1 back to the plan makes it reload from the server. The new booking
        // raises the list from 2 to 3 rows.
        shadowOf(plan).receiveResult(shadowOf(plan).getNextStartedActivityForResult().intent, 1, null);
        waitFor("reloaded", () -> rows(list).getCount() == 3);
        View row = rows(list).getView(0, null, list);
        // The new booking is listed first, with today's date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.appointment_date));
        assertEquals("08:00-10:00", text(row, R.id.period));
        assertEquals("王教练", text(row, R.id.coach));
        assertEquals("主动预约", text(row, R.id.type));
    }

    @Test
    public void bookingRefusesEmptyFields() {
        TrainingAppointmentActivity booking = openBooking();
        View sure = booking.findViewById(R.id.training_appointment_sure);
        // Fields are checked in order: date, time slot, then coach. Each press fills one more
        // field and reveals the next refusal.
        sure.performClick();
        assertEquals("请选择预约日期", toast());
        pickToday(booking);
        sure.performClick();
        assertEquals("请选择预约时间段", toast());
        choose(booking, R.id.training_appointment_date_time, "10:00-12:00");
        sure.performClick();
        assertEquals("请选择预约教练", toast());
        // A refused booking leaves the button clickable and the screen open.
        assertTrue(sure.isClickable());
        assertFalse(booking.isFinishing());

    }

    @Test
    public void searchByResultShowsOnlyMatchingBookings() {
        plan.findViewById(R.id.training_search).performClick();
        // The search intent is kept so that its result can be returned for this request.
        Intent searchIntent = shadowOf(plan).getNextStartedActivityForResult().intent;
        TrainPlanSearchActivity search = Robolectric.buildActivity(TrainPlanSearchActivity.class, searchIntent).setup().get();
        choose(search, R.id.select_training_search_result, "接受");
        search.findViewById(R.id.training_search_sure).performClick();
        assertTrue(search.isFinishing());
        ShadowActivity result = shadowOf(search);
        // The search screen's result code and intent are forwarded to the plan, which filters its
        // list by the chosen result.
        shadowOf(plan).receiveResult(searchIntent, result.getResultCode(), result.getResultIntent());
        waitFor("filtered", () -> rows(list).getCount() == 1);
        assertEquals("接受", text(rows(list).getView(0, null, list), R.id.result));
    }
}
