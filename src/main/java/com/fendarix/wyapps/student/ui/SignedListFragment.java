/*
 * Shows the current student's check-in records in a paged pull-to-refresh list, ten per request,
 * and keeps the loaded rows and the server's total in the application object under this class's
 * TAG, so a new instance can reuse them. Refresh and load-more call loadCheckInData with a 1-based
 * start row. The request thread's result is posted to RecordHandler, which replaces or appends
 * rows, stores the total, updates the cache, toggles the load-more footer and redraws the adapter.
 * isRunning keeps refresh and load-more from starting a second request until the handler processes
 * a success or failure message.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.train.domain.CheckObjectType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dravofen.tm.train.domain.CheckInRecord;
import unnamed.StringUtils;
import unnamed.ResultCallback;
import unnamed.RequestSender;
import unnamed.ApiException;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.Analytics;
import unnamed.ResponseData;
import unnamed.NumberUtil;

public class SignedListFragment extends BaseFragment implements XListView.XListViewListener, ResultCallback {
    private final String TAG = SignedListFragment.class.getSimpleName();
    private CheckInAdapter adapter;
    private XListView listView;
    private StudentApplication studentApplication;
    private RecordHandler myHandler;
    private List<CheckInRecord> checkInRecordList;
    /**
     * Replaced in onCreate by the application's map, so the handler's put calls write straight
     * into the shared cache.
     */
    private Map<String, List<CheckInRecord>> checkInRecordMap = new HashMap<String, List<CheckInRecord>>();
    /**
     * Total record count reported by the server, compared with the loaded rows to decide whether
     * another page exists.
     */
    private int dataSize;
    private Boolean isRunning = false;

    public static SignedListFragment newInstance() {
        SignedListFragment fragment = new SignedListFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_signed_list, container, false);
        // The list is null when the cache had no entry for TAG; the adapter must share this same
        // object because the handler changes it in place.
        if (checkInRecordList == null) {
            checkInRecordList = new ArrayList<CheckInRecord>();
        }
        listView = (XListView) view.findViewById(R.id.fragment_signed_list_listview);
        listView.setCacheColorHint(0);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new CheckInAdapter(getActivity().getApplicationContext(), checkInRecordList);
        // The footer shows only when more rows exist than are loaded, e.g. 25 in total with 20
        // loaded.
        if (dataSize > checkInRecordList.size()) {
            listView.enableFooter();
            listView.getmFooterView().show();
        } else {
            listView.getmFooterView().hide();
        }
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentApplication = (StudentApplication) getActivity().getApplication();
        // The cached list and total let a recreated fragment show rows without a request; only an
        // empty cache triggers loading from row 1.
        checkInRecordMap = studentApplication.getCheckInMap();
        dataSize = studentApplication.getDataSize(TAG);
        checkInRecordList = checkInRecordMap.get(TAG);
        myHandler = new RecordHandler(this);
        if (checkInRecordList == null || checkInRecordList.size() == 0) {
            loadCheckInData(1);
        }

    }

    @Override
    public void onDestroy() {
         super.onDestroy();
    }

    @Override
    public void onDetach() {
        System.out.println("SignedListFragment onDetach clear");
        Analytics.clear(checkInRecordList);
        super.onDetach();
    }

    private void loadCheckInData(int startRow) {
        CheckInRecord param = new CheckInRecord();
        // The records are filtered to this student only when an exam student is loaded; otherwise
        // no object filter is sent.
        if (studentApplication.getExamStudent() != null) {
            param.setObjectType(CheckObjectType.Student);
            param.setObjectID(AppContext.userId);
        }

        Map<String, String> pageMap = new HashMap<String, String>(16);
        // startRow is 1-based; zero or negative values become 1, which the handler treats as a
        // refresh.
        if (startRow <= 0) {
            startRow = 1;
        }
        pageMap.put("startRow", "" + startRow);
        pageMap.put("pageSize", "10");
        // 53: 加载签到记录
        RequestSender.requestPage(getActivity(), this, 53, false, param, pageMap);
    }

    @Override
    public void onCallbackFromThread(int what, Map<String, String> params,
                                     ResponseData responseData) {

        if (what == 53) {
            Message message = myHandler.obtainMessage();
            message.what = what;
            message.obj = responseData.getData();
            message.arg1 = responseData.getTotal();
            // The start row goes back in arg2 so the handler knows whether to replace (1) or
            // append, with 1 as the default.
            message.arg2 = NumberUtil.toInt(params.get("startRow"), 1);
            myHandler.sendMessage(message);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int what, Map<String, String> params, ApiException e) {
        if (what == 53) {
            // Any delivered message ends the pending state; a code other than 53 changes no rows.
            myHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from row 1, so the handler replaces the whole list.
        if (!isRunning) {
            isRunning = true;
            loadCheckInData(1);
        }
    }

    @Override
    public void onLoadMore() {
        // With 20 of 25 loaded, the next request starts at row 21; when everything is loaded the
        // indicator is just stopped.
        if (dataSize > checkInRecordList.size()) {
            if (!isRunning) {
                isRunning = true;
                loadCheckInData(checkInRecordList.size() + 1);
            }
        } else {
            onLoad();
        }
    }

    /**
     * 加载完毕操作
     */
    private void onLoad() {
        // Stops both pull indicators and stamps the refresh time; the handler calls this for every
        // message, success or failure.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getCurrentTime());
    }

    public class RecordHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding a destroyed fragment in memory.
         */
        public WeakReference<SignedListFragment> fragmentRef;

        public RecordHandler(SignedListFragment fragment) {
            fragmentRef = new WeakReference<SignedListFragment>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                SignedListFragment fragment = fragmentRef.get();
                if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                // Reset for every message, including the empty message 0 sent on failure, so a
                // later pull can request again.
                fragment.isRunning = false;
                fragment.onLoad();
                if (msg.what == 53) {
                    // A start row of 1 means a refresh, so old rows are dropped before the new
                    // page is added.
                    if (msg.arg2 == 1) {
                        fragment.checkInRecordList.clear();
                    }
                    fragment.checkInRecordList.addAll((List<CheckInRecord>) msg.obj);
                    fragment.dataSize = msg.arg1;
                    // Storing the list and total again keeps the application cache in step for the
                    // next instance.
                    fragment.checkInRecordMap.put(fragment.TAG, fragment.checkInRecordList);
                    fragment.studentApplication.setCheckInMap(fragment.checkInRecordMap);
                    fragment.studentApplication.setDataSize(fragment.TAG, fragment.dataSize);
                    if (fragment.dataSize > fragment.checkInRecordList.size()) {
                        fragment.listView.enableFooter();
                        fragment.listView.getmFooterView().show();
                    } else {
                        fragment.listView.getmFooterView().hide();
                    }
                    fragment.adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, e);
            }
        }
    }

    public class CheckInAdapter extends BaseAdapter {

        /**
         * Replaced by the fragment's own list in the constructor, so notifyDataSetChanged reflects
         * the handler's changes.
         */
        public List<CheckInRecord> records = new ArrayList<CheckInRecord>();
        public Context context;
        public ViewHolder holder;

        public CheckInAdapter(Context context, List<CheckInRecord> records) {
            this.context = context;
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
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
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_signed_list, null);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.listview_signed_list_text01);
                holder.remarkText = (TextView) convertView.findViewById(R.id.listview_signed_list_text02);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.listview_signed_list_iv2);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                // Recycled rows have their text cleared before being refilled.
                holder.dateText.setText(null);
                holder.remarkText.setText(null);
            }
            // Odd positions get the orange marker and even positions the blue one.
            if (position % 2 == 1) {
                holder.statusIcon.setImageResource(R.drawable.sign_list_circle_orange);

            } else {
                holder.statusIcon.setImageResource(R.drawable.sign_list_circle_blue);

            }

            // The line shows the check date, then the training item and coach names when present,
            // each after a full-width space.
            String record = records.get(position).getCheckDate();
            /*TextView输出签到日期、培训项目和教练*/
            if (records.get(position).getTrainItem() != null) {
                record += "　" + records.get(position).getTrainItem().getName();
            }
            if (records.get(position).getCoach() != null) {
                record += "　" + records.get(position).getCoach().getName();
            }
            holder.dateText.setText(record);

            /*TextView显示签到地址，若为空则显示提示信息*/
            if (StringUtils.isNotEmptyObject(records.get(position).getRemark())) {
                // The remark holds the address saved with the check-in; when it is empty a
                // placeholder string is shown instead.
                holder.remarkText.setText(records.get(position).getRemark());
            } else {
                holder.remarkText.setText(R.string.signed_address_empty);
            }
            return convertView;
        }

    }

    /**
     * Holds a row's three views in the row's tag, so getView finds them without repeated lookups.
     */
    public final class ViewHolder {
        public ImageView statusIcon;
        public TextView dateText = null;
        public TextView remarkText = null;

    }
}
