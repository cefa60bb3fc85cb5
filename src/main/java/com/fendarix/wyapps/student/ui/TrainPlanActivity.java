/*
 * Shows the student's training reservations as a paged list of 20 rows per request, fetched
 * through RequestSender under message type 50. Each response comes back through
 * onCallbackFromThread, which hands it to MyHandler. MyHandler runs on the main looper, which it
 * gets from being built in onCreate. There it either replaces or extends trainReserveList,
 * advances startRow, decides whether the load-more footer is shown, and refreshes the adapter.
 * When the search screen returns, onActivityResult builds a TrainReserve filter and stores it in
 * trainReserve, and later refresh and load-more requests reuse that filter. The isRunning flag
 * keeps refresh and load-more from starting a second request while one is pending.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.ReserveResult;
import com.dravofen.tm.train.domain.ReserveType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Coach;
import unnamed.ApiException;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.NumberUtil;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.StudentRecord2;
import com.dravofen.tm.train.domain.TrainPlan;
import com.dravofen.tm.train.domain.TrainReserve;

public class TrainPlanActivity extends BaseActivity implements XListView.XListViewListener,ResultCallback {
    /**
     * Used as the log tag when MyHandler catches an exception while applying a response.
     */
    private final String TAG = TrainPlanActivity.class.getSimpleName();
    private TrainPlanAdapter adapter;
    private XListView listView = null;
    /**
     * Set to true by onRefresh and onLoadMore before they request, and cleared by every handled
     * message and by the failure callback; the loads from onCreate and onActivityResult do not set
     * it.
     */
    private Boolean isRunning = false;
    /**
     * The total row count reported by the server, which arrives as msg.arg1; it is compared with
     * startRow - 1 to tell whether another page exists.
     */
    private int dataSize;       //数据总条数
    /**
     * The 1-based index of the next row to request, so the number of rows already loaded is
     * startRow - 1; after a first page of 20 it is 21.
     */
    private int startRow;
    private ProgressBar progressBar;
    private ImageView tipImageView;
    private TextView tipTextView;
    private Button trainingAppointmentButton;
    /**
     * The current search filter; null means an unfiltered query, and it is reused by onRefresh and
     * onLoadMore.
     */
    private TrainReserve trainReserve;
    /**
     * Backing data for TrainPlanAdapter; it is mutated only by MyHandler and onActivityResult,
     * each followed by notifyDataSetChanged.
     */
    private List<TrainReserve> trainReserveList= new ArrayList<TrainReserve>();
    private MyHandler myHandler;
    //页面初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_train_plan);

        // The handler must exist before the first request, because the callback posts its results
        // to it.
        myHandler = new MyHandler(this);
        startRow = 1;
        // trainReserve is still null here, so the first page is the unfiltered query starting at
        // row 1.
        loadTrainData(startRow, trainReserve);

        //加载动画
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        final ImageView training_search = (ImageView) findViewById(R.id.training_search);
        ImageView trainBackButton = (ImageView) findViewById(R.id.train_plan_backbtn);
        trainBackButton.setOnClickListener(arg0 -> finish());
        //进入预约培训页面
        ImageView training_apponintment = (ImageView) findViewById(R.id.training_appointment);
        listView = (XListView) findViewById(R.id.train_plan_listview);
        tipImageView = (ImageView) findViewById(R.id.tip_image);
        tipTextView = (TextView) findViewById(R.id.tip);
        trainingAppointmentButton = (Button) findViewById(R.id.training_appointment_button);
        // The header icon and the empty-state button both open the appointment screen with request
        // code 0.
        training_apponintment.setOnClickListener(arg0 -> {
            Intent myIntent = new Intent(TrainPlanActivity.this, TrainingAppointmentActivity.class);
            startActivityForResult(myIntent,0);
        });
        trainingAppointmentButton.setOnClickListener(arg0 -> {
            Intent myIntent = new Intent(TrainPlanActivity.this, TrainingAppointmentActivity.class);
            startActivityForResult(myIntent,0);
        });
        // Pulling to load more is enabled, but the footer stays hidden until MyHandler learns from
        // the server total that more rows exist.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        adapter = new TrainPlanAdapter(this);

        listView.hideFooter();
        listView.setAdapter(adapter);

        // The search screen also uses request code 0; onActivityResult tells its outcomes apart
        // only by result code and data.
        training_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    Intent myIntent = new Intent(TrainPlanActivity.this, TrainPlanSearchActivity.class);
                    startActivityForResult(myIntent,0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED; with no data attached there is no filter to
        // apply, so the list is left as it is.
        if(data==null&&resultCode==0){
            return;
        }
        // Result code 0 with extras is treated as a search: the list is emptied and the spinner
        // shown before the filtered query is sent.
        if (resultCode == 0) {
            if (trainReserveList != null) {
                listView.hideFooter();
                trainReserveList.clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
            }
            String trainDateFrom = data.getStringExtra("trainDateFrom");
            String trainPlanDateFrom = data.getStringExtra("trainPlanDateFrom");
            String trainDateTo = data.getStringExtra("trainDateTo");
            String trainPlanDateTo = data.getStringExtra("trainPlanDateTo");
            String trainDateTime = data.getStringExtra("trainDateTime");
            String coach = data.getStringExtra("coach");
            String trainType = data.getStringExtra("trainType");
            String trainResult = data.getStringExtra("trainResult");
            StudentRecord2 student = StudentApplication.getInstance().getExamStudent();
            Coach coach1 = student.getSummary().getCoach();
            Coach subject2TrainCoach = student.getSummary().getSubject2TrainCoach();
            Coach subject3TrainCoach = student.getSummary().getSubject3TrainCoach();
            trainReserve = new TrainReserve();
            TrainPlan trainPlan = new TrainPlan();
            // The coach is picked by name, in this order: subject-2 coach, then subject-3 coach,
            // then the summary coach. The first match wins, so if the subject-2 and subject-3
            // coaches share a name, the subject-2 coach is used. When nothing matches, the plan
            // has no coach.
            if(coach!=null&&subject2TrainCoach!=null&&coach.equals(subject2TrainCoach.getName())){
                trainPlan.setCoach(subject2TrainCoach);
            }else if(coach!=null&&subject3TrainCoach!=null&&coach.equals(subject3TrainCoach.getName())){
                trainPlan.setCoach(subject3TrainCoach);
            }else if(coach!=null&&coach1!=null&&coach.equals(coach1.getName())){
                trainPlan.setCoach(coach1);
            }
            // When only a start training date is given, it is used as both ends of the range,
            // which makes a single-day range.
            if(StringUtils.isNotEmptyObject(trainDateFrom)){
                trainPlan.setDate(trainDateFrom);
                if(StringUtils.isNotEmptyObject(trainDateTo)){
                    trainPlan.setDate2(trainDateTo);
                }else {
                    trainPlan.setDate2(trainDateFrom);
                }
            }
            // The reservation-time range follows the same rule: a missing end takes the start
            // value.
            if(StringUtils.isNotEmptyObject(trainPlanDateFrom)){
                trainReserve.setReserveTime(trainPlanDateFrom);
                if(StringUtils.isNotEmptyObject(trainPlanDateTo)){
                    trainReserve.setReserveTime2(trainPlanDateTo);
                }else {
                    trainReserve.setReserveTime2(trainPlanDateFrom );
                }
            }
            // The time-slot extra is a dictionary key, which DictionaryUtil turns into the object
            // the plan stores.
            if(StringUtils.isNotEmptyObject(trainDateTime)){
                trainPlan.setTime(DictionaryUtil.getDictionary(trainDateTime));
            }
            if(StringUtils.isNotEmptyObject(trainType)){
                ReserveType reserveType = ReserveType.getReserveType(trainType);
                trainReserve.setType(reserveType);
            }
            if(StringUtils.isNotEmptyObject(trainResult)){
                ReserveResult reserveResult = ReserveResult.getReserveResult(trainResult);
                trainReserve.setResult(reserveResult);
            }
            trainReserve.setPlan(trainPlan);
            // Starting at row 1 makes MyHandler replace the list instead of appending to it.
            loadTrainData(1,trainReserve);
        } else if (resultCode == 1) {
            if (trainReserveList != null) {
                listView.hideFooter();
                trainReserveList.clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
            }
            trainReserve = null;
            loadTrainData(1, null);
        }
    }

    @Override
    public void onCallbackFromThread(int msgType, Map<String, String> params, ResponseData data) {
        // Only message type 50 is forwarded. The startRow sent with the request comes back as
        // arg2, or 1 if it cannot be parsed, so the handler knows whether this is a first page.
        if (msgType == 50) {
            Message msg = myHandler.obtainMessage();
            msg.what = msgType;
            msg.obj = data.getData();
            msg.arg1 = data.getTotal();
            msg.arg2 = NumberUtil.toInt(params.get("startRow"), 1);
            myHandler.sendMessage(msg);
            progressBar.setVisibility(View.GONE);

        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int msgType, Map<String, String> params, ApiException e) {
        isRunning = false;
        progressBar.setVisibility(View.GONE);
        onLoad();
    }

    /**
     * The handler is static and holds only a weak reference, so pending messages do not keep a
     * closed activity alive; messages for a collected or finishing activity are dropped.
     */
    public static class MyHandler extends Handler {
        public WeakReference<TrainPlanActivity> activityRef;

        public MyHandler(TrainPlanActivity container) {
            activityRef = new WeakReference<>(container);
        }

        @Override
        public void handleMessage(Message msg) {
            TrainPlanActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            } else {
                try {
                    activity.isRunning = false;
                    if (msg.what == 50) {
                        // A response to a request that began at row 1 (a new query or a refresh)
                        // replaces the list and resets the counter.
                        if (msg.arg2 == 1) {
                            activity.startRow = 1;
                            activity.trainReserveList.clear();
                        }
                        List<TrainReserve> list = (List<TrainReserve>) msg.obj;
                        // Example: startRow is 21 and 20 rows arrive, so startRow becomes 41,
                        // meaning 40 rows are loaded.
                        activity.startRow += list.size();
                        activity.trainReserveList.addAll(list);
                        // The response's own list is emptied once its rows have been copied into
                        // trainReserveList.
                        list.clear();
                        activity.dataSize = msg.arg1;
                        // Example: total 45 and startRow 41 give 45 > 40, so the footer is shown;
                        // after the last 5 rows startRow is 46, 45 > 45 is false, and the footer
                        // is hidden.
                        if (activity.dataSize > activity.startRow - 1) {
                            activity.listView.showFooter();
                        } else {
                            activity.listView.hideFooter();
                        }
                        activity.adapter.notifyDataSetChanged();
                        activity.onLoad();
                        // With no rows at all, a tip and the appointment button are shown in place
                        // of the list.
                        if(activity.trainReserveList.size()==0){
                            activity.tipImageView.setVisibility(View.VISIBLE);
                            activity.tipTextView.setVisibility(View.VISIBLE);
                            activity.trainingAppointmentButton.setVisibility(View.VISIBLE);
                            activity.trainingAppointmentButton.setClickable(true);
                        }else {
                            activity.tipImageView.setVisibility(View.GONE);
                            activity.tipTextView.setVisibility(View.GONE);
                            activity.trainingAppointmentButton.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception o_O) {
                    Logger.error(activity.TAG, o_O);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    //异步刷新
    @Override
    public void onRefresh() {
        // A refresh restarts from row 1 with the current filter and is ignored while another
        // request is pending.
        if(!isRunning){
            isRunning = true;
            loadTrainData(1, trainReserve);
        }
    }

    //异步加载更多
    @Override
    public void onLoadMore() {
        // Load-more only requests when the server total exceeds the rows loaded so far; otherwise
        // it just stops the loading indicator.
        if (dataSize > startRow - 1) {
            if(!isRunning){
                isRunning = true;
                loadTrainData(startRow, trainReserve);
            }
        } else{
            onLoad();
        }
    }

    //停止加载
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getCurrentTime());
    }

    /**
     * The first argument is the 1-based starting row and the page size is fixed at 20. A null
     * filter selects the plain query, anything else the filter query; both report back to this
     * activity under message type 50.
     */
    private void loadTrainData(int i, TrainReserve trainReserve) {
        Map<String, String> params = new HashMap<>(16);
        params.put("startRow", i + "");
        params.put("pageSize", "20");
        params.put("action", "query");
        if(trainReserve==null){
            RequestSender.queryTrainReserves(TrainPlanActivity.this, this
                    , 50, false, params);
        }else {
            RequestSender.queryTrainReservesByFilter(TrainPlanActivity.this, this, 50,
                    false, trainReserve, params);
        }

    }

    /**
     * Caches the six text views of a row so that recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView appointmentDate;
        public TextView period;
        public TextView coach;
        public TextView type;
        public TextView appointment;
        public TextView result;
    }

    /**
     * Reads trainReserveList directly. getItem returns the position, not the reservation, so
     * callers must index the list themselves.
     */
    public class TrainPlanAdapter extends BaseAdapter {
        public Context context;
        public ViewHolder holder;

        public TrainPlanAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return trainReserveList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row still reports itself as enabled through isEnabled.
         */
        public boolean areAllItemsEnabled() {
            return false;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * A recycled row has all its texts cleared first, so fields that are null for this
         * reservation do not show the previous row's values.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_train_plan, null);
                holder = new ViewHolder();

                holder.appointmentDate = (TextView) convertView.findViewById(R.id.appointment_date);
                holder.period = (TextView) convertView.findViewById(R.id.period);
                holder.coach = (TextView) convertView.findViewById(R.id.coach);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.appointment = (TextView) convertView.findViewById(R.id.appointment);
                holder.result = (TextView) convertView.findViewById(R.id.result);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.appointmentDate.setText("");
                holder.period.setText("");
                holder.coach.setText("");
                holder.type.setText("");
                holder.appointment.setText("");
                holder.result.setText("");
            }
            // Each field is filled only when its source is non-null; a missing plan leaves the
            // date, period and coach blank.
            if (trainReserveList.get(position).getPlan() != null) {
                if(trainReserveList.get(position).getPlan().getDate() != null){
                    holder.appointmentDate.setText(trainReserveList.get(position).getPlan().getDate());
                }
                if(trainReserveList.get(position).getPlan().getTime() != null){
                    holder.period.setText(trainReserveList.get(position).getPlan().getTime().getName());
                }
                if (trainReserveList.get(position).getPlan().getCoach() != null) {
                    holder.coach.setText(trainReserveList.get(position).getPlan().getCoach().getName());
                }
            }
            if (trainReserveList.get(position).getType() != null) {
                holder.type.setText(trainReserveList.get(position).getType().getDesc());
            }
            if (trainReserveList.get(position).getReserveTime() != null) {
                holder.appointment.setText(trainReserveList.get(position).getReserveTime());
            }
            if (trainReserveList.get(position).getResult() != null) {
                holder.result.setText(trainReserveList.get(position).getResult().getDesc());
            }
            // The colour is chosen by comparing the displayed result text with each ReserveResult
            // description. An empty or unrecognised result falls through to gray, the same as
            // NoReply.
            if(ReserveResult.NoReply.getDesc().equals(holder.result.getText().toString())){
                holder.result.setTextColor(Color.GRAY);
            }else  if(ReserveResult.Refuse.getDesc().equals(holder.result.getText().toString())){
                holder.result.setTextColor(Color.RED);
            }else  if(ReserveResult.Arranged.getDesc().equals(holder.result.getText().toString())){
                holder.result.setTextColor(Color.parseColor("#00B7EF"));
            }else  if(ReserveResult.Accept.getDesc().equals(holder.result.getText().toString())){
                holder.result.setTextColor(Color.parseColor("#12CF70"));
            }else {
                holder.result.setTextColor(Color.GRAY);
            }
            return convertView;
        }
    }
}
