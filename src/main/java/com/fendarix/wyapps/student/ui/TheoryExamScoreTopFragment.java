/*
 * Shows one ranking page. setData() builds a query from the user's stored library id and the
 * period in the arguments, then sends it. The result callback replaces topList and calls
 * showList(), which updates the progress bar, the empty message and the adapter together. The
 * loading flag and topList are shared by the fetch, both callbacks and onCreateView. A view
 * rebuilt while a fetch is running, or after one has finished, therefore shows the current state
 * instead of asking again.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.model.PeriodType;
import com.dravofen.online.exam.core.domain.Library;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ExamTopQuery;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;

/**
 * One page of the mock-exam ranking (day, week, month or year) for the library in use: the best
 * score of each student in that period, highest first (request 1296, service 0510).
 */
public class TheoryExamScoreTopFragment extends BaseFragment implements ResultCallback {
    /**
     * Null until onCreateView runs; showList() uses it to tell whether there is a view to update
     * yet.
     */
    private ListView listView;
    private TextView emptyText;
    private ProgressBar progress;
    private TopAdapter adapter;
    /**
     * Held by the fragment rather than the view, so rows survive a rebuilt view; each successful
     * load replaces it whole.
     */
    private List<ExamTopQuery> topList = new ArrayList<ExamTopQuery>();
    /**
     * True from sending a request until either callback runs; it stops onCreateView from sending a
     * second request and keeps the progress bar shown.
     */
    private boolean loading;
    /**
     * Scores at or above this get the listed hex colour and lower ones red, so 90 is not red and
     * 89 is.
     */
    private int score90 = 90;

    /**
     * loadNow: the page asks for its ranking as soon as its view is made; the others wait for
     * setData() when their tab is first selected.
     */
    public static TheoryExamScoreTopFragment getInstance(PeriodType periodType, boolean loadNow) {
        TheoryExamScoreTopFragment fragment = new TheoryExamScoreTopFragment();
        Bundle args = new Bundle();
        args.putSerializable("periodType", periodType);
        args.putBoolean("loadNow", loadNow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_score_top, container, false);
        listView = (ListView) view.findViewById(R.id.exam_score_top_listview);
        emptyText = (TextView) view.findViewById(R.id.exam_score_top_empty);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        adapter = new TopAdapter(getActivity());
        listView.setAdapter(adapter);
        // Only the page built with loadNow fetches by itself, and only while it has no rows and no
        // request running. Otherwise the view just reflects what is already known, such as a fetch
        // that setData() started before the view existed.
        if (getArguments().getBoolean("loadNow") && topList.isEmpty() && !loading) {
            setData();
        } else {
            showList();
        }
        return view;
    }

    /** Loads the ranking of this page's period for the library the user practises. */
    public void setData() {
        // A page not attached to an activity has no preferences to read, so the call is dropped.
        if (getActivity() == null) {
            return;
        }
        SharedPreferences prefs = getActivity().getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE);
        ExamTopQuery query = new ExamTopQuery();
        Library library = new Library();
        // An empty id is sent when the user has no stored library.
        library.setId(prefs.getString("UsedLibraryId", ""));
        query.setLibrary(library);
        query.setPeriodType((PeriodType) getArguments().getSerializable("periodType"));
        // Asks for the first 50 rows of the ranking.
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("startRow", "1");
        params.put("pageSize", "50");
        loading = true;
        // setData() can run before onCreateView, while progress is still null. onCreateView then
        // shows the bar through showList(), because loading is already true.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        RequestSender.requestPage(getActivity(), this, 1296, false, query, params);
    }

    @Override
    public void onCallbackFromThread(int code, Map<String, String> params, ResponseData data) {
        // Results for other request codes are ignored.
        if (code == 1296) {
            loading = false;
            // Cleared before adding, so a reload replaces the rows rather than appending to them.
            topList.clear();
            topList.addAll(data.getDataList());
            showList();
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int code, Map<String, String> params, ApiException exception) {
        // Any failure ends loading, whatever the request code. The rows of an earlier load stay on
        // screen, and the empty message shows only when there were none.
        loading = false;
        showList();
        if (getActivity() != null) {
            ToastUtils.showToast(getActivity(), exception.getMessage());
        }
    }

    private void showList() {
        if (listView == null) {
            return;
        }
        // The progress bar and the empty message never show together; the empty text appears only
        // after a load has finished with no rows.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(!loading && topList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the enclosing fragment's topList directly, so calling notifyDataSetChanged() after
     * that list changes is all it needs.
     */
    public class TopAdapter extends BaseAdapter {
        private Context context;

        public TopAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return topList.size();
        }

        @Override
        public Object getItem(int position) {
            return topList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopViewHolder holder;
            // A new row caches its four text views in a holder on its tag, and a reused row gets
            // them back from the tag instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_exam_score_top_item, null);
                holder = new TopViewHolder();
                holder.rankText = (TextView) convertView.findViewById(R.id.exam_score_top_rank);
                holder.nameText = (TextView) convertView.findViewById(R.id.exam_score_top_name);
                holder.scoreText = (TextView) convertView.findViewById(R.id.exam_score_top_score);
                holder.timeText = (TextView) convertView.findViewById(R.id.exam_score_top_time);
                convertView.setTag(holder);
            } else {
                holder = (TopViewHolder) convertView.getTag();
            }
            ExamTopQuery item = topList.get(position);
            // The server's ranking is used when present; otherwise the row's position stands in,
            // so the third row reads 3.
            holder.rankText.setText(String.valueOf(item.getRanking() != null ? item.getRanking() : position + 1));
            holder.nameText.setText(item.getStudentName() != null ? item.getStudentName() : "");
            // A missing score counts as 0 and is therefore shown in red.
            int score = item.getScore() != null ? item.getScore() : 0;
            holder.scoreText.setText(score + "分");
            holder.scoreText.setTextColor(score >= score90 ? Color.parseColor("#3CB371") : Color.RED);
            long used = item.getUsedTime() != null ? item.getUsedTime() : 0;
            // Used time is split into minutes and seconds: 125 shows as 2分5秒.
            holder.timeText.setText(used / 60 + "分" + used % 60 + "秒");
            return convertView;
        }
    }

    public final class TopViewHolder {
        public TextView rankText;
        public TextView nameText;
        public TextView scoreText;
        public TextView timeText;
    }
}
