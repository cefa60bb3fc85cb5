/*
 * Checks copying customers into the phone's contacts, from the customer list's menu and through
 * ImportPhoneBookService, by reading the inserts that Robolectric's shadow content resolver
 * records. contactPhones keeps only the phone rows written to ContactsContract.Data and returns
 * their numbers, so each inserted phone counts once, repeated numbers included. Both flows finish
 * asynchronously and report by toast, which the tests poll for.
 */
package com.fendarix.wyapps.student.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.CustomerListActivity;
import com.fendarix.wyapps.student.service.ImportPhoneBookService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Copy customers into the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends CustomersBase {

    /** The phone numbers written to the contacts provider. */
    static List<String> contactPhones() {
        // Every insert made during the test is recorded; rows of other MIME types, such as names,
        // are dropped, and data1 carries the phone number.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(ContactsContract.Data.CONTENT_URI)
                        && "vnd.android.cursor.item/phone_v2".equals(s.getContentValues().getAsString("mimetype")))
                .map(s -> s.getContentValues().getAsString("data1")).collect(Collectors.toList());
    }

    @Test
    public void copyAllFoundCustomers() {
        CustomerListActivity screen = GroupSmsTest.searchAll();
        GroupSmsTest.menu(screen, R.id.impot_adress);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the import", () -> "导入成功".equals(toast()));
        List<String> phones = contactPhones();
        assertEquals(14, phones.size()); // the 4 not yet loaded are fetched first
        assertTrue(phones.contains("13900000001"));
        assertTrue(phones.contains("13900000022"));
    }

    @Test
    public void nothingToCopyBeforeASearch() {
        CustomerListActivity screen = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        GroupSmsTest.menu(screen, R.id.impot_adress);
        // With no search made there is nothing to copy: the screen answers with a toast at once
        // and writes no contacts.
        assertEquals("请搜索后再试。", toast());
        assertTrue(contactPhones().isEmpty());
    }

    @Test
    public void theImportServiceCopiesStudentsInTraining() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImportPhoneBookService.class)
                .putExtra("stateFrom", 0).putExtra("stateTo", 74);
        // startCommand runs the service's command; the import then continues asynchronously and
        // ends with a toast.
        Robolectric.buildService(ImportPhoneBookService.class, start).create().startCommand(0, 1);
        // String.valueOf turns a missing toast into "null", so the poll cannot throw before the
        // first toast appears.
        waitFor("the import", () -> String.valueOf(toast()).startsWith("通讯录同步完毕"));
        assertEquals("通讯录同步完毕，本次新增了1个学员。", toast());
        assertEquals(List.of("13800000001"), contactPhones());
    }
}
