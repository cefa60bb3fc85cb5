/*
 * Tests the new-customer form on its own and when opened from a customer's detail, checking what
 * the test server stores under table "0041" and what the detail screen then shows. openAdd opens a
 * blank form, fill types into a field, and pick opens a field's selector, taps the matching entry
 * and returns the selector's result to the form. Saves are asynchronous, and the form finishing is
 * taken as the sign that a save succeeded. Detail screens come from CustomerInfoTest.openDetail,
 * so the order of its list decides which customer a row opens.
 */
package com.fendarix.wyapps.student.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.CustomerAddActivity;
import com.fendarix.wyapps.student.main.CustomerInfoActivity;
import com.fendarix.wyapps.student.utils.SelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recommend a new customer with the recommended coach, or edit one. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAddTest extends CustomersBase {

    static CustomerAddActivity openAdd() {
        // Only the title extra is set, and no customer is passed, so the form opens empty for a
        // new customer.
        Intent intent = new Intent().putExtra("top", "介绍新学员");
        return Robolectric.buildActivity(CustomerAddActivity.class, intent).setup().get();
    }

    /** Opens the picker the field starts and picks the entry with this text. */
    static void pick(CustomerAddActivity form, int field, String entry) {
        form.findViewById(field).performClick();
        // Picks up the SelectorActivity that the field's click started.
        SelectorActivity picker = open(form, SelectorActivity.class);
        ListView list = picker.findViewById(R.id.select_listview);
        // The choices are loaded asynchronously; the count must pass one before the list is read.
        waitFor("the choices", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Clicks every row whose text matches; when none matches, no row is clicked, yet the
        // selector's result is still handed back below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.select_text);
            if (entry.contentEquals(row.getText())) {
                list.performItemClick(row, i, i);
            }
        }
        // Hands the selector's result to the form, as the system would after the selector
        // finishes.
        returnResult(picker, form);
    }

    static void fill(CustomerAddActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    @Test
    public void recommendANewCustomer() {
        CustomerAddActivity form = openAdd();
        fill(form, R.id.add_student_nameEdit, "新学员");
        fill(form, R.id.add_student_phoneEdit, "13800138000");
        fill(form, R.id.add_student_remarkEdit, "朋友介绍");
        pick(form, R.id.add_student_coachEdit, "李教练");
        pick(form, R.id.add_student_groundEdit, "鼓楼片区");
        assertEquals("李教练", ((TextView) form.findViewById(R.id.add_student_coachEdit)).getText().toString());
        form.findViewById(R.id.add_student_addBtn).performClick();
        // The form finishes only after the server accepts the save, so its finishing is polled
        // for.
        waitFor("the save", form::isFinishing);

        // Looks up the first stored record with that name; null when none exists, which the next
        // assertion reports.
        JSONObject saved = server.records("0041").stream().filter(r -> "新学员".equals(r.getString("name"))).findFirst().orElse(null);
        assertNotNull(saved);
        assertEquals("13800138000", saved.getString("phone"));
        // The picked coach and training ground names are saved as nested objects identified by id,
        // and the save also sets the status.
        assertEquals("H0001", saved.getJSONObject("coach").getString("id"));
        assertEquals("D011", saved.getJSONObject("trainGround").getString("id"));
        assertEquals("YX", saved.getString("status"));
        // The form hands the new customer's name back to whoever opened it.
        assertEquals("新学员", shadowOf(form).getResultIntent().getStringExtra("name"));

        // The list opens with the newly added customer in row 0.
        CustomerInfoActivity info = CustomerInfoTest.openDetail(0); // the added customer opens its detail
        assertEquals("新学员", text(info, R.id.fragment_customer_baobei_info_text_name));
        assertEquals("13800138000", text(info, R.id.fragment_customer_baobei_info_text_phone));
        assertEquals("朋友介绍", text(info, R.id.fragment_customer_baobei_info_text_remark));
        assertEquals("李教练", text(info, R.id.fragment_customer_baobei_info_text_coach));
    }

    @Test
    public void aNewCustomerLeavesTheOneOpenedBeforeAsItWas() {
        // Opening the detail makes this customer current; saving a new customer afterwards must
        // leave that stored record alone.
        CustomerInfoTest.openDetail(0); // 陈七 becomes the current customer
        CustomerAddActivity form = openAdd();
        fill(form, R.id.add_student_nameEdit, "新学员");
        fill(form, R.id.add_student_phoneEdit, "13800138000");
        form.findViewById(R.id.add_student_addBtn).performClick();
        waitFor("the save", form::isFinishing);
        assertEquals("陈七", server.record("0041", "CU0001").getString("name"));
    }

    static String text(CustomerInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void theFormChecksNameAndMobileNumberFirst() {
        CustomerAddActivity form = openAdd();
        // The record count taken before the attempts shows that none of the rejected saves stored
        // anything.
        int before = server.records("0041").size();
        form.findViewById(R.id.add_student_addBtn).performClick();
        assertEquals("请输入新学员姓名", toast());
        fill(form, R.id.add_student_nameEdit, "新学员");
        form.findViewById(R.id.add_student_addBtn).performClick();
        assertEquals("请输入新学员联系电话", toast());
        // The number has eleven digits but is still refused as a mobile number, so the check goes
        // beyond length.
        fill(form, R.id.add_student_phoneEdit, "12345678901");
        form.findViewById(R.id.add_student_addBtn).performClick();
        assertEquals("请输入正确的手机号码！", toast());
        assertEquals(before, server.records("0041").size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void editFromTheDetailAndSeeItThere() {
        CustomerInfoActivity info = CustomerInfoTest.openDetail(0);
        info.findViewById(R.id.fragment_customer_baobei_info_editbtn).performClick();
        // Editing opens the same form, filled in with the current customer's data.
        CustomerAddActivity form = open(info, CustomerAddActivity.class);
        assertEquals("陈七", ((EditText) form.findViewById(R.id.add_student_nameEdit)).getText().toString());
        fill(form, R.id.add_student_remarkEdit, "已约周六试学");
        form.findViewById(R.id.add_student_addBtn).performClick();
        waitFor("the save", form::isFinishing);
        assertEquals("已约周六试学", server.record("0041", "CU0001").getString("remark"));
        // Returning the form's result makes the detail screen show the new remark without
        // reopening.
        returnResult(form, info);
        assertEquals("已约周六试学", ((TextView) info.findViewById(R.id.fragment_customer_baobei_info_text_remark)).getText().toString());
    }

    @Test
    public void editingACustomerDeletedMeanwhileIsRefused() {
        CustomerInfoActivity info = CustomerInfoTest.openDetail(1);
        info.findViewById(R.id.fragment_customer_baobei_info_editbtn).performClick();
        CustomerAddActivity form = open(info, CustomerAddActivity.class);
        // The customer is deleted while the edit form stays open, so its later save refers to a
        // record that no longer exists.
        info.findViewById(R.id.fragment_customer_baobei_info_deleteBtn).performClick();
        CustomerInfoTest.confirm();
        waitFor("the delete", info::isFinishing);
        form.findViewById(R.id.add_student_addBtn).performClick();
        // The refusal toast starts with the save-failure text and ends with the server's not-found
        // message.
        waitFor("the refusal", () -> String.valueOf(toast()).startsWith("保存失败！") && toast().endsWith("记录不存在"));
        assertFalse(form.isFinishing());
    }
}
