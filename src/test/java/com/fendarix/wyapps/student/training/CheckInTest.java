/*
 * Robolectric tests of the training-ground check-in screen. The Config installs
 * TrainingGroundGeocoder, so any location resolves to GROUND. Setup logs in, grants location
 * permissions, and enables the network provider before it builds SignedActivity, then waits until
 * the item and coach spinners have adapters. fix feeds in a location and waits for the address to
 * appear. Tests then choose an item and a coach, press check-in, and read the toast and the "my
 * check-ins" list through the TrainingBase helpers.
 */
package com.fendarix.wyapps.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.SignedActivity;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Check in at the training ground with a location fix, then see it in my check-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckInTest.TrainingGroundGeocoder.class)
public class CheckInTest extends TrainingBase {
    static final String GROUND = "福建省福州市仓山区训练场路1号";

    /** The device's geocoder: every fix lies at the training ground. */
    @Implements(Geocoder.class)
    public static class TrainingGroundGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the screen turn a fix into an address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, GROUND);
            return Collections.singletonList(a);
        }
    }

    private SignedActivity screen;
    private Spinner item;
    private Spinner coach;
    private TextView place;

    @Before
    public void openCheckIn() {
        login();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the provider are set up before the activity is built, because it asks
        // for location as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        screen = Robolectric.buildActivity(SignedActivity.class).setup().get();
        item = screen.findViewById(R.id.fragment_signed_spinner);
        coach = screen.findViewById(R.id.fragment_signed_spinner_coach);
        place = screen.findViewById(R.id.fragment_signed_locatePlace);
        // The spinners are filled from server replies that arrive later, so the test waits instead
        // of reading them at once.
        waitFor("coaches and items", () -> coach.getAdapter() != null && item.getAdapter() != null);
    }

    private void fix() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // The coordinates only need to form a valid fix, since the shadow geocoder ignores them.
        here.setLatitude(26.04);
        here.setLongitude(119.31);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) screen.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(here);
        waitFor("address", () -> place.getText().length() > 0);
    }

    private ListView myCheckIns() {
        screen.findViewById(R.id.signed_tab03).performClick();
        return screen.findViewById(R.id.fragment_signed_list_listview);
    }

    @Test
    public void checkInWithAFixThenItShowsInMyCheckIns() {
        // A blank first entry is followed by the two coaches from the server.
        assertEquals(3, coach.getAdapter().getCount()); // blank, 李教练, 王教练 (the server's coaches)
        fix();
        assertEquals(GROUND, place.getText().toString());
        item.setSelection(1);
        coach.setSelection(1);
        screen.findViewById(R.id.fragment_signed_signedbtn).performClick();
        waitFor("checked in", () -> "签到成功".equals(toast()));

        ListView list = myCheckIns();
        waitFor("my check-ins", () -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        String line = ((TextView) row.findViewById(R.id.listview_signed_list_text01)).getText().toString();
        // The row text ends with the chosen item and coach, each preceded by a full-width space.
        assertTrue(line, line.endsWith("　" + item.getSelectedItem() + "　" + coach.getSelectedItem()));
        assertEquals(GROUND, ((TextView) row.findViewById(R.id.listview_signed_list_text02)).getText().toString());
    }

    @Test
    public void aFailedCheckInOrCoachListSaysSoAndStillListsTheItems() {
        fix();
        item.setSelection(1);
        coach.setSelection(1);
        // With the network off, the check-in request fails and the screen reports it in a toast.
        offline(screen, () -> screen.findViewById(R.id.fragment_signed_signedbtn).performClick());
        assertEquals("网络不可用，请检查网络设置", toast());

        ((StudentApplication) screen.getApplication()).setCoachList(null); // no coach list kept from before
        SignedActivity[] again = new SignedActivity[1];
        offline(screen, () -> again[0] = Robolectric.buildActivity(SignedActivity.class).setup().get());
        assertEquals("网络不可用，请检查网络设置", toast());
        Spinner items = again[0].findViewById(R.id.fragment_signed_spinner);
        // The training items are still listed after the coach request fails.
        assertTrue(items.getAdapter().getCount() > 1); // blank, then the training items
    }

    @Test
    public void checkInRefusesMissingItemCoachOrAddress() {
        View sign = screen.findViewById(R.id.fragment_signed_signedbtn);
        // Checks run in order: item first, then coach, then address. Each press fixes one field
        // and reveals the next refusal.
        sign.performClick();
        assertEquals("请选择培训项目", toast());
        item.setSelection(1);
        sign.performClick();
        assertEquals("请选择教练", toast());
        coach.setSelection(2);
        sign.performClick(); // no location fix yet: the address is empty
        assertEquals("请先获取定位数据", toast());
    }
}
