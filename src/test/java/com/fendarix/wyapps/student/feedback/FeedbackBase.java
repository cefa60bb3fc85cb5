package com.fendarix.wyapps.student.feedback;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendarix.wyapps.student.ServerTestBase;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** Feedback, information and promotion screens against the stand-in server. */
abstract class FeedbackBase extends ServerTestBase {

    /** HTTPS the screens open themselves (the network time from www.baidu.com) goes to this machine too. */
    @BeforeClass
    public static void proxyHttps() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    /** Starts the activity that the screen started last, as the system would. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The list's own adapter (XListView wraps it with its header and footer). */
    protected static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The row view the list's adapter makes for a position. */
    protected static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view that shows this text (buttons the layout binds by android:onClick). */
    protected static void clickText(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

}
