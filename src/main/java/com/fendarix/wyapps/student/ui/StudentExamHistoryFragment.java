/*
 * Shows a student's exam history as a list, filtered by a library id passed in the fragment
 * arguments. onCreate reads that id and fills srpList from the local database helper for the
 * current user. onCreateView then binds that same list to an adapter, so the rows are already
 * there when the view is first drawn. Each row shows part of the library name, the start time, the
 * score and the time used.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.online.exam.student.domain.StudentRandomPaper;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.DatabaseHelper;
import com.fendarix.wyapps.student.utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentExamHistoryFragment extends BaseFragment {

    private final String TAG = StudentExamHistoryFragment.class.getSimpleName();
    private ListView listview01;
    private MyListAdapter01 adapter;
    private MyListAdapter01 adapter01;
    private String libraryID;
    private int dataSize;
    private Boolean isRunning = false;

    private MyApplication myApp;
    /**
     * Filled in onCreate and handed by reference to the adapter in onCreateView, so the adapter
     * reads whatever loadTheoryData put here.
     */
    private List<StudentRandomPaper> srpList = new ArrayList<StudentRandomPaper>();

    /**
     * Stores the library id under "UsedLibraryId", which onCreate reads back through
     * getArguments(), so the fragment must be built through this method or given that argument
     * some other way.
     */
    public static StudentExamHistoryFragment newInstance(String libraryID) {
        StudentExamHistoryFragment newFragment = new StudentExamHistoryFragment();

        Bundle bundle = new Bundle();
        bundle.putString("UsedLibraryId", libraryID);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        libraryID = getArguments().getString("UsedLibraryId");
        myApp = (MyApplication)getActivity().getApplication();
        // Data is loaded before any view exists; this relies on onCreate running ahead of
        // onCreateView in the fragment lifecycle, so no later notifyDataSetChanged is needed.
        loadTheoryData(libraryID);
    }

    @Override
    public void onDestroy() {
       super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_exam_history, container, false);

        ImageButton back_btn = (ImageButton)view.findViewById(R.id.exam_history_back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous fragment on the back stack.
                getFragmentManager().popBackStack();
            }
        });

        listview01 = (ListView)view.findViewById(R.id.fragment_student_exam_history_listview01);
        // A cache color hint of 0 makes the list's scroll cache transparent.
        listview01.setCacheColorHint(0);
        adapter01 = new MyListAdapter01(getActivity(), srpList);
        listview01.setAdapter(adapter01);

        return view;
    }

    /**
     * Reads two lists for AppContext.userId from the database helper and reverses each in place,
     * so rows appear in the opposite order from the helper's. It then refills srpList from one of
     * them: "101401" takes the list at index 1 and "202" the list at index 0. Any other id,
     * including null, leaves srpList empty. The parameter shadows the field of the same name.
     */
    private void loadTheoryData(String libraryID){
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());
        List[] distributeData2 = dbHelper.getDistributeData2(AppContext.userId);
        List<StudentRandomPaper> listK1 = new ArrayList();
        List<StudentRandomPaper> listK4 = new ArrayList();
        listK1 = distributeData2[0];
        listK4 = distributeData2[1];

        Collections.reverse(listK1);
        Collections.reverse(listK4);

        // Clearing first means a repeat call replaces the rows rather than appending to them.
        srpList.clear();
        if ("101401".equals(libraryID)) {
            srpList.addAll(listK4);
        } else if ("202".equals(libraryID)) {
            srpList.addAll(listK1);
        }
    }

    public final class ViewHolder01 {
        TextView text01 = null;
        TextView text02 = null;
        TextView text03 = null;
        TextView text04 = null;
        ImageView mImgLine = null;
    }


    /**
     * Adapter over the list passed in; it keeps that reference, so later changes to srpList show
     * once the ListView redraws.
     */
    class MyListAdapter01 extends BaseAdapter {
        ViewHolder01 holder;
        Context mContext;
        private List<StudentRandomPaper> list = new ArrayList<>();

        public MyListAdapter01(Context context, List<StudentRandomPaper> list) {
            this.mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the paper, so callers that need the paper must index the
            // list themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a row when the ListView offers one; the holder is kept in the view's tag so
            // the child lookups happen only once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_theory_exam_history, null);
                holder = new ViewHolder01();
                holder.text01 = (TextView) convertView.findViewById(R.id.listview_thoery_exam_history_text01);
                holder.text02 = (TextView) convertView.findViewById(R.id.listview_thoery_exam_history_text02);
                holder.text03 = (TextView) convertView.findViewById(R.id.listview_thoery_exam_history_text03);
                holder.text04 = (TextView) convertView.findViewById(R.id.listview_thoery_exam_history_text04);
                holder.mImgLine = (ImageView) convertView.findViewById(R.id.theory_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder01) convertView.getTag();
                // A reused row still shows the previous item's text, and the fields below are set
                // only when their value is present, so all four are cleared first.
                holder.text01.setText(null);
                holder.text02.setText(null);
                holder.text03.setText(null);
                holder.text04.setText(null);
            }
            holder.mImgLine.setVisibility(View.GONE);

            if (list.get(position).getLibrary() != null) {
                // Shows characters 5 to 7 of the library name; for "ABCDEFGHIJ" this gives "FGH".
                // The name must be at least eight characters long, or substring throws.
                holder.text01.setText(list.get(position).getLibrary().getName().substring(5, 8));
            }

            if (list.get(position).getStartTime() != null) {
                // Drops the first five characters of the start time; for "ABCDEFGH" this gives
                // "FGH".
                holder.text02.setText(list.get(position).getStartTime().substring(5));

            }

            if (String.valueOf(list.get(position).getScore()) != null) {
                holder.text03.setText(String.valueOf(list.get(position).getScore()));
            }

            if (list.get(position).getUsedTime() != null) {

                // The used time is split by 60: 45 gives "45秒", while 125 gives 125 / 60 = 2 and
                // 125 % 60 = 5, shown as "2分5秒".
                if (list.get(position).getUsedTime() / 60 == 0) {
                    holder.text04.setText((list.get(position).getUsedTime()) % 60 + "秒");
                } else {
                    holder.text04.setText((list.get(position).getUsedTime()) / 60 + "分" + (list.get(position).getUsedTime()) % 60 + "秒");
                }
            }
            return convertView;
        }
    }
}
