/*
 * Robolectric tests of the Train tab's stage pages and the photo screens they open. stage builds a
 * fresh host activity, adds the TrainListFragment for one stage, and waits until its progress bar
 * is hidden. In the fragment's adapter, position 0 is the hours summary and the records follow.
 * Tests then read rows through getView and follow the intents the host starts to the photo
 * screens.
 */
package com.fendarix.wyapps.student.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.TrainListFragment;
import com.fendarix.wyapps.student.ui.PhotoViewActivity;
import com.fendarix.wyapps.student.ui.TrainPhotoActivity;
import com.fendarix.wyapps.student.ui.TrainPhotoSummaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Training hours and records per stage; training photos per record and per stage. */
@RunWith(RobolectricTestRunner.class)
public class TrainRecordsTest extends TrainingBase {
    private FragmentActivity host;

    @Before
    public void logIn() {
        login();
    }

    /** The Train tab's page for one stage, its summary and records loaded from the server. */
    private TrainListFragment stage(int index) {
        // A new host is made on each call, so next(host) only sees intents from the last stage
        // opened.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TrainListFragment page = TrainListFragment.newInstance(index);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The progress bar hiding is the only signal that the summary and records have arrived.
        waitFor("stage " + index + " loaded", () -> page.getProgressBar().getVisibility() == View.GONE);
        return page;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void stageShowsRequiredDoneAndRemainingHoursThenItsRecords() {
        TrainListFragment page = stage(2);
        View summary = page.getListAdapter().getView(0, null, page.getListView());
        // C1 stage 2 needs 675 min of practice; the server's progress sum has 360 done
        assertEquals("11:15", text(summary, R.id.train_action_need));
        assertEquals("6:00", text(summary, R.id.train_action_done));
        assertEquals("5:15", text(summary, R.id.train_action_no_done));
        assertEquals("2:00", text(summary, R.id.train_simulation_done));
        assertEquals(3, page.getTrainList().size());
        View first = page.getListAdapter().getView(1, null, page.getListView());
        assertEquals("24-04-13", text(first, R.id.listview_train_list_text01));
        assertEquals("李教练", text(first, R.id.listview_train_list_text03));
        assertEquals("2:00", text(first, R.id.listview_train_list_text04));

        // A stage with no records still shows its summary row, so the adapter count is 1.
        TrainListFragment empty = stage(1);
        assertEquals(0, empty.getTrainList().size());
        assertEquals(1, empty.getListAdapter().getCount());
    }

    @Test
    public void recordWithoutADateShowsNoDateInARecycledRow() {
        // Deleting the date on the server record before loading gives one record with a null date.
        server.record("0033", "TR0002").remove("trainDate");
        TrainListFragment page = stage(2);
        int undated = 0;
        while (page.getTrainList().get(undated).getTrainDate() != null) undated++;
        // A row is first made for a dated record: record 1 at position 2 if the undated one is
        // first, otherwise record 0 at position 1. Reusing that row for the undated record must
        // blank the date and not keep the old text.
        View row = page.getListAdapter().getView(undated == 0 ? 2 : 1, null, page.getListView());
        assertEquals("", text(page.getListAdapter().getView(undated + 1, row, page.getListView()), R.id.listview_train_list_text01));
    }

    @Test
    public void recordPhotosOpenGroupedByTimeAndAPhotoOpensTheViewer() {
        TrainListFragment page = stage(2);
        ListView list = page.getListView();
        int withPhotos = -1;
        for (int i = 0; i < page.getTrainList().size(); i++) {
            if ("TR0001".equals(page.getTrainList().get(i).getId())) {
                withPhotos = i;
            }
        }
        // Record index i is clicked at list position i + 2.
        list.performItemClick(null, withPhotos + 2, 0);
        Intent open = next(host);
        assertEquals(TrainPhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("TR0001", open.getStringExtra("trainId"));

        TrainPhotoActivity photos = Robolectric.buildActivity(TrainPhotoActivity.class, open).setup().get();
        ListView groups = photos.findViewById(R.id.train_photo_lisetview);
        // The record's photos come back in two groups, one per time.
        waitFor("photos", () -> groups.getAdapter().getCount() == 2);
        assertEquals("张三第二阶段培训照片", ((TextView) photos.findViewById(R.id.train_photo_toptext)).getText().toString());
        groups.performItemClick(null, 1, 1);
        Intent view = next(photos);
        assertEquals(PhotoViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("TR0001", view.getStringExtra("trainId"));
        // The viewer receives the clicked position.
        assertEquals(1, view.getIntExtra("position", -1));
    }

    @Test
    public void recordWithoutPhotosOnlySaysSo() {
        TrainListFragment page = stage(2);
        // Of the first two records, this picks the one that is not TR0001.
        int noPhotos = "TR0001".equals(page.getTrainList().get(0).getId()) ? 1 : 0;
        page.getListView().performItemClick(null, noPhotos + 2, 0);
        // Nothing is started when the record has no photos, only a toast.
        assertNull(next(host));
        assertEquals("暂无照片", toast());
    }

    @Test
    public void stagePhotoSummaryListsThatItemsPhotos() {
        TrainListFragment page = stage(2);
        View summary = page.getListAdapter().getView(0, null, page.getListView());
        summary.findViewById(R.id.action_photo_tv).performClick();
        Intent open = next(host);
        assertEquals(TrainPhotoSummaryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("S0001", open.getStringExtra("studentId"));
        // 2 is the stage index given to stage.
        assertEquals(2, open.getIntExtra("TrainItemType", 0));

        TrainPhotoSummaryActivity photos = Robolectric.buildActivity(TrainPhotoSummaryActivity.class, open).setup().get();
        ListView groups = photos.findViewById(R.id.train_photo_summary_lisetview);
        waitFor("photos", () -> rows(groups).getCount() == 2);
        assertEquals("第二阶段实操培训照片", ((TextView) photos.findViewById(R.id.train_photo_toptext)).getText().toString());

        // simulator photos: the server has none for this stage
        summary.findViewById(R.id.simulation_photo_tv).performClick();
        TrainPhotoSummaryActivity none = Robolectric.buildActivity(TrainPhotoSummaryActivity.class, next(host)).setup().get();
        waitFor("empty reply", () -> "未查找到学员该阶段培训照片!".equals(toast()));
        assertTrue(rows((ListView) none.findViewById(R.id.train_photo_summary_lisetview)).getCount() == 0);
    }
}
