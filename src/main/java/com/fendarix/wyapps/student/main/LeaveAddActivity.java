/*
 * Lets the user write a complaint or suggestion and submit it as a LeaveWord entity. onCreate
 * starts NetworkTimeTask on the TaskExecutor, which stores the server-reported time in the
 * volatile date field. The submit handlers in onClick read that field on the UI thread and fall
 * back to the device time held in data while it is still 0. Each submit fills the entity with
 * content, type, date and local IP, then sends it through RequestSender with an "insert" action.
 * The reply arrives in onCallbackFromThread, which finishes with result code 2 when the server
 * answers "OK", or in onCallbackFromThreadWithFail.
 */
package com.fendarix.wyapps.student.main;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.NoEmoJiEditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.dravofen.site.leaveword.domain.LeaveWord;
import unnamed.StringUtils;
import unnamed.ResultCallback;
import unnamed.RequestSender;
import unnamed.ApiException;
import unnamed.TaskExecutor;
import unnamed.DateUtil;
import unnamed.ToastUtil;
import unnamed.Analytics;
import unnamed.ResponseData;

/**
 * Serves as its own click listener for the submit buttons and the type selectors, and as the
 * ResultCallback for the insert request.
 */
public class LeaveAddActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    private RelativeLayout complaint;                           //投诉布局
    private RelativeLayout suggest;                             //建议布局
    private CheckBox complaintCk;                               //投诉复选框
    private CheckBox suggestCk;                                 //建议复选框
    private NoEmoJiEditText text;                               //文本框
    private ProgressBar mProgress;                              //进度条
    /**
     * Submission time string. onCreate sets it to the device time, and a submit overwrites it with
     * the formatted network time when one was received.
     */
    private String data;                                        //写入留言的时间
    private String ip;                                          //当前用户登录ip

    private TaskExecutor baseThread = new TaskExecutor();       //线程处理
    /**
     * Milliseconds from the response Date header. The background task writes it and the UI thread
     * reads it, hence volatile. 0 means no time arrived, because URLConnection.getDate returns 0
     * when the header is absent.
     */
    private volatile long date;                                 //网络时间

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_add);
        // 新建一个线程，用于获取网络时间
        NetworkTimeTask networkTimeTask = new NetworkTimeTask();
        // The task runs alongside the rest of onCreate. A submit made before it completes uses the
        // device time instead.
        baseThread.getExecutor().execute(networkTimeTask);
        //当前时间
        if (StringUtils.isEmptyObject(data)) {
            // This is the fallback time used at submit if the network time never arrives.
            data = DateUtil.getCurrentTime();
        }

        findViewById(R.id.problem_add_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text = (NoEmoJiEditText) findViewById(R.id.text_edit);
        complaint = (RelativeLayout) findViewById(R.id.complaint_layout);
        suggest = (RelativeLayout) findViewById(R.id.suggest_layout);
        complaintCk = (CheckBox) findViewById(R.id.complaint_ck);
        suggestCk = (CheckBox) findViewById(R.id.suggest_ck);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.leave_add_yes_btn).setOnClickListener(this);
        // Complaint is the default type. The click cases in onClick then keep exactly one box
        // checked.
        complaintCk.setChecked(true);
        complaintCk.setOnClickListener(this);
        suggestCk.setOnClickListener(this);
        complaint.setOnClickListener(this);
        suggest.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    // 用于执行获取网络时间的操作

    public class NetworkTimeTask implements Runnable {
        /**
         * Opens a connection, copies the Date header into date through setDate, and disconnects in
         * finally. Any failure, such as having no network, is only printed and leaves date at 0.
         */
        @Override
        public void run() {
            try {
                // 创建一个网络连接
                URL url = new URL("https://www.baidu.com");
                URLConnection urlConnection = url.openConnection();
                try {
                    urlConnection.connect();
                    // 获取网络时间
                    LeaveAddActivity.setDate(LeaveAddActivity.this, urlConnection.getDate());
                } finally {
                    // Only HttpURLConnection has disconnect, so other connection types are left
                    // alone.
                    if (urlConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) urlConnection).disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @描述：时间转换
     **/
    public static String dateToString(Date data, String formatType) {
        // Uses the default locale and time zone. A new formatter is made on each call because
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * Reads the int lowest byte first. For example, 0x0100A8C0 gives 192.168.0.1. The & 0xFF on
     * the top byte drops the sign bits that >> copies in for negative values.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public static Date longToDate(long currentTime, String formatType) throws ParseException {
        // Formatting and then parsing cuts the value down to what the pattern keeps. For example,
        // with "yyyy-MM-dd HH:mm:ss", a time 1500 ms past a whole second comes back as that whole
        // second.
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        return stringToDate(dateToString(dateOld, formatType), formatType);
    }

    /**
     * longToDate has already cut the value to the pattern's precision, so formatting it again
     * gives the same text as formatting the raw milliseconds once.
     */
    public static String longToString(long currentTime, String formatType) throws ParseException {
        return dateToString(longToDate(currentTime, formatType), formatType);
    }

    /**
     * Throws ParseException when strTime does not match formatType.
     */
    public static Date stringToDate(String strTime, String formatType) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }


    /**
     * @描述：获取登陆本机的ip
     **/
    public void getIp(LeaveWord leaveWord) {
        // refreshLocalIp is called before AppContext.LOCAL_IP is read, so both the entity and the
        // ip field get the value present after that call.
        Analytics.refreshLocalIp(this);
        this.ip = AppContext.LOCAL_IP;
        leaveWord.setIp(ip);
    }

    /**
     * Only request code 4113, the insert sent from onClick, is handled. The first element of the
     * data list is a status string. A string starting with "OK" shows a toast, returns result code
     * 2, which LeaveWordActivity uses to refresh its list, and closes the screen. Any other string
     * is shown as the error. The length check stops substring from throwing on strings shorter
     * than two characters.
     */
    public void onCallbackFromThread(int requestCode, Map<String, String> params,
                                     ResponseData data) {
        switch (requestCode) {
            case 4113:
                String code = (String) data.getDataList().get(0);
                if (code.length() >= 2 && "OK".equals(code.substring(0, 2))) {
                    Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show();
                    setResult(2);
                    finish();
                } else {
                    ToastUtils.showToast(this, code);
                }
                mProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the exception's message, or a generic failure text when the exception or its message
     * is null or empty. It then hides the progress bar.
     */
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params,
                                             ApiException e) {
        String msg = "操作失败";
        if (e != null && StringUtils.isNotEmptyObject(e.getMessage())) {
            msg = e.getMessage();
        }
        ToastUtil.showToast(this, msg);
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Both submit buttons build the same request, but they check the boxes in opposite order. If
     * both boxes were checked, leave_add_yes_btn would send COMPLAINT and sure would send SUGGEST.
     * Tapping an already checked box unchecks it before this method runs, so the setChecked(true)
     * calls re-check it.
     */
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.leave_add_yes_btn:
                    if (StringUtils.isEmptyObject(text.getText().toString())) {
                        ToastUtils.showToast(this, "请输入内容");
                    } else {
                        mProgress.setVisibility(View.VISIBLE);
                        LeaveWord leaveWord = new LeaveWord();
                        leaveWord.setContent(text.getText().toString());
                        if (suggestCk.isChecked()) {
                            leaveWord.setType("SUGGEST");
                        }
                        if (complaintCk.isChecked()) {
                            leaveWord.setType("COMPLAINT");
                        }
                        // The network time, when present, replaces the device time and is
                        // formatted in the device time zone.
                        if (date != 0) {
                            data = LeaveAddActivity.longToString(date, "yyyy-MM-dd HH:mm:ss");
                        }
                        leaveWord.setLeaveDate(data);
                        getIp(leaveWord);//将ip地址赋值给实体类
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("action", "insert");
                        RequestSender.sendRequest(this, this, 4113, false, leaveWord,
                                params);
                    }
                    break;
                case R.id.sure:
                    if (StringUtils.isEmptyObject(text.getText().toString())) {
                        ToastUtils.showToast(this, "请输入内容");
                    } else {
                        mProgress.setVisibility(View.VISIBLE);
                        LeaveWord leaveWord = new LeaveWord();
                        leaveWord.setContent(text.getText().toString());
                        if (complaintCk.isChecked()) {
                            leaveWord.setType("COMPLAINT");
                        }
                        if (suggestCk.isChecked()) {
                            leaveWord.setType("SUGGEST");
                        }
                        if (date != 0) {
                            data = LeaveAddActivity.longToString(date, "yyyy-MM-dd HH:mm:ss");
                        }
                        leaveWord.setLeaveDate(data);
                        getIp(leaveWord);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("action", "insert");
                        RequestSender.sendRequest(this, this, 4113, false, leaveWord,
                                params);
                    }
                    break;
                case R.id.complaint_ck:
                    complaintCk.setChecked(true);
                    suggestCk.setChecked(false);
                    break;
                case R.id.suggest_ck:
                    suggestCk.setChecked(true);
                    complaintCk.setChecked(false);
                    break;
                case R.id.complaint_layout:
                    complaintCk.setChecked(true);
                    suggestCk.setChecked(false);
                    break;
                case R.id.suggest_layout:
                    complaintCk.setChecked(false);
                    suggestCk.setChecked(true);
                    break;
                default:
                    break;
            }
        } catch (ParseException pe) {
            // This exception can come only from longToString. When it does, the request is not
            // sent.
            pe.printStackTrace();
        }
    }

    /**
     * NetworkTimeTask calls this from the executor thread. Because the field is volatile, onClick
     * sees the new value.
     */
    public static void setDate(LeaveAddActivity activity, long date) {
        activity.date = date;
    }

}
