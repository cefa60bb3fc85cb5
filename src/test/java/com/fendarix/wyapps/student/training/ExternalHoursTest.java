/*
 * Tests that the external web pages open at addresses under the mock server's "/apps/online/".
 * After login, GetSystemParameter supplies the training-hours and exam-booking URLs. Each page is
 * hosted by one of two HeadlineNewsActivity classes, from the main and widget packages.
 * ShadowWebView reports which URL was loaded and which script was run.
 */
package com.fendarix.wyapps.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.HeadlineNewsActivity;
import com.fendarix.wyapps.student.main.SettingMainFragment;
import com.fendarix.wyapps.student.utils.GetSystemParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The external training-hours and exam-booking pages, at the addresses the school's parameters give. */
@RunWith(RobolectricTestRunner.class)
public class ExternalHoursTest extends TrainingBase {

    @Test
    public void trainingHoursPageOpensAndIsFilledWithMyDetails() {
        login();
        // as the My tab's 学时查询 starts it
        String url = GetSystemParameter.getParamValue("trainHoursUrl", "");
        // The parameter is filled from the server after login, not from a built-in default.
        assertEquals(server.getBaseUrl() + "/apps/online/traininghours.html", url);
        // The main-package page takes the URL and isMain extras and gets its title itself, not
        // from the intent.
        HeadlineNewsActivity page = Robolectric.buildActivity(HeadlineNewsActivity.class,
                new Intent().putExtra("url", url).putExtra("isMain", true)).setup().get();
        assertEquals("培训学时", ((TextView) page.findViewById(R.id.setting_about_toptext)).getText().toString());
        WebView web = page.findViewById(R.id.webview_headline);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        // Reporting full progress makes the page run its fill script. The script must quote the
        // logged-in student's id number, enrolment number and car type, and refer to btn_search.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        String fill = shadow.getLastEvaluatedJavascript();
        assertTrue(fill, fill.contains("'350102199001011234'") && fill.contains("'TM2024001'")
                && fill.contains("'C1'") && fill.contains("btn_search"));
    }

    @Test
    public void examBookingPageOpensWithItsTitle() {
        login();
        // as the My tab's 考试预约 starts it
        String url = GetSystemParameter.getParamValue("examReserveUrl", "");
        // The widget-package page takes its title from the "title" extra.
        com.fendarix.wyapps.student.widget.HeadlineNewsActivity page = Robolectric.buildActivity(
                com.fendarix.wyapps.student.widget.HeadlineNewsActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "考试预约")).setup().get();
        assertEquals("考试预约", ((TextView) page.findViewById(R.id.setting_about_toptext)).getText().toString());
        assertEquals(server.getBaseUrl() + "/apps/online/examreserve.html",
                shadowOf((WebView) page.findViewById(R.id.webview_headline)).getLastLoadedUrl());
    }

    @Test
    public void theoryHoursAndExamInsuranceOpenTheirPagesFromTheMyTab() {
        login();
        FragmentActivity my = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment's views at once, so findViewById can reach its items.
        my.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SettingMainFragment.newInstance()).commitNow();
        // Each entry pairs a My-tab item with the page name its URL must end in.
        for (Object[] item : new Object[][] { { R.id.theory_hours_in_layout, "theoryhours" }, { R.id.driving_insurance, "examinsure" } }) {
            my.findViewById((Integer) item[0]).performClick();
            com.fendarix.wyapps.student.widget.HeadlineNewsActivity page = Robolectric.buildActivity(
                    com.fendarix.wyapps.student.widget.HeadlineNewsActivity.class, next(my)).setup().get();
            assertEquals(server.getBaseUrl() + "/apps/online/" + item[1] + ".html",
                    shadowOf((WebView) page.findViewById(R.id.webview_headline)).getLastLoadedUrl());
        }
    }
}
