/*
 * Tests a customer's detail screen reached from the intentions list: dialling and copying the
 * phone number, extending the protection period, and deleting, including deleting a record that is
 * already gone. openDetail opens the group screen, waits for its first fragment's list to load,
 * taps a row and returns the CustomerInfoActivity it started, and CustomerAddTest reuses it.
 * confirm presses the positive button of the most recently shown dialog, so it must follow the
 * click that opened that dialog. Server changes are checked in the test server's records under
 * "0041".
 */
package com.fendarix.wyapps.student.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.CustomerInfoActivity;
import com.fendarix.wyapps.student.main.CustomerListGroupActivity;
import com.fendarix.wyapps.student.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A customer's detail: call, copy the phone, extend the protection period, delete. */
@RunWith(RobolectricTestRunner.class)
public class CustomerInfoTest extends CustomersBase {

    /** Opens the detail of the customer in the given row of my intentions. */
    static CustomerInfoActivity openDetail(int row) {
        // The first fragment of the group screen holds the intentions list.
        CustomerListGroupActivity group = Robolectric.buildActivity(CustomerListGroupActivity.class).setup().get();
        XListView list = CustomerListTest.listOf(group.getSupportFragmentManager().getFragments().get(0));
        // Rows are tapped only after all ten customers have loaded.
        waitFor("the list", () -> rows(list).getCount() == 10);
        // List positions run one ahead of the data rows, so data row 0 is tapped at position 1.
        list.performItemClick(list.getChildAt(row + 1), row + 1, row + 1);
        return open(group, CustomerInfoActivity.class);
    }

    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void callCopyAndExtend() {
        CustomerInfoActivity info = openDetail(0);
        TextView phone = info.findViewById(R.id.fragment_customer_baobei_info_phonetext);
        phone.performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        // A long click copies the number to the clipboard instead of dialling it.
        phone.performLongClick();
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13900000001", clip.getPrimaryClip().getItemAt(0).getText().toString());

        View extend = info.findViewById(R.id.fragment_customer_baobei_yanqi_img);
        assertEquals(View.VISIBLE, extend.getVisibility()); // 陈七 is about to expire
        extend.performClick();
        waitFor("the extension", () -> String.valueOf(toast()).startsWith("延期成功"));
        // The new expiry is read back from the server record, so the toast's text is compared
        // against what was actually stored.
        String until = server.record("0041", "CU0001").getString("expiredTime");
        assertEquals("延期成功，到期时间：" + until, toast());
        assertEquals("2027-01-20", until); // one month after the old 2026-12-20
        // After the extension, the customer's dueExpire flag must be cleared.
        assertFalse(server.record("0041", "CU0001").getBooleanValue("dueExpire"));
    }

    @Test
    public void onlyACustomerAboutToExpireCanBeExtended() {
        CustomerInfoActivity info = openDetail(1);
        // The second customer is not close to expiring, so the extend button is removed from the
        // layout altogether.
        assertEquals(View.GONE, info.findViewById(R.id.fragment_customer_baobei_yanqi_img).getVisibility());
    }

    @Test
    public void deleteAfterConfirming() {
        CustomerInfoActivity info = openDetail(1);
        info.findViewById(R.id.fragment_customer_baobei_info_deleteBtn).performClick();
        confirm();
        waitFor("the delete", info::isFinishing);
        // A successful delete finishes the screen with result code 1.
        assertEquals(1, shadowOf(info).getResultCode());
        assertNull(server.record("0041", "CU0002"));
    }

    @Test
    public void deletingACustomerAlreadyGoneSaysWhy() {
        CustomerInfoActivity first = openDetail(1);
        // a second detail screen of the same customer stays open while the first deletes it
        CustomerInfoActivity second = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
        first.findViewById(R.id.fragment_customer_baobei_info_deleteBtn).performClick();
        confirm();
        waitFor("the delete", first::isFinishing);
        second.findViewById(R.id.fragment_customer_baobei_info_deleteBtn).performClick();
        confirm();
        // The second delete fails at the server, and the toast ends with its not-found message.
        waitFor("the refusal", () -> String.valueOf(toast()).endsWith("记录不存在"));
        assertFalse(second.isFinishing());
    }
}
