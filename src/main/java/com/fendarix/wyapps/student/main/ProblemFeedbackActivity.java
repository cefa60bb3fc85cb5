/*
 * Shows a paged list of device problem reports fetched from the server and lets the user refresh,
 * page, filter, open, edit or delete them. loadData builds a DeviceReport query and sends it as
 * request 4105. onCallbackFromThread receives both page replies and delete replies on that same
 * code and tells them apart by the "action" entry in the request params. The fields
 * deviceReportList, startRow, dataSize and isRunning are shared by the pull-to-refresh, load-more
 * and delete paths, and each reply brings them back in step. The add, search and edit screens
 * report back through onActivityResult with result code 2, which clears the list and reloads from
 * row 1.
 */
package com.fendarix.wyapps.student.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.security.UserType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.SwipeMenuLayout;
import com.fendarix.wyapps.student.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.DateUtil;
import com.dravofen.apps.domain.DeviceReport;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Acts as the result callback for its own server requests and as the listener for the list's
 * pull-to-refresh and load-more gestures.
 */
public class ProblemFeedbackActivity extends BaseActivity implements ResultCallback,XListView.XListViewListener{
    public static final String TAG = "ProblemFeedbackActivity";
    private XListView mListView;
    private ProgressBar mProgressbar;
    private RelativeLayout noRecord;
    private ReportAdapter adapter;
    /**
     * Set while a refresh or load-more request is outstanding so that a second gesture does not
     * send an overlapping request; onLoad clears it.
     */
    private boolean isRunning;
    private List<DeviceReport> deviceReportList=new ArrayList<DeviceReport>();
    /**
     * 1-based index of the next row to request; after each reply it becomes list size plus one, so
     * 10 loaded rows give 11.
     */
    private int startRow=1;
    /**
     * Total row count reported by the server, compared with the loaded count to decide whether
     * load-more stays visible; it is also cached in the application under TAG.
     */
    private int dataSize = 0;
    private ImageView add;
    private boolean isRefresh;//是否刷新
    /**
     * Filter labels returned by the search screen; when null or empty, loadData sends no filter
     * for them.
     */
    private String type;
    private String yesOrNo;
    private int deletePosition;
    private StudentApplication studentApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_feedback);
        studentApplication = (StudentApplication) this.getApplication();
        initView();
    }

    private void initView() {
        mListView = (XListView)findViewById(R.id.feedback_listview);
        mProgressbar = (ProgressBar)findViewById(R.id.progressbar);
        noRecord = (RelativeLayout)findViewById(R.id.on_record);
        Button feedback_but = (Button)findViewById(R.id.feedback_but);
        // The adapter created below wraps this same list object, so rows added by the reply appear
        // once notifyDataSetChanged runs.
        loadData(startRow);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setCacheColorHint(0);
        adapter = new ReportAdapter(this, deviceReportList);
        mListView.setAdapter(adapter);
        // The spinner shows while the list is empty; the reply or failure callback hides it again.
        if(deviceReportList.size() == 0){
            mProgressbar.setVisibility(View.VISIBLE);
        }else{
            mProgressbar.setVisibility(View.GONE);
        }
        if (dataSize > deviceReportList.size()) {
            mListView.showLoadMore();
        } else {
            mListView.hideLoadMore();
        }
        // Reads the total cached in the application by an earlier visit to this screen; the next
        // page reply overwrites it.
        dataSize = studentApplication.getDataSize(TAG);
        ImageView feedback_back = (ImageView)findViewById(R.id.feedback_back);
        feedback_back.setOnClickListener(new View.OnClickListener() {               
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add = (ImageView) findViewById(R.id.feedback_add);
        add.setOnClickListener(new View.OnClickListener() {              
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProblemFeedbackActivity.this, ProblemAddActivity.class);
                // Request code 1 is the add screen; a result code of 2 from it triggers a full
                // reload.
                startActivityForResult(intent, 1);
            }
        });
        ImageView feedback_search = (ImageView)findViewById(R.id.feedback_search);
        feedback_search.setOnClickListener(new View.OnClickListener() {              
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProblemFeedbackActivity.this, ProblemSearchActivity.class);
                // Request code 2 is the search screen, whose "type" and "yesOrNo" extras become
                // the new filters.
                startActivityForResult(intent, 2);
            }
        });
        feedback_but.setOnClickListener(new View.OnClickListener() {             
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProblemFeedbackActivity.this, ProblemAddActivity.class);
                // Starts the same add flow as the plus icon, so it shares request code 1.
                startActivityForResult(intent, 1);
            }
        });
    }
    /**
     * Ends both list gestures, releases the isRunning guard and stamps the refresh time; it runs
     * after every page reply and every page failure.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        isRunning = false;
        mListView.setRefreshTime(DateUtil.getCurrentTime());
    }

    /**
     * Sends request 4105 with the given 1-based startRow and a fixed page size of 10, so startRow
     * 11 asks for the second page.
     */
    public void loadData(int startRow) {
        DeviceReport deviceReport = new DeviceReport();
        // Users other than the system admin type only get their own reports, because their user id
        // is set on the query.
        if(AppContext.userType != UserType.SysAdmin.getCode()){
            deviceReport.setUserId(AppContext.userId);
        }
        // Maps the chosen user-type label to the numeric code the query carries, for example 教练
        // becomes "3"; a label matching none of these strings leaves the user type unset.
        if(StringUtils.isNotEmpty(type)){
            if("管理员".equals(type)){
                deviceReport.setUserType("1");;
            }
            if("会员".equals(type)){
                deviceReport.setUserType("2");;
            }
            if("教练".equals(type)){
                deviceReport.setUserType("3");;
            }
            if("普通员工".equals(type)){
                deviceReport.setUserType("4");;
            }
            if("线下代理".equals(type)){
                deviceReport.setUserType("10");;
            }
            if("线上渠道".equals(type)){
                deviceReport.setUserType("66");;
            }
            if("系统管理员".equals(type)){
                deviceReport.setUserType("88");;
            }
            if("其他".equals(type)){
                deviceReport.setUserType("99");;
            }
        }
        // Only the label 是 filters on resolved (Y); any other non-empty label, such as 否, filters
        // on unresolved (N).
        if(StringUtils.isNotEmpty(yesOrNo)){
            if("是".equals(yesOrNo)){
                deviceReport.setStatus(YesNoType.Y);
            }else{
                deviceReport.setStatus(YesNoType.N);
            }
        }
        // No "action" entry is put here, which is how the callback tells a page reply apart from a
        // delete reply.
        Map<String,String> params = new HashMap<String,String>(16);
        params.put("startRow", startRow+"");
        params.put("pageSize", "10");
        RequestSender.sendRequest(this, this, 4105, false, deviceReport,params);
    }

    /**
     * Each of the three handled cases clears the list, shows the spinner and reloads from row 1;
     * the search case stores the new filters first. Any other pair of request and result codes is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == 2){
            deviceReportList.clear();
            mListView.hideLoadMore();
            adapter.notifyDataSetChanged();
            mProgressbar.setVisibility(View.VISIBLE);
            loadData(1);
        }else if (requestCode == 2 && resultCode == 2) {
            Bundle bundle = data.getExtras();
            // Both filters are replaced together, so a field left empty in the search screen
            // removes that filter.
            type = bundle.getString("type");
            yesOrNo = bundle.getString("yesOrNo");
            deviceReportList.clear();
            mListView.hideLoadMore();
            mProgressbar.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            loadData(1);
        }else if(requestCode == 3 && resultCode == 2){
            deviceReportList.clear();
            mListView.hideLoadMore();
            adapter.notifyDataSetChanged();
            mProgressbar.setVisibility(View.VISIBLE);
            loadData(1);
        }
    }

    /**
     * A delete reply's first list element is a string, and one starting with OK counts as success;
     * any other text is shown to the user as the message. A page reply is appended, or replaces
     * the rows when a pull-to-refresh is pending.
     */
    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, ResponseData responseData) {
        String action = params.get("action");
        if (requestCode == 4105) {
            if ("delete".equals(action)) {
                String str = (String) responseData.getList().get(0);
                // The length check keeps substring from throwing on a reply shorter than two
                // characters.
                if(str.length()>=2 && "OK".equals(str.substring(0, 2))){
                    Toast.makeText(this, "删除成功！", Toast.LENGTH_LONG).show();
                    // The reply names the report its own request deleted, so two deletes sent
                    // before the first reply each remove their own row.
                    DeviceReport deleted = new DeviceReport();
                    deleted.setId(params.get("id"));
                    deviceReportList.remove(deleted);
                    // The server total and the next start row shrink with the list: 10 loaded of
                    // 25 becomes 9 of 24, and the next page starts at row 10.
                    dataSize--;
                    startRow = deviceReportList.size()+1;
                    if (deviceReportList.size() == 0) {
                        noRecord.setVisibility(View.VISIBLE);
                    } else {
                        noRecord.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();  
                }else{
                    ToastUtils.showToast(this, str);
                }
                mProgressbar.setVisibility(View.GONE);
            }else{
                // onRefresh sets isRefresh, so only a pull-to-refresh reply replaces the rows; the
                // reload paths in onActivityResult clear the list themselves before sending the
                // request.
                if(isRefresh){
                    deviceReportList.clear();
                    isRefresh = false;
                }
                deviceReportList.addAll(responseData.getList());
                // Example: a total of 25 with 20 rows loaded keeps load-more visible, and 25 of 25
                // hides it.
                this.dataSize = responseData.getTotal();
                if (dataSize > deviceReportList.size()) {
                    mListView.showLoadMore();
                } else {
                    mListView.hideLoadMore();
                }
                // An empty result shows the no-record view and hides load-more, even if the total
                // claims more rows.
                if (deviceReportList.size() == 0) {
                    noRecord.setVisibility(View.VISIBLE);
                    mListView.hideLoadMore();
                } else {
                    noRecord.setVisibility(View.GONE);
                }
                studentApplication.setDataSize(TAG, dataSize);
                adapter.notifyDataSetChanged();
                onLoad();
                // Computed after addAll so that the next onLoadMore asks for the row after the
                // last one loaded.
                startRow = deviceReportList.size()+1;
                mProgressbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the exception message, or a generic failure text when there is none. Delete failures
     * skip onLoad because they start no list gesture, while page failures release isRunning so the
     * user can retry.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestCode,Map<String, String> params, ApiException e) {
        ToastUtil.showToast(this, e != null && StringUtils.isNotEmpty(e.getMessage()) ? e.getMessage() : "操作失败");
        if (!"delete".equals(params.get("action"))) {
            onLoad();
        }
        mProgressbar.setVisibility(View.GONE);
    }

    /**
     * Binds each DeviceReport in the shared list to a swipeable row with a status label and icon,
     * a date, a title, a tap action and a delete button.
     */
    public class ReportAdapter extends BaseAdapter {
        public ViewHolder holder;
        public Context context;
        public List<DeviceReport> reportList;

        public ReportAdapter(Context context, List<DeviceReport> reportList) {
            this.context = context;
            this.reportList = reportList;
        }

        @Override
        public int getCount() {
            return reportList.size();
        }

        /**
         * Returns the position itself, not the report; code in this class that needs the report
         * reads deviceReportList directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder stored as the view's tag; a recycled row has
         * its date and status text cleared first, so they stay blank when the new report has no
         * value for them.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ProblemFeedbackActivity.this).inflate(R.layout.feedback_list_item, null);
                holder.dateText = (TextView) convertView.findViewById(R.id.charge_record_item_text01);
                holder.statusText = (TextView) convertView.findViewById(R.id.charge_record_item_text02);
                holder.titleText = (TextView) convertView.findViewById(R.id.charge_record_item_text03);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.charge_record_item_img01);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content);
                holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.dateText.setText("");
                holder.statusText.setText("");
            }
            // Reads from the activity's list rather than reportList; both refer to the list object
            // passed to the constructor.
            DeviceReport deviceReport = deviceReportList.get(position);
            if(deviceReport!=null){
                if (deviceReport.getStatus() != null) {
                    if (StringUtils.isNotBlank(deviceReport.getStatus().getDesc())) {
                        // A status whose description is 是 shows the resolved text in green; any
                        // other non-blank description, or a null status, shows the unresolved text
                        // in red. The span from 3 to 6 colours only the last three characters of
                        // the six-character label.
                        if ("是".equals(deviceReport.getStatus().getDesc())) {
                            SpannableStringBuilder style = new SpannableStringBuilder("状态:已解决");
                            style.setSpan(new ForegroundColorSpan(Color.parseColor("#22AC38")), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.statusText.setText(style);
                            holder.statusIcon.setImageResource(R.drawable.resolved);
                        } else {
                            SpannableStringBuilder style = new SpannableStringBuilder("状态:未解决");
                            style.setSpan(new ForegroundColorSpan(Color.parseColor("#A63535")), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.statusText.setText(style);
                            holder.statusIcon.setImageResource(R.drawable.unsolved);
                        }
                    }
                } else {
                    SpannableStringBuilder style = new SpannableStringBuilder("状态:未解决");
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#A63535")), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.statusText.setText(style);
                    holder.statusIcon.setImageResource(R.drawable.unsolved);
                }
                if (StringUtils.isNotBlank(deviceReport.getReportTime())) {
                    // Shows only the first ten characters of the report time.
                    holder.dateText.setText(deviceReport.getReportTime().substring(0,10));
                }
                // Falls back to the content when the item title is empty.
                if(StringUtils.isNotEmpty(deviceReport.getItem())){
                    holder.titleText.setText(deviceReport.getItem());
                }else{
                    holder.titleText.setText(deviceReport.getContent());
                }
            }
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {             
                @Override
                public void onClick(View v) {
                    DeviceReport mDeviceReport = deviceReportList.get(position);
                    // Resolved reports open read-only in the detail screen. Unresolved ones open
                    // in the edit screen under request code 3, but only for the report's own
                    // author; anyone else gets a refusal toast.
                    if (deviceReportList.get(position).getStatus() == YesNoType.Y) {
                        Intent intent = new Intent(ProblemFeedbackActivity.this, ProblemFeedbackItemActivity.class);
                        intent.putExtra("deviceReport", mDeviceReport);
                        startActivity(intent);
                    } else {
                        if (AppContext.userId.equals(deviceReportList.get(position).getUserId())) {
                            Intent intent = new Intent(ProblemFeedbackActivity.this, ProblemEditActivity.class);
                            intent.putExtra("deviceReport", mDeviceReport);
                            startActivityForResult(intent, 3);
                        } else {
                            ToastUtils.showToast(ProblemFeedbackActivity.this, "非本人禁止此操作");
                        }
                    }
                }
            });
            // Captured so the click handler can close this row's swipe menu; the cast expects the
            // row layout's root view to be a SwipeMenuLayout.
            final View itemView = convertView;
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {              
                @Override
                public void onClick(View v) {
                    deletePosition = position;
                    ((SwipeMenuLayout) (itemView)).quickClose();
                    DeviceReport mDeviceReport = deviceReportList.get(position);
                    // The "action" and "id" extras mark the 4105 reply as a delete and identify
                    // which row to remove.
                    Map<String, String> extras = new HashMap<String, String>(16);
                    extras.put("action", "delete");
                    extras.put("id", mDeviceReport.getId());
                    RequestSender.sendRequest(ProblemFeedbackActivity.this, ProblemFeedbackActivity.this, 4105, false,
                            mDeviceReport, extras);
                }
            });
            return convertView;
        }
    }

    public class ViewHolder {
        public TextView dateText = null;
        public TextView statusText = null;
        public TextView titleText = null;
        public ImageView statusIcon;
        public LinearLayout contentLayout;
        public TextView deleteButton;
    }
    
    /**
     * Restarts paging from row 1 and flags the reply as a refresh, so it replaces the list instead
     * of appending to it; the gesture is ignored while another list request is running.
     */
    @Override
    public void onRefresh() {
        if (!isRunning) {
            isRunning = true;
            startRow = 1;
            loadData(startRow);
            isRefresh = true;
        }
    }

    /**
     * Requests the next page only when the server total exceeds the loaded count and no request is
     * running; when everything is loaded, it only ends the gesture.
     */
    @Override
    public void onLoadMore() {
        if (dataSize > deviceReportList.size()) {
            if (isRunning == false) {
                isRunning = true;
                loadData(startRow);
            }
        } else {
            onLoad();
        }
    }

    /**
     * Static accessors that reach the list and the delete position through a given instance.
     */
    public static List getDeviceReportList(ProblemFeedbackActivity problemFeedbackActivity) {
        return problemFeedbackActivity.deviceReportList;
    }

    public static void setDeletePosition(ProblemFeedbackActivity problemFeedbackActivity, int position) {
        problemFeedbackActivity.deletePosition = position;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
