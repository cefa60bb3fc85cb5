/*
 * Shows a student's exam scores, with the missed items of each exam listed under it. Both loads
 * run through ThreadManger, and onCallbackFromThread wraps each result in a Message for MyHandler,
 * so list changes happen on the handler's thread. Misses are grouped by exam id in examMissMap,
 * and the adapter looks up each score's id in that map to build its inline miss rows. A failed
 * load shows a toast and hides the progress bar.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.GetterUtil;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.ToastUtil;
import com.dravofen.tm.exam.domain.ExamMiss;
import com.dravofen.tm.exam.domain.ExamScore;
import unnamed.ExamBooking;
import unnamed.StudentRecord2;
import com.fendarix.wyapps.student.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a student's exam scores (task 99) and then their missed items (task 101). The list is
 * refreshed as each load returns.
 */
public class StudentExamInfoFragment extends BaseFragment implements ThreadCallBack {

    private final static String TAG = StudentExamInfoFragment.class.getSimpleName();
    private ListView listView;
    private ProgressBar mprogress;
    private String studentId;

    private MyListAdapter adapter;
    private MyHandler myHandler;

    /**
     * Shared by reference with the adapter built in onCreateView; MyHandler appends to it and then
     * notifies the adapter.
     */
    private List<ExamScore> examScoreList = new ArrayList<>();
    /**
     * Maps an exam id to the misses for that exam; MyHandler fills it and the adapter reads it
     * with each score's getId().
     */
    private Map<String, List<ExamMiss>> examMissMap = new HashMap<>();

    /**
     * The student id is stored under "studentId" and read back in onCreate.
     */
    public static StudentExamInfoFragment newInstance(String sId) {
        StudentExamInfoFragment newFragment = new StudentExamInfoFragment();

        Bundle bundle = new Bundle();
        bundle.putString("studentId", sId);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentId = getArguments().getString("studentId");
        // The handler is created here, so it binds to the looper of the thread running onCreate,
        // and results are later handled on that thread.
        myHandler = new MyHandler(this);

        // The request object carries only the student id; startRow "1" with pageSize "100" asks
        // for the first page of up to 100 rows.
        ExamScore es = new ExamBooking();
        es.setStudent(new StudentRecord2());
        es.getStudent().setId(studentId);
        HashMap<String, String> map = new HashMap<>();
        map.put("startRow", "1");
        map.put("pageSize", "100");
        // task 99: load the student's exam scores
        ThreadManger.exeTask(null, this, 99, es, map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_exam_info, container, false);

        ImageButton back_btn = (ImageButton)view.findViewById(R.id.exam_info_back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        mprogress = (ProgressBar)view.findViewById(R.id.progressbar);

        listView = (ListView)view.findViewById(R.id.fragment_student_info_04_listview);
        listView.setCacheColorHint(0);
        // The adapter is given examScoreList itself, so rows added later by MyHandler appear after
        // notifyDataSetChanged.
        adapter = new MyListAdapter(getActivity(), examScoreList);
        listView.setAdapter(adapter);
        // If scores were loaded before this view was built, for example when the view is recreated
        // from the back stack, the progress bar starts hidden.
        if (examScoreList.size() == 0) {
            mprogress.setVisibility(View.VISIBLE);
        } else {
            mprogress.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCallbackFromThread(int flag, Map<String, String> paramMap, ResultData resultData) {
        // Results are not applied here; each is packed into a Message and sent to myHandler, which
        // does the list work. An exception while building the message is logged and that result is
        // dropped.
        switch (flag) {
            case 99 :
                try {
                    Message msg = myHandler.obtainMessage();
                    msg.what = flag;
                    msg.obj = resultData.getList();
                    msg.arg1 = 100;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    AppLog.error(TAG, e);
                }
                break;
            case 101 :
                try {
                    Message msg = myHandler.obtainMessage();
                    msg.what = flag;
                    msg.obj = resultData.getList();
                    msg.arg1 = resultData.getDatasetSize();
                    msg.arg2 = GetterUtil.get(paramMap.get("startRow"), 1);
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    AppLog.error(TAG, e);
                }
                break;
        }
    }

    private void loadExamMissData(int startRow) {
        ExamMiss e = new ExamMiss();
        e.setStudent(new StudentRecord2());
        e.getStudent().setId(studentId);
        HashMap<String, String> map = new HashMap<>();
        // A start row of zero or below is raised to 1, so both 0 and -5 send "1".
        map.put("startRow", "" + (startRow <= 0 ? 1 : startRow));
        map.put("pageSize", "100");
        // task 101: load the exam miss records
        ThreadManger.exeTask(null, this, 101, false, e, map);
    }

    @Override
    public void onCallbackFromThreadWithFail(int flag, Map<String, String> paramMap, AppException exception) {
        // Uses the exception's message when it is non-blank and otherwise the fixed fallback text;
        // the progress bar is hidden in both cases.
        ToastUtil.showToast(getActivity(), exception != null && StringUtil.isNotBlank(exception.getMessage()) ? exception.getMessage() : "数据加载失败");
        mprogress.setVisibility(View.GONE);
    }

    class MyHandler extends Handler {
        /**
         * A weak reference lets the fragment be garbage-collected while messages are still queued.
         */
        WeakReference<StudentExamInfoFragment> mFragment;

        MyHandler(StudentExamInfoFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StudentExamInfoFragment theFragment = mFragment.get();
            // Messages that arrive after the fragment is gone, or after its activity has begun
            // finishing, are ignored.
            if (theFragment == null || theFragment.getActivity() == null || theFragment.getActivity().isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    case 99 :
                        // Scores are added and the list is refreshed. The miss request starts only here,
                        // so it always follows a successful score load.
                        theFragment.examScoreList.addAll((List<ExamScore>)msg.obj);
                        theFragment.adapter.notifyDataSetChanged();
                        loadExamMissData(1);
                        break;
                    case 101 :
                        List<ExamMiss> missList = (List<ExamMiss>)msg.obj;
                        // Misses are grouped by exam id: three misses with ids A, A and B put the
                        // first two under A and the third under B. A new id gets a fresh list; for
                        // an existing id, the put stores the same list again.
                        for (ExamMiss miss : missList) {
                            List<ExamMiss> list = theFragment.examMissMap.get(miss.getExamId());
                            if (list != null) {
                                list.add(miss);
                            } else {
                                list = new ArrayList<>();
                                list.add(miss);
                            }
                            theFragment.examMissMap.put(miss.getExamId(), list);
                        }
                        theFragment.adapter.notifyDataSetChanged();
                        // The progress bar stays visible until the miss load returns, not just
                        // until the scores arrive.
                        mprogress.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                AppLog.error(TAG, e);
            }
        }
    }

    public final class ViewHolder{
        TextView text01 = null;
        TextView text02 = null;
        TextView text03 = null;
        TextView text04 = null;
        TextView text05 = null;

        LinearLayout missBody = null;
    }

    class MyListAdapter extends BaseAdapter {
        /**
         * Overwritten on every getView call and used only within that call.
         */
        ViewHolder holder;
        Context mContext;
        private List<ExamScore> list = new ArrayList<>();

        public MyListAdapter(Context context, List<ExamScore> list) {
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
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a row when offered one; the holder in the tag avoids repeating the child
            // lookups.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_student_exam_info, null);
                holder = new ViewHolder();
                holder.text01 = (TextView)convertView.findViewById(R.id.listview_student_exam_info_text01);
                holder.text02 = (TextView)convertView.findViewById(R.id.listview_student_exam_info_text02);
                holder.text03 = (TextView)convertView.findViewById(R.id.listview_student_exam_info_text03);
                holder.text04 = (TextView)convertView.findViewById(R.id.listview_student_exam_info_text04);
                holder.text05 = (TextView)convertView.findViewById(R.id.listview_student_exam_info_text05);
                holder.missBody = (LinearLayout) convertView.findViewById(R.id.listview_student_exam_info_missbody);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            // Each text field is set on both branches, so a reused row never keeps the previous
            // item's text.
            if (list.get(position).getArrange() != null && list.get(position).getArrange().getSubject() != null) {
                holder.text01.setText(list.get(position).getArrange().getSubject().getDesc());
            } else {
                holder.text01.setText("");
            }

            if (list.get(position).getArrange() != null) {
                holder.text02.setText(list.get(position).getArrange().getTime());
            } else {
                holder.text02.setText("");
            }

            // examScoreList is the same object as list, because the adapter was built with it, so
            // both index the same score.
            String number = examScoreList.get(position).getNumber();
            number = StringUtil.isBlank(number) ? "" : number;
            holder.text04.setText(number);

            if (examScoreList.get(position).getResult() != null){
                holder.text05.setText(examScoreList.get(position).getResult().getDesc());
            } else {
                holder.text05.setText("");
            }

            // A blank or null field shows as an empty string.
            if(StringUtil.isNotBlank(examScoreList.get(position).getField())){
                if (examScoreList.get(position).getField() != null){
                    // This keeps at most the first two characters.
                    // For example, "ABCD" gives "AB".
                    holder.text03.setText(examScoreList.get(position).getField().substring(0, Math.min(2, examScoreList.get(position).getField().length())));
                } else {
                    holder.text03.setText("");
                }
            } else {
                holder.text03.setText("");
            }

            // Misses are matched to this score through its getId(), which has to equal the exam id
            // used as the map key.
            List<ExamMiss> misslist = examMissMap.get(list.get(position).getId());
            // Clearing the container first stops a reused row from keeping the previous score's
            // miss rows.
            holder.missBody.removeAllViews();
            if (misslist != null && misslist.size() > 0) {
                holder.missBody.setVisibility(View.VISIBLE);
                for (ExamMiss miss : misslist) {
                    // One row is inflated for each miss on every getView call; a miss value that
                    // is null leaves that text as the layout inflated it.
                    View missBody = LayoutInflater.from(mContext).inflate(R.layout.listview_exam_miss_body, null);
                    TextView missText01 = (TextView)missBody.findViewById(R.id.listview_exam_miss_text01);
                    TextView missText02 = (TextView)missBody.findViewById(R.id.listview_exam_miss_text02);
                    TextView missText03 = (TextView)missBody.findViewById(R.id.listview_exam_miss_text03);

                    if (miss.getItem() != null) {
                        missText01.setText(miss.getItem().getName());
                    }
                    if (miss.getCause() != null) {
                        missText02.setText(miss.getCause().getName());
                    }
                    if (miss.getAmount() != null) {
                        // Concatenating with "" turns the amount into its string form.
                        missText03.setText("" + miss.getAmount());
                    }

                    holder.missBody.addView(missBody);
                }
            } else {
                holder.missBody.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
