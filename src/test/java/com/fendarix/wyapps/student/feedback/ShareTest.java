/*
 * Robolectric tests that drive the app's share flows end to end: a notice page opened from the My
 * tab and shared through its more menu, a page opened with sharing turned off, a web list that
 * opens local asset pages, and sharing the app as a link or as a QR code image. Before each test
 * the ShareSDK outcome is set to COMPLETE and its records are cleared, so each test reads its own
 * shares from index 0. The My tab is hosted in a bare FragmentActivity, and each menu is read from
 * the latest PopupWindow the application shadow saw.
 */
package com.fendarix.wyapps.student.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.SettingMainFragment;
import com.fendarix.wyapps.student.main.WebListActivity;
import com.fendarix.wyapps.student.main.WebViewActivity;
import com.fendarix.wyapps.student.widget.HeadlineNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.sharesdk.framework.ShareSDK;

/** News, notices and web pages with their share; share the app from the My tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends FeedbackBase {

    @Before
    public void loggedIn() {
        // Shares end as completed, and the record list starts empty so that get(0) below is the
        // first share of the running test.
        ShareSDK.setOutcome(ShareSDK.Outcome.COMPLETE);
        ShareSDK.clearRecords();
        loginAsStudent();
    }

    /** The My tab as the main screen shows it. */
    private static FragmentActivity myTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found by id as soon
        // as myTab returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SettingMainFragment.newInstance()).commitNow();
        return host;
    }

    private static View popup() {
        // Only the most recently shown popup is returned, so this must be called after the click
        // that shows the menu; a null fails the test at once.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        return p.getContentView();
    }

    @Test
    public void noticePageIsReadAndShared() {
        FragmentActivity my = myTab();
        my.findViewById(R.id.notice_layout).performClick();
        HeadlineNewsActivity news = open(my, HeadlineNewsActivity.class);
        WebView web = news.findViewById(R.id.webview_headline);
        String url = AppContext.getBaseUrl() + "/apps/online/notice.xhtml";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("报名须知", ((TextView) news.findViewById(R.id.setting_about_toptext)).getText().toString());
        // The title is delivered through the WebChromeClient as the page would deliver it; the
        // shared text checked below is this title followed directly by the URL, with no separator.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "报名须知 - 示例驾校"); // the page's title arrives

        news.findViewById(R.id.more).performClick();
        popup().findViewById(R.id.share).performClick();
        ShareSDK.Record shared = ShareSDK.getRecords().get(0);
        assertEquals(url, shared.params.get("url"));
        assertEquals("报名须知 - 示例驾校" + url, shared.params.get("text"));
        assertNotNull(shared.params.get("imageData")); // WeChat gets the app icon

        // popup() is called again to read the current menu; its close entry finishes the whole
        // page, not only the menu.
        popup().findViewById(R.id.close).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void pageOpenedWithoutShareHasNoShareMenu() {
        // Launched directly with isShare set to false, the more button that opens the share menu
        // is GONE, so no share popup can be reached.
        HeadlineNewsActivity page = Robolectric.buildActivity(HeadlineNewsActivity.class, new Intent()
                .putExtra("url", AppContext.getBaseUrl() + "/apps/online/contact.xhtml").putExtra("isShare", false)).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.more).getVisibility());
    }

    @Test
    public void webListOpensItsPagesInTheWebView() {
        // The list rows come from the question database, so the databases are reset and rebuilt
        // first; the id extra "jjss" selects the rows and "top" becomes the title.
        com.fendarix.wyapps.student.theory.TheoryPracticeTest.freshDatabases();
        com.fendarix.wyapps.student.utils.QuestionDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).rebuildDatabase();
        WebListActivity list = Robolectric.buildActivity(WebListActivity.class, new Intent()
                .putExtra("id", "jjss").putExtra("top", "新版交警手势")).setup().get();
        assertEquals("新版交警手势", ((TextView) list.findViewById(R.id.top_text)).getText().toString());
        ListView rows = list.findViewById(R.id.tips_list);
        assertEquals(2, rows.getAdapter().getCount());
        // No row view is passed; position 0 with id 0 picks the first of the two rows, which
        // starts WebViewActivity.
        rows.performItemClick(null, 0, 0);
        WebViewActivity page = open(list, WebViewActivity.class);
        WebView web = page.findViewById(R.id.webview_headline);
        assertEquals("file:///android_asset/jtbz/tzxh.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("停止信号", ((TextView) page.findViewById(R.id.setting_about_toptext)).getText().toString());
    }

    @Test
    public void appIsSharedAsALinkOrAsTheQrCodeImage() {
        FragmentActivity my = myTab();
        my.findViewById(R.id.share_soft_layout).performClick();
        // The link option shares to the "Wechat" platform with a fixed download URL and an image.
        popup().findViewById(R.id.share_link).performClick();
        ShareSDK.Record link = ShareSDK.getRecords().get(0);
        assertEquals("Wechat", link.platform);
        assertEquals("http://www.drivingschool.example/apps/student.html", link.params.get("url"));
        assertNotNull(link.params.get("imageData"));

        // The QR code option writes an image file to external storage, so both storage permissions
        // are granted before the menu is shown again by a new click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        my.findViewById(R.id.share_soft_layout).performClick();
        popup().findViewById(R.id.share_code).performClick();
        // The QR share completes asynchronously, so the test polls until a second record exists
        // instead of reading it straight away.
        waitFor("the QR code share", () -> ShareSDK.getRecords().size() == 2);
        // Unlike the link share, this record carries the path of an image file.
        assertEquals("/sdcard/51-coach/text.jpg", ShareSDK.getRecords().get(1).params.get("imagePath"));
    }
}
