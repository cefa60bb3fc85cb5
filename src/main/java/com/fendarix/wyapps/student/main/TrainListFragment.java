/*
 * Shows one training period for the application's current student: a summary row that compares
 * required hours with hours done, then a paged list of training records, where taps open photo
 * screens. onCreate picks the required hours from the student's licence type and the period index,
 * then sends the progress request (code 55). Both its success and its failure callback go on to
 * request the first page of records (code 51). Record responses come back through
 * onCallbackFromThread and are posted to MessageHandler, which replaces or extends trainList and
 * refreshes TrainAdapter, the footer and the progress bar. isRunning blocks pull-to-refresh and
 * load-more while a request is pending, and dataSize holds the server total so load-more knows
 * when to stop.
 */
package com.fendarix.wyapps.student.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.TrainProgress;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.TrainPhotoActivity;
import com.fendarix.wyapps.student.ui.TrainPhotoSummaryActivity;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.NumberFormatUtil;
import unnamed.NumberUtil;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.StudentRecord2;
import unnamed.ToastUtil;
import com.dravofen.tm.train.domain.TrainProgressSum;
import com.dravofen.tm.train.domain.TrainRecord;

public class TrainListFragment extends BaseFragment implements ResultCallback, XListView.XListViewListener {
    /**
     * Log tag used when MessageHandler logs an exception.
     */
    public static final String TAG = TrainListFragment.class.getSimpleName();

    private Activity activity;

    private XListView listView;
    private ProgressBar mProgress;
    private MessageHandler myHandler01;
    private TrainAdapter adapter01;
    private LinearLayout emptyBody;
    /**
     * Total record count from the last records response (response.getTotal()). Load-more and the
     * footer compare it with trainList.size(), so a total of 25 with 10 records held means more
     * pages remain.
     */
    private int dataSize = 0;
    /**
     * Records gathered across pages, in the order the server returned them. Adapter row n (n ≥ 1)
     * shows element n-1, and row 0 is the summary.
     */
    private List<TrainRecord> trainList = new ArrayList<TrainRecord>();

    /**
     * Required hours per category for this period, set once in onCreate from the licence type and
     * index. They stay 0 when the type or the index matches no case, and the summary row subtracts
     * the completed hours from them.
     */
    private double theoryHour;
    private double actionHour;
    private double simulationHour;
    private double assessHour;
    /**
     * Progress summary from request 55. It stays null until that request returns data; while it is
     * null the summary row shows zeros and the photo listeners only show a toast.
     */
    private TrainProgressSum trainSummary = null;
    /**
     * Read from the newInstance argument. It selects both the required hours and the TrainProgress
     * sent with each request; a value outside 1–4 leaves the request's progress unset.
     */
    private int index = 0; // 1阶段1，以此类推
    /**
     * Set when a records request starts. It is cleared in the records success callback and in
     * every failure callback, and onRefresh and onLoadMore start nothing while it is true.
     */
    private boolean isRunning = false;

    private String studentId;

    /**
     * Substrings that setPeriod looks for in a period status description to choose its text
     * colour.
     */
    private String signedLabel = "已签章";
    private String reachedLabel = "已达标";
    private String reportedLabel = "已上报";
    private String notReachedLabel = "未达标";

    /**
     * Puts the period index into the fragment arguments so onCreate can read it back, including
     * when Android recreates the fragment from those arguments.
     */
    public static TrainListFragment newInstance(int index) {
        TrainListFragment fragment = new TrainListFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public TrainListFragment() {}

    public Activity getHostActivity() {
        return this.activity;
    }

    public TrainAdapter getListAdapter() {
        return this.adapter01;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSizeNew) {
        this.dataSize = dataSizeNew;
    }

    public LinearLayout getEmptyBody() {
        return this.emptyBody;
    }

    public XListView getListView() {
        return listView;
    }

    public ProgressBar getProgressBar() {
        return this.mProgress;
    }

    public TrainProgressSum getStps() {
        return this.trainSummary;
    }

    public List<TrainRecord> getTrainList() {
        return trainList;
    }

    /**
     * Ends both the pull-to-refresh and the load-more animations and stamps the refresh time.
     * Called after each records response, after a records failure, and when load-more finds
     * nothing left.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getCurrentTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be non-null here, so the fragment has to be built through
        // newInstance.
        index = getArguments().getInt("index");
        activity = getActivity();

        // The student comes from the application object. If it is null, all hours stay 0,
        // studentId stays null and no request is sent.
        StudentApplication app = (StudentApplication)getActivity().getApplication();
        StudentRecord2 student = app.getExamStudent();
        if (student!=null){
            studentId = student.getId();
            // required training time of each period, by driving licence type
            if (StringUtils.isNotEmpty(student.getApplyAllowDriveCarType())){
                // The outer switch chooses a table by licence type and the inner switch chooses
                // the period. For example, a B2 student in period 2 needs 0 theory, 3120 action,
                // 60 simulation and 60 assess.
                switch (student.getApplyAllowDriveCarType()){
                    case A1:    //不加break，共用代码
                    case A2:
                    case B1:
                        switch (index) {
                            case 1:
                                theoryHour = 600.0;
                                actionHour = 0;
                                simulationHour = 0;
                                assessHour = 0;
                                break;
                            case 2:
                                theoryHour = 0;
                                actionHour = 2040.0;
                                simulationHour = 60.0;
                                assessHour = 60.0;
                                break;
                            case 3:
                                theoryHour = 960.0;
                                actionHour = 960.0;
                                simulationHour = 180.0;
                                assessHour = 60.0;
                                break;
                            case 4:
                                theoryHour = 600.0;
                                actionHour = 0;
                                simulationHour = 0;
                                assessHour = 0;
                                break;
                        }
                        break;
                    case B2:
                        switch (index) {
                            case 1:
                                theoryHour = 720.0;
                                actionHour = 0;
                                simulationHour = 0;
                                assessHour = 0;
                                break;
                            case 2:
                                theoryHour = 0;
                                actionHour = 3120.0;
                                simulationHour = 60.0;
                                assessHour = 60.0;
                                break;
                            case 3:
                                theoryHour = 1200.0;
                                actionHour = 1680.0;
                                simulationHour = 180.0;
                                assessHour = 60.0;
                                break;
                            case 4:
                                theoryHour = 600.0;
                                actionHour = 0;
                                simulationHour = 0;
                                assessHour = 0;
                                break;
                        }
                        break;
                    // C1 and C2 differ only in period 2 action hours (675 against 585), and
                    // neither needs assess hours in any period.
                    case C1:
                        switch (index) {
                            case 1:
                                theoryHour = 540.0;
                                actionHour = 0;
                                simulationHour = 0;
                                assessHour = 0;
                                break;
                            case 2:
                                theoryHour = 0;
                                actionHour = 675.0;
                                simulationHour = 45.0;
                                assessHour = 0;
                                break;
                            case 3:
                                theoryHour = 0;
                                actionHour = 945.0;
                                simulationHour = 135.0;
                                assessHour = 0;
                                break;
                            case 4:
                                theoryHour = 450.0;
                                actionHour = 0;
                                simulationHour = 0;
                                assessHour = 0;
                                break;
                        }
                        break;
                    case C2:
                        switch (index) {
                            case 1:
                                theoryHour = 540.0;
                                actionHour = 0;
                                simulationHour = 0;
                                assessHour = 0;
                                break;
                            case 2:
                                theoryHour = 0;
                                actionHour = 585.0;
                                simulationHour = 45.0;
                                assessHour = 0;
                                break;
                            case 3:
                                theoryHour = 0;
                                actionHour = 945.0;
                                simulationHour = 135.0;
                                assessHour = 0;
                                break;
                            case 4:
                                theoryHour = 450.0;
                                actionHour = 0;
                                simulationHour = 0;
                                assessHour = 0;
                                break;
                        }
                        break;
                }
            }
        }

        // The handler is created before the first request so the records callback has somewhere to
        // post. Loading starts only when there is a student and no summary is held yet.
        this.myHandler01 = new MessageHandler(this);
        if (student!=null) {
            studentId = student.getId();
            if (trainSummary == null) {
                loadTrainProgressData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_train_list, null);
        mProgress = (ProgressBar) view.findViewById(R.id.progressbar);
        listView = (XListView) view.findViewById(R.id.fragment_train_list_listview);

        // A cache colour hint of 0 stops the list from drawing a solid background while scrolling.
        // Load-more is always enabled, while the footer's visibility follows whether more records
        // remain.
        listView.setCacheColorHint(0);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        adapter01 = new TrainAdapter(getActivity());
        listView.setAdapter(adapter01);
        // If the view is recreated after data was already loaded, the footer and spinner follow
        // the kept trainList and dataSize instead of starting blank.
        if (dataSize > trainList.size()) {
            listView.showFooter();
        } else {
            listView.hideFooter();
        }

        if (trainList.size() == 0) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }
        // Without a student id no request was sent, so no callback would ever hide the spinner.
        if (studentId == null) {
            mProgress.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Click positions run two ahead of trainList indices. Positions 0 and 1 are
                // ignored, position p opens record p-2 (position 2 is the first record), and
                // positions beyond size+1 are also ignored.
                if(position==0 || position==1 || position>(getTrainList().size()+1))
                    return;

                TrainRecord itemResult = (TrainRecord) getTrainList().get(position-2);
                // A record whose photo count is null, zero or less, or exactly 100 shows the
                // no-photo toast instead of opening the photo screen.
                if(itemResult.getPhotoAmount()==null || itemResult.getPhotoAmount()<=0 || itemResult.getPhotoAmount()==100){
                    ToastUtil.show(TrainListFragment.this.getHostActivity(), "暂无照片");
                    return;
                }
                String trainId = itemResult.getId();
                Intent intent = new Intent(TrainListFragment.this.getActivity(), TrainPhotoActivity.class);
                intent.putExtra("trainId", trainId);
                // Every extra except trainId is added only when the record has a student. Missing
                // times and a missing progress are sent as empty strings.
                if(itemResult.getStudent()!=null){
                    intent.putExtra("studentName", itemResult.getStudent().getName());

                    intent.putExtra("CoachCertName", itemResult.getCoachCertName());
                    if(itemResult.getBeginTime()!=null) {
                        intent.putExtra("beginTime", itemResult.getBeginTime());
                    }else{
                        intent.putExtra("beginTime", "");
                    }
                    if(itemResult.getEndTime()!=null) {
                        intent.putExtra("endTime", itemResult.getEndTime());
                    }else{
                        intent.putExtra("endTime", "");
                    }
                    if(itemResult.getProgress()!=null){
                        intent.putExtra("progress", itemResult.getProgress().getDesc());
                    }else{
                        intent.putExtra("progress", "");
                    }
                }
                startActivity(intent);
            }

        });

        return view;
    }

    /**
     * 加载培训记录数据
     *
     * @param start
     *            从start条开始加载
     */
    private void loadTrainRecordData(int start) {
        // Marks a request as pending; the records callbacks clear the flag again.
        isRunning = true;

        // The query object also acts as the filter: the student id plus the TrainProgress of this
        // period.
        TrainRecord trainCond = new TrainRecord();
        trainCond.setStudent(new StudentRecord2());
        trainCond.getStudent().setId(studentId);
        switch (index) {
            case 1:
                trainCond.setProgress(TrainProgress.Period1);
                break;
            case 2:
                trainCond.setProgress(TrainProgress.Period2);
                break;
            case 3:
                trainCond.setProgress(TrainProgress.Period3);
                break;
            case 4:
                trainCond.setProgress(TrainProgress.Period4);
                break;
            default:
                break;
        }

        Map<String, String> options = new HashMap<String, String>(16);
        // startRow is 1-based, and 0 or a negative value is raised to 1, so a first load and
        // refreshData both fetch rows 1–10. The handler clears trainList only when startRow is 1,
        // so page 1 replaces the list and later pages append to it.
        if (start <= 0) {
            start = 1;
        }
        options.put("startRow", "" + start);
        options.put("pageSize", "10");
        // Request code 51 marks record pages in both the success and the failure callback.
        RequestSender.send(null,
                this, 51,
                false, trainCond, options);
    }
    // 第一步：加载培训进度
    private void loadTrainProgressData() {

        // Asks for one summary row (startRow 1, pageSize 1) for this student and period under
        // request code 55. The callback keeps only element 0 and then loads the records, which
        // makes this the first step of every full refresh.
        TrainProgressSum trainProgressSum = new TrainProgressSum();
        trainProgressSum.setStudent(new StudentRecord2());
        trainProgressSum.getStudent().setId(studentId);
        switch (index) {
            case 1:
                trainProgressSum.setProgress(TrainProgress.Period1);
                break;
            case 2:
                trainProgressSum.setProgress(TrainProgress.Period2);
                break;
            case 3:
                trainProgressSum.setProgress(TrainProgress.Period3);
                break;
            case 4:
                trainProgressSum.setProgress(TrainProgress.Period4);
                break;
            default:
                break;
        }

        Map<String, String> options = new HashMap<String, String>(16);
        options.put("startRow", "1");
        options.put("pageSize", "1");
        RequestSender.send(null,
                this, 55,
                false, trainProgressSum, options);
    }

    /**
     * Holds the views of one inflated row. Each row layout contains both a summary body and a
     * record body, and getView shows one of them.
     */
    public final class ViewHolder {

        public LinearLayout summaryBody;
        public LinearLayout recordBody;
        public TextView dateText = null;
        public TextView itemText = null;
        public TextView coachText = null;
        public TextView hourText = null;
        public TextView photoText = null;
    }

    /**
     * Adapter with one extra row in front: position 0 is the progress summary and position n shows
     * trainList.get(n-1). getCount is therefore size + 1, and an empty list still shows the
     * summary.
     */
    public class TrainAdapter extends BaseAdapter {

        public ViewHolder viewHolder;

        public Context context;

        public TrainAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return getTrainList().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; the click handler reads trainList directly
            // instead of using getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled. A row is inflated and its holder stored as the tag only when
            // convertView is null; otherwise the stored holder is reused.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                convertView = inflater.inflate(
                        R.layout.listview_train_list_body, null);

                viewHolder = new ViewHolder();
                // 获取控件对象
                viewHolder.dateText = (TextView) convertView
                        .findViewById(R.id.listview_train_list_text01);
                viewHolder.itemText = (TextView) convertView
                        .findViewById(R.id.listview_train_list_text02);
                viewHolder.coachText = (TextView) convertView
                        .findViewById(R.id.listview_train_list_text03);
                viewHolder.hourText = (TextView) convertView
                        .findViewById(R.id.listview_train_list_text04);
                viewHolder.photoText = (TextView) convertView
                        .findViewById(R.id.listview_train_list_text05);
                viewHolder.summaryBody = (LinearLayout) convertView.findViewById(R.id.train_summary_body);
                viewHolder.recordBody = (LinearLayout) convertView.findViewById(R.id.train_record_body);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The colour is reset first because a recycled row may still carry the highlight set
            // for an earlier record that had photos.
            viewHolder.photoText.setTextColor(Color.BLACK);
            //显示详细信息界面
            if(position==0){
                viewHolder.summaryBody.setVisibility(View.VISIBLE);
                viewHolder.recordBody.setVisibility(View.GONE);

                // The summary is bound again each time row 0 is drawn, so notifyDataSetChanged
                // after new data also redraws the hour figures.
                initTrainSummary(viewHolder.summaryBody);
            }else{
                viewHolder.summaryBody.setVisibility(View.GONE);
                viewHolder.recordBody.setVisibility(View.VISIBLE);

                if(getTrainList().get(position-1).getTrainDate()!=null){
                    // substring(2) drops the first two characters, so "abcdefgh" is shown as
                    // "cdefgh"; the date string must therefore have at least two characters.
                    viewHolder.dateText.setText(
                            getTrainList().get(position-1).getTrainDate().substring(2));
                }else{
                    viewHolder.dateText.setText("");
                }
                if(getTrainList().get(position-1).getTrainItem()!=null) {
                    viewHolder.itemText.setText(
                            getTrainList().get(position-1).getTrainItem().getName());
                }else{
                    viewHolder.itemText.setText("");
                }
                if(getTrainList().get(position-1).getCoach()!=null) {
                    viewHolder.coachText.setText(
                            getTrainList().get(position-1).getCoach().getName());
                }else{
                    viewHolder.coachText.setText("");
                }
                viewHolder.hourText.setText(
                        getTrainList().get(position-1).getTrainHour());
                // A positive photo count gets the highlight colour on the photo column. Only the
                // click handler also treats a count of 100 as having no photos.
                if(getTrainList().get(position-1).getPhotoAmount()!=null && getTrainList().get(position-1).getPhotoAmount()>0){
                    viewHolder.photoText.setTextColor(Color.parseColor("#0674D6"));
                }else{
                    viewHolder.photoText.setTextColor(Color.BLACK);
                }
            }

            return convertView;
        }
    }

    /**
     * @description :MessageHandler负责接收子线程的消息，可以对UI界面进行更新
     */
    public class MessageHandler extends Handler {

        /**
         * handleMessage reaches the fragment through this reference and does nothing once the
         * reference has been cleared.
         */
        public WeakReference<TrainListFragment> fragmentRef;

        public MessageHandler(TrainListFragment fragment) {
            fragmentRef = new WeakReference<TrainListFragment>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) { // 处理消息
            super.handleMessage(msg);
            TrainListFragment listFragment = fragmentRef.get();
            // Messages that arrive when the activity is gone or finishing, or before onCreateView
            // has made the adapter, are dropped, and their data is not kept.
            if (listFragment == null || listFragment.getActivity() == null
                    || listFragment.getListAdapter() == null
                    || listFragment.getActivity().isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    case 51:
                        // 如果是刷新，请把数据清除了
                        if (msg.arg2 == 1) {
                            listFragment.getTrainList().clear();
                        }
                        // arg1 is the server total. For example, a total of 25 after one page of
                        // 10 keeps the footer shown until 25 records are held.
                        listFragment.setDataSize(msg.arg1);
                        // msg.obj is the response's data list, cast without a check to a list of
                        // TrainRecord.
                        listFragment.getTrainList().addAll((List<TrainRecord>)msg.obj);

                        if (getDataSize() > listFragment.getTrainList().size()) {
                            listFragment.getListView().showFooter();
                        } else {
                            listFragment.getListView().hideFooter();
                        }

                        listFragment.getListAdapter().notifyDataSetChanged();


                        // onLoad, getEmptyBody and getProgressBar here act on the fragment
                        // instance that owns this handler.
                        onLoad();
                        // emptyBody is only looked up once the summary row has been bound, so it
                        // can still be null here.
                        if (getEmptyBody() != null) {
                            if (listFragment.getTrainList().size() == 0) {
                                getEmptyBody().setVisibility(View.VISIBLE);
                            }else{
                                getEmptyBody().setVisibility(View.GONE);
                            }
                        }
                        if (msg.arg1 == 0) {
                            // 处理如果进来无数据处理状况
                            getProgressBar().setVisibility(View.GONE);
                        }
                        getProgressBar().setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                // Any exception while updating the UI is logged, and the message is dropped.
                Logger.error(TAG, ex);
            }
        }
    }

    /**
     * The checks run in order and the first match wins: signed, then reached, then reported, and
     * otherwise the fallback colour. period must not be null.
     */
    private void setPeriod(String period,TextView tv){
        if (period.contains(signedLabel)){
            tv.setTextColor(Color.parseColor("#12CF70"));
            tv.setText(period);
        }else if (period.contains(reachedLabel)){
            tv.setTextColor(Color.RED);
            tv.setText(period);
        }else if(period.contains(reportedLabel)){
            tv.setTextColor(Color.parseColor("#0674D6"));
            tv.setText(period);
        }else{
            tv.setTextColor(Color.parseColor("#898888"));
            tv.setText(period);
        }
    }

    /**
     * Fills the summary row: required hours from the fields, completed hours from trainSummary,
     * and remaining = required − completed, shown in red when positive. For example, B1 period 3
     * theory needs 960; with 900 done the remaining 60 is red, and with 1000 done -40 keeps its
     * colour. It also captures emptyBody from this row and attaches the four photo listeners.
     */
    public void initTrainSummary(View view){
        // Stored for MessageHandler, which shows or hides it after each records response.
        emptyBody = (LinearLayout) view.findViewById(R.id.train_list_empty_body);

        final TextView state = (TextView) view.findViewById(R.id.state_tv);
        final TextView theoryNeedTv = (TextView) view.findViewById(R.id.train_theory_need);
        final TextView theoryDoneTv = (TextView) view.findViewById(R.id.train_theory_done);
        final TextView theoryNoDoneTv = (TextView) view.findViewById(R.id.train_theory_no_done);
        final TextView actionNeedTv = (TextView) view.findViewById(R.id.train_action_need);
        final TextView actionDoneTv = (TextView) view.findViewById(R.id.train_action_done);
        final TextView actionNoDoneTv = (TextView) view.findViewById(R.id.train_action_no_done);
        final TextView simulationNeedTv = (TextView) view.findViewById(R.id.train_simulation_need);
        final TextView simulationDoneTv = (TextView) view.findViewById(R.id.train_simulation_done);
        final TextView simulationNoDoneTv = (TextView) view.findViewById(R.id.train_simulation_no_done);
        final TextView assessNeedTv = (TextView) view.findViewById(R.id.train_assess_need);
        final TextView assessDoneTv = (TextView) view.findViewById(R.id.train_assess_done);
        final TextView assessNoDoneTv = (TextView) view.findViewById(R.id.train_assess_no_done);

        theoryNeedTv.setText(NumberFormatUtil.format(theoryHour));
        actionNeedTv.setText(NumberFormatUtil.format(actionHour));
        simulationNeedTv.setText(NumberFormatUtil.format(simulationHour));
        assessNeedTv.setText(NumberFormatUtil.format(assessHour));

        LinearLayout theoryPhotoBtn = (LinearLayout) view.findViewById(R.id.train_list_theory_body);
        LinearLayout actionPhotoBtn = (LinearLayout) view.findViewById(R.id.train_list_action_body);
        LinearLayout simulationPhotoBtn = (LinearLayout) view.findViewById(R.id.train_list_simulation_body);
        LinearLayout assessPhotoBtn = (LinearLayout) view.findViewById(R.id.train_list_assess_body);
        TextView theoryPhoto = (TextView) view.findViewById(R.id.theory_photo_tv);
        TextView actionPhoto = (TextView) view.findViewById(R.id.action_photo_tv);
        TextView simulationPhoto = (TextView) view.findViewById(R.id.simulation_photo_tv);
        TextView assessPhoto = (TextView) view.findViewById(R.id.assess_photo_tv);

        if(trainSummary!=null) {
            theoryDoneTv.setText(NumberFormatUtil.format(trainSummary.getTheoryHour()));
            theoryNoDoneTv.setText(NumberFormatUtil.format(theoryHour - trainSummary.getTheoryHour()));
            if (theoryHour-trainSummary.getTheoryHour()>0){
                theoryNoDoneTv.setTextColor(Color.RED);
            }

            actionDoneTv.setText(NumberFormatUtil.format(trainSummary.getActionHour()));
            actionNoDoneTv.setText(NumberFormatUtil.format(actionHour - trainSummary.getActionHour()));
            if (actionHour-trainSummary.getActionHour()>0){
                actionNoDoneTv.setTextColor(Color.RED);
            }

            simulationDoneTv.setText(NumberFormatUtil.format(trainSummary.getAnalogHour()));
            simulationNoDoneTv.setText(NumberFormatUtil.format(simulationHour - trainSummary.getAnalogHour()));
            if (simulationHour-trainSummary.getAnalogHour()>0){
                simulationNoDoneTv.setTextColor(Color.RED);
            }

            assessDoneTv.setText(NumberFormatUtil.format(trainSummary.getAssessHour()));
            assessNoDoneTv.setText(NumberFormatUtil.format(assessHour - trainSummary.getAssessHour()));
            if (assessHour-trainSummary.getAssessHour()>0){
                assessNoDoneTv.setTextColor(Color.RED);
            }

            // The status label comes from the student summary's flag for this period. Each step of
            // the chain is checked with isNotEmpty, and the label is left untouched if any step is
            // missing.
            switch (index){
                case 1:
                    if (StringUtils.isNotEmpty(trainSummary.getStudent()) && StringUtils.isNotEmpty(trainSummary.getStudent().getSummary())
                            && StringUtils.isNotEmpty(trainSummary.getStudent().getSummary().getPeriod1IsFull())){
                        setPeriod(trainSummary.getStudent().getSummary().getPeriod1IsFull().getDesc(),state);
                    }
                    break;
                case 2:
                    if (StringUtils.isNotEmpty(trainSummary.getStudent()) && StringUtils.isNotEmpty(trainSummary.getStudent().getSummary())
                            && StringUtils.isNotEmpty(trainSummary.getStudent().getSummary().getPeriod2IsFull())){
                        setPeriod(trainSummary.getStudent().getSummary().getPeriod2IsFull().getDesc(),state);
                    }
                    break;
                case 3:
                    if (StringUtils.isNotEmpty(trainSummary.getStudent()) && StringUtils.isNotEmpty(trainSummary.getStudent().getSummary())
                            && StringUtils.isNotEmpty(trainSummary.getStudent().getSummary().getPeriod3IsFull())){
                        setPeriod(trainSummary.getStudent().getSummary().getPeriod3IsFull().getDesc(),state);
                    }
                    break;
                case 4:
                    if (StringUtils.isNotEmpty(trainSummary.getStudent()) && StringUtils.isNotEmpty(trainSummary.getStudent().getSummary())
                            && StringUtils.isNotEmpty(trainSummary.getStudent().getSummary().getPeriod4IsFull())){
                        setPeriod(trainSummary.getStudent().getSummary().getPeriod4IsFull().getDesc(),state);
                    }
                    break;
                default:
                    break;
            }

        }else{
            // With no summary yet, completed hours show as 0 and remaining equals the required
            // hours, with no red colouring.
            theoryDoneTv.setText(NumberFormatUtil.format(0.0));
            theoryNoDoneTv.setText(NumberFormatUtil.format(theoryHour - 0.0));

            actionDoneTv.setText(NumberFormatUtil.format(0.0));
            actionNoDoneTv.setText(NumberFormatUtil.format(actionHour - 0.0));

            simulationDoneTv.setText(NumberFormatUtil.format(0.0));
            simulationNoDoneTv.setText(NumberFormatUtil.format(simulationHour - 0.0));

            assessDoneTv.setText(NumberFormatUtil.format(0.0));
            assessNoDoneTv.setText(NumberFormatUtil.format(assessHour - 0.0));
        }

        // Codes 1–4 stand for theory, action, simulation and assess and are passed on as the
        // TrainItemType extra.
        theoryPhoto.setOnClickListener(new PhotoClickListener(1));
        actionPhoto.setOnClickListener(new PhotoClickListener(2));
        simulationPhoto.setOnClickListener(new PhotoClickListener(3));
        assessPhoto.setOnClickListener(new PhotoClickListener(4));
    }

    public class PhotoClickListener implements View.OnClickListener{
        public int viewType;

        public PhotoClickListener(int viewType){
            super();
            this.viewType = viewType;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(TrainListFragment.this.getActivity(), TrainPhotoSummaryActivity.class);
            // With no summary only a toast is shown, and the intent built above is not used. The
            // summary's student is assumed to be non-null below.
            if(getStps()==null){
                ToastUtil.show(TrainListFragment.this.getActivity(), "暂时没有您的培训记录");
                return;
            }
            StudentRecord2 student = getStps().getStudent();
            intent.putExtra("studentName", student.getName());
            intent.putExtra("studentId", student.getId());
            if(getStps().getProgress()!=null){
                intent.putExtra("progress", getStps().getProgress().getDesc());
            }
            intent.putExtra("TrainItemType", viewType);
            startActivity(intent);
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from the progress request, which then reloads records from
        // row 1 and so replaces the list.
        if (!isRunning) {
            isRunning = true;
            loadTrainProgressData();
        }
    }

    @Override
    public void onLoadMore() {
        // Another page is requested only while the server total is larger than what is held. start
        // is the next 1-based row, so with 20 of 25 held, start is 21. Otherwise only the
        // load-more animation is stopped.
        if (dataSize > getTrainList().size()) {
            if (!isRunning) {
                isRunning = true;
                int start = getTrainList().size() + 1;
                loadTrainRecordData(start);
            }
        } else {
            onLoad();
        }
    }

    public void refreshData() {
        // Reloads only the first records page, does not read the progress summary again, and does
        // not check isRunning first.
        loadTrainRecordData(1);
    }

    @Override
    public void onCallbackFromThread(int what, Map<String, String> options, ResponseData response) {
        // A progress response stores the first data element and then asks for the first records
        // page. A records response is packed into a Message (code, data, total, startRow) for the
        // handler, which updates the views.
        switch (what) {
            case 55:
                // A null or empty data list keeps the previous summary.
                if(response.getData()!=null && response.getData().size()>0){
                    trainSummary = (TrainProgressSum) response.getData().get(0);
                }
                loadTrainRecordData(1);
                break;
            case 51:
                // isRunning is cleared here, before the handler updates the list.
                isRunning = false;
                if(myHandler01!=null){
                    Message msg = myHandler01.obtainMessage();
                    msg.what = what;
                    msg.obj = response.getData();
                    msg.arg1 = response.getTotal();
                    // startRow is parsed back from the request options, with 1 as the fallback, so
                    // the handler can tell a first page from a later one.
                    msg.arg2 = NumberUtil.parseInt(options.get("startRow"), 1);
                    myHandler01.sendMessage(msg);
                }

                break;
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int what, Map<String, String> options, ApiException response) {
        // isRunning is cleared for every failed request. A failed progress request still loads the
        // records, so the list appears without a summary, and a failed records request stops the
        // refresh animations.
        isRunning = false;

        switch (what) {
            case 55:
                loadTrainRecordData(1);
                break;
            case 51:
                onLoad();
                break;
            default:
                break;
        }
        if(response!=null){
            // The error toast is shown only while the activity exists and is not finishing; the
            // spinner below is hidden in every case.
            if (getActivity() != null && !getActivity().isFinishing()) {
                response.makeToast(getActivity());
            }
        }
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

}
