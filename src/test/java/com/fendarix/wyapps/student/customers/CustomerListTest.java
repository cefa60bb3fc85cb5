/*
 * Robolectric tests for the customer group screen, whose first two fragments are the intention and
 * deal tabs, and for the customer list and search screen. Each test builds an activity and polls
 * with waitFor until the unwrapped adapter from rows reaches an expected count. It then checks row
 * text, the total label, paging through the list footer, deletes, search results and the activity
 * that opens next. The counts follow the customers seeded for the base class, which logs in before
 * every test. deleteTheFirstTwoBeforeEitherReply holds the server's monitor so that both delete
 * requests are issued before any answer comes back.
 */
package com.fendarix.wyapps.student.customers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.CustomerInfoActivity;
import com.fendarix.wyapps.student.main.CustomerListActivity;
import com.fendarix.wyapps.student.main.CustomerListGroupActivity;
import com.fendarix.wyapps.student.ui.CustomerSearchActivity;
import com.fendarix.wyapps.student.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Browse my customers in two tabs page by page, and search them. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListTest extends CustomersBase {

    /**
     * The fragment must already have its view, as it does after setup(); otherwise getView()
     * returns null and this call throws.
     */
    static XListView listOf(Fragment tab) {
        return tab.getView().findViewById(R.id.fragment_customer_baobei_listview);
    }

    static String name(ListView list, int position) {
        // Builds a fresh row with a null convertView from the wrapped adapter, so the text comes
        // from the adapter's data and not from what is laid out on screen. The position is an
        // adapter index, with no XListView header in front.
        View row = rows(list).getView(position, null, list);
        return ((TextView) row.findViewById(R.id.listview_customer_baobei_text01)).getText().toString();
    }

    /** Deletes the first two rows, each confirmed in its dialog, before the server answers either. */
    static void deleteTheFirstTwoBeforeEitherReply(ListView list) {
        // The whole loop runs inside the lock, so both confirmations happen while the server is
        // still blocked.
        synchronized (server) { // the server answers only once both deletes are confirmed
            for (int i = 0; i < 2; i++) {
                // No reply has arrived yet, so the adapter still holds every row, and index 1 on
                // the second pass is still the original second customer.
                rows(list).getView(i, null, list).findViewById(R.id.delete).performClick();
                // The latest dialog is the confirmation that this click just opened. Pressing its
                // positive button sends the delete for that row.
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Running the main looper's queued work lets the confirmed delete leave before the
                // next row is clicked.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void browseBothTabsPageByPageAndOpenOne() {
        // setup() takes the activity through create, start and resume, so its fragments exist.
        // Fragment 0 is the intention tab.
        CustomerListGroupActivity group = Robolectric.buildActivity(CustomerListGroupActivity.class).setup().get();
        Fragment intentions = group.getSupportFragmentManager().getFragments().get(0);
        XListView list = listOf(intentions);
        // Twelve intentions are seeded and a page holds ten, so the first page stops at 10 rows.
        waitFor("the first page", () -> rows(list).getCount() == 10);
        TextView total = intentions.getView().findViewById(R.id.tv_totle_counts);
        assertEquals("总记录数：12", total.getText().toString()); // the expired intention is left out
        assertEquals("陈七", name(list, 0));
        // Row 0 is the customer who is about to expire, so it gets the warning text.
        View expiring = rows(list).getView(0, null, list);
        assertEquals("即将过期", ((TextView) expiring.findViewById(R.id.listview_customer_baobei_text03)).getText().toString());
        View reused = rows(list).getView(1, expiring, list); // the row shows the next customer, who is not about to expire
        // Reusing the expiring row as convertView checks that the adapter resets the background to
        // white and does not keep the warning colour.
        assertEquals(Color.WHITE, ((ColorDrawable) reused.findViewById(R.id.listview_customer_item_linearLayout).getBackground()).getColor());

        // A footer click asks for the next page. The 2 remaining intentions bring the list to 12
        // rows.
        list.getmFooterView().performClick();
        waitFor("the second page", () -> rows(list).getCount() == 12);
        assertEquals("高十二", name(list, 11));

        group.findViewById(R.id.group_customer_list_tab02).performClick();
        // Running the main looper commits the tab switch, so fragment 1 exists and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        XListView deals = listOf(group.getSupportFragmentManager().getFragments().get(1));
        waitFor("the deals", () -> rows(deals).getCount() == 2);
        assertEquals("赵交", name(deals, 0));

        // In an XListView the header takes position 0, so item position 1 is adapter row 0. That
        // is the same customer that name(list, 0) returned earlier.
        list.performItemClick(list.getChildAt(1), 1, 1);
        CustomerInfoActivity info = open(group, CustomerInfoActivity.class);
        assertEquals("陈七", ((TextView) info.findViewById(R.id.fragment_customer_baobei_info_nametext)).getText().toString());
    }

    @Test
    public void aFailedRefreshDoesNotBlockLoadingMore() {
        CustomerListGroupActivity group = Robolectric.buildActivity(CustomerListGroupActivity.class).setup().get();
        Fragment intentions = group.getSupportFragmentManager().getFragments().get(0);
        XListView list = listOf(intentions);
        waitFor("the first page", () -> rows(list).getCount() == 10);
        // Runs the tab's own onRefresh through the base class's offline helper. The footer must
        // still load the second page afterwards.
        offline(group, ((XListView.XListViewListener) intentions)::onRefresh);
        list.getmFooterView().performClick();
        waitFor("the second page", () -> rows(list).getCount() == 12);
    }

    @Test
    public void twoDeletesOnTheFirstPageRemoveTheirOwnRowsAndTheNextPageFollows() {
        CustomerListGroupActivity group = Robolectric.buildActivity(CustomerListGroupActivity.class).setup().get();
        Fragment intentions = group.getSupportFragmentManager().getFragments().get(0);
        XListView list = listOf(intentions);
        waitFor("the first page", () -> rows(list).getCount() == 10);
        // Captured before the deletes: once the first two rows are gone, this customer must move
        // up to row 0.
        String third = name(list, 2);
        deleteTheFirstTwoBeforeEitherReply(list);
        // 10 rows on the page minus 2 deleted leaves 8.
        waitFor("both deleted", () -> rows(list).getCount() == 8);
        assertEquals(third, name(list, 0));
        // The total drops from 12 to 10 by the two deletes.
        assertEquals("总记录数：10", ((TextView) intentions.getView().findViewById(R.id.tv_totle_counts)).getText().toString());
        list.getmFooterView().performClick();
        // The next page adds the 2 customers still unloaded out of the 10 left, so 8 + 2 = 10.
        waitFor("the second page", () -> rows(list).getCount() == 10);
    }

    @Test
    public void twoDeletesOnTheSearchScreenRemoveTheirOwnRows() {
        CustomerListActivity screen = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mysearch_edit)).setText("十");
        screen.findViewById(R.id.search_student).performClick();
        ListView list = screen.findViewById(R.id.student_list_listview);
        // Three seeded names contain the searched character.
        waitFor("the matches", () -> rows(list).getCount() == 3);
        String third = name(list, 2);
        deleteTheFirstTwoBeforeEitherReply(list);
        // 3 matches minus 2 deleted leaves 1, and it must be the third match.
        waitFor("both deleted", () -> rows(list).getCount() == 1);
        assertEquals(third, name(list, 0));
    }

    @Test
    public void searchWithTheFilterScreen() {
        CustomerListGroupActivity group = Robolectric.buildActivity(CustomerListGroupActivity.class).setup().get();
        // The search button starts the list screen. open() builds it from that started intent.
        group.findViewById(R.id.group_customer_list_searchbtn).performClick();
        CustomerListActivity screen = open(group, CustomerListActivity.class);

        screen.findViewById(R.id.customer_list_moreBtn).performClick();
        // The more button shows a popup. Its search entry starts the filter screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.search_students).performClick();
        CustomerSearchActivity search = open(screen, CustomerSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_student_01_name_edit)).setText("陈七");
        search.findViewById(R.id.customer_search_yesbtn).performClick();
        // Hands the filter screen's result intent back to the list screen's onActivityResult,
        // which then runs the filtered search.
        returnResult(search, screen);

        XListView list = screen.findViewById(R.id.student_list_listview);
        // Waits on the total label rather than on the row count; the count is checked once the
        // total reads 1.
        waitFor("the matches", () -> ((TextView) screen.findViewById(R.id.student_list_totleCounts)).getText().toString().equals("总数:1"));
        assertEquals(1, rows(list).getCount());
        assertEquals("13900000001", ((TextView) rows(list).getView(0, null, list)
                .findViewById(R.id.listview_customer_baobei_text02)).getText().toString());
    }

    @Test
    public void searchByPartOfAName() {
        CustomerListActivity screen = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mysearch_edit)).setText("十");
        screen.findViewById(R.id.search_student).performClick();
        // The wait is on the total text; the rows are checked once it shows 3.
        waitFor("the matches", () -> ((TextView) screen.findViewById(R.id.student_list_totleCounts)).getText().toString().equals("总数:3"));
        ListView list = screen.findViewById(R.id.student_list_listview);
        // The order of the matches is asserted by their first and last rows.
        assertEquals("朱十", name(list, 0));
        assertEquals("高十二", name(list, 2));
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() {
        CustomerListActivity screen = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mysearch_edit)).setText("没有这个人");
        screen.findViewById(R.id.search_student).performClick();
        TextView empty = screen.findViewById(R.id.load_text);
        // A search with no matches shows this message in the load text, and the adapter stays
        // empty.
        waitFor("the reply", () -> empty.getText().toString().equals("没有搜索到结果"));
        assertEquals(0, rows((ListView) screen.findViewById(R.id.student_list_listview)).getCount());
    }
}
