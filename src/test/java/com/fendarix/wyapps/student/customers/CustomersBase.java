package com.fendarix.wyapps.student.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.utils.DictionaryUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Customer screens against the stand-in: seeded customers CU0001–CU0012 are
 * intentions (CU0001 陈七 about to expire), CU0021/CU0022 deals, CU0031 expired.
 */
abstract class CustomersBase extends ServerTestBase {

    @Before
    public void login() {
        loginAsStudent();
        DictionaryUtil.clearData();
    }

    /** Starts the activity that the screen started last, as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The list's own adapter (XListView wraps it with its header and footer). */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
