/*
 * Shows one user message with its reply and, while it has no reply yet, lets its author edit and
 * resubmit it. onCreate starts a background task that reads the current time from an HTTP Date
 * header into serverTime, then initView fills the views from the LeaveWord passed in the intent
 * and switches between a read-only "replied" layout and an editable one. Either submit control
 * stamps the message with serverTime (or the device clock while that is still 0) and the local IP,
 * then sends it as request 4113. The result arrives in onCallbackFromThread or
 * onCallbackFromThreadWithFail. Tapping an image in the rich-text reply opens a full-screen
 * overlay that shows it in a PhotoView, or in a WebView for URLs containing "gif".
 */
package com.fendarix.wyapps.student.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.photoview.PhotoView;
import com.fendarix.wyapps.student.richtext.RichText;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.MyScrollView;
import com.fendarix.wyapps.student.widget.NoEmoJiEditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
 *  用户留言回复详情
 * */
public class LeaveWordItemActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    private LinearLayout hide,show;
    private CheckBox complaintCk,suggestCk;
    private RelativeLayout complaint,suggest;
    /**
     * data holds the last formatted time string, and ip the address copied into the message on the
     * latest save.
     */
    private String data,ip;
    private LeaveWord report;
    private NoEmoJiEditText text;//用户输入的内容
    private ProgressBar mProgress;
    private TextView contentText;//显示用户输入的内容
    private RichText replyText;//回复内容
    private LinearLayout replyLayout,itemLayout,reply;
    private TextView itemDate;//留言时间
    private TextView replyDate;//回复时间
    private MyScrollView myScrool,replyScrool;
    private RelativeLayout showImg;
    private PhotoView img;
    private WebView imgWeb;
    /**
     * Volatile because ServerTimeFetcher writes it on an executor thread while the click handlers
     * read it on the UI thread; 0 means no network time is known yet.
     */
    private volatile long serverTime;
    private TaskExecutor baseThread=new TaskExecutor();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_word_item);
        // serverTime is written only by this task. Until the task completes, or if it throws, the
        // field keeps its default of 0, and a save then uses the device clock instead.
        ServerTimeFetcher timeFetcher = new ServerTimeFetcher();
        baseThread.getExecutor().execute(timeFetcher);
        //获取网络时间
        if(StringUtils.isEmptyObject(data)){
            // data is still null on a fresh instance, so this seeds it with the current time; each
            // save later overwrites it.
            data = DateUtil.getCurrentTime();
        }

        // initView dereferences report immediately, so the starting intent must carry a LeaveWord
        // under the "leaveWord" key.
        report = (LeaveWord) getIntent().getSerializableExtra("leaveWord");
        initView();
    }

    /**
     * Binds every view, wires the touch and click listeners, and copies the message fields into
     * the views; it must run after report has been read.
     */
    private void initView() {
        findViewById(R.id.problem_add_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView sure = (TextView) findViewById(R.id.sure);
        Button yesButton = (Button) findViewById(R.id.leave_add_yes_btn);
        sure.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        show = (LinearLayout) findViewById(R.id.content_layout);//未回复时显示
        hide = (LinearLayout) findViewById(R.id.content_layout_hide);//已回复时显示
        reply = (LinearLayout) findViewById(R.id.reply_layout);
        complaint = (RelativeLayout) findViewById(R.id.complaint_layout);
        suggest = (RelativeLayout) findViewById(R.id.suggest_layout);
        complaintCk = (CheckBox) findViewById(R.id.complaint_ck);
        suggestCk = (CheckBox) findViewById(R.id.suggest_ck);
        text = (NoEmoJiEditText) findViewById(R.id.content_edit);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        contentText = (TextView) findViewById(R.id.content_text);
        replyText = (RichText) findViewById(R.id.reply_text);
        replyLayout = (LinearLayout) findViewById(R.id.reply_date_layout);//已回复条目
        itemLayout = (LinearLayout) findViewById(R.id.item_date_layout);
        itemDate = (TextView) findViewById(R.id.item_date);
        replyDate = (TextView) findViewById(R.id.reply_date);
        myScrool = (MyScrollView) findViewById(R.id.my_scroll);
        replyScrool = (MyScrollView) findViewById(R.id.reply_scroll);
        showImg = (RelativeLayout) findViewById(R.id.show_img);
        img = (PhotoView) findViewById(R.id.img);
        imgWeb=(WebView)findViewById(R.id.img_web);

        // Touching the outer scroll area lets the reply scroll's parent intercept gestures again,
        // undoing the block set when the rich text is touched; returning false keeps normal touch
        // handling.
        myScrool.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //触摸外层滚动区域时，恢复父控件的滑动
                getReplyScrool(LeaveWordItemActivity.this).getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Touching the reply text stops the reply scroll's parent from intercepting, so a drag
        // scrolls the reply scroll instead of the outer page.
        replyText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //当触摸到RichText控件的时候，将父控件的滑动禁止
                getReplyScrool(LeaveWordItemActivity.this).getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // The type string selects which box starts checked; any value other than "SUGGEST" or
        // "COMPLAINT" leaves both unchecked.
        if("SUGGEST".equals(report.getType())){
            complaintCk.setChecked(false);
            suggestCk.setChecked(true);
        }else if("COMPLAINT".equals(report.getType())){
            complaintCk.setChecked(true);
            suggestCk.setChecked(false);
        }else{
            complaintCk.setChecked(false);
            suggestCk.setChecked(false);
        }
        text.setText(report.getContent());
        contentText.setText(report.getContent());
        itemDate.setText(report.getLeaveDate());
        if(StringUtils.isNotEmptyObject(report.getReplyDate())){
            replyDate.setText(report.getReplyDate());
        }
        // Status 1 means the message has been replied to: the editor, both submit controls and the
        // checkboxes are locked, and the reply is shown. For any other status the editor is shown
        // and the type options get click listeners, so only unreplied messages can be changed.
        if(report.getStatus().equals(1)){//留言回复过，显示已回复框
            hide.setVisibility(View.VISIBLE);
            reply.setVisibility(View.VISIBLE);
            show.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);
            yesButton.setVisibility(View.GONE);
            complaintCk.setClickable(false);
            suggestCk.setClickable(false);
            replyLayout.setVisibility(View.VISIBLE);
        }else{
            hide.setVisibility(View.GONE);
            reply.setVisibility(View.GONE);
            show.setVisibility(View.VISIBLE);
            sure.setVisibility(View.VISIBLE);
            yesButton.setVisibility(View.VISIBLE);
            complaintCk.setOnClickListener(this);
            suggestCk.setOnClickListener(this);
            complaint.setOnClickListener(this);
            suggest.setOnClickListener(this);
            replyLayout.setVisibility(View.GONE);
        }
        if(StringUtils.isNotEmptyObject(report.getReplyContent())){
            replyText.setRichText(report.getReplyContent());
            replyText.setOnRichTextImageClickListener(new RichText.OnImageClickListener() {
                @Override
                public void imageClicked(List<String> imageUrlList, int position) {

                    // The check is a plain substring test, so "gif" anywhere in the URL takes this
                    // branch.
                    if(imageUrlList.get(position).contains("gif")){//判断URL是否为gifURL，
                        getShowImg(LeaveWordItemActivity.this).setVisibility(View.VISIBLE);
                        getImg(LeaveWordItemActivity.this).setVisibility(View.GONE);
                        getImgWeb(LeaveWordItemActivity.this).setVisibility(View.VISIBLE);
                        // The URL is HTML-escaped before it is placed in the src attribute, so
                        // quotes or angle brackets in it cannot break out of the tag. It is used
                        // as given, while the other branch prefixes it with the base URL.
                        String data="<HTML><Div align=\"center\" margin=\"20px\"><IMG src=\"" + TextUtils.htmlEncode(imageUrlList.get(position)) + "\" margin=\"20px\"/></Div>";

                        initWebView(data);
                    }else {//不为gifURL
                        // Non-gif image paths are treated as relative and joined to
                        // AppContext.getBaseUrl() before Glide loads them into the PhotoView.
                        Glide.with(LeaveWordItemActivity.this).load(AppContext.getBaseUrl()+imageUrlList.get(position)).into(getImg(LeaveWordItemActivity.this));
                        getShowImg(LeaveWordItemActivity.this).setVisibility(View.VISIBLE);
                        getImgWeb(LeaveWordItemActivity.this).setVisibility(View.GONE);
                        getImg(LeaveWordItemActivity.this).setVisibility(View.VISIBLE);
                    }

                }
            });
        }
        // Tapping the overlay, the PhotoView or the WebView hides the whole overlay; the WebView
        // listener returns false so the touch still reaches the page.
        getShowImg(LeaveWordItemActivity.this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShowImg(LeaveWordItemActivity.this).setVisibility(View.GONE);
            }
        });
        imgWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getShowImg(LeaveWordItemActivity.this).setVisibility(View.GONE);
                return false;
            }
        });
        getImg(LeaveWordItemActivity.this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShowImg(LeaveWordItemActivity.this).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both submit controls validate that the text is non-empty and that the current user wrote the
     * message, then save. The four type controls keep the two checkboxes mutually exclusive.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leave_add_yes_btn://保存按钮
                if(StringUtils.isEmptyObject(text.getText().toString())){//首先判断内容是否有为空数据
                    ToastUtils.showToast(LeaveWordItemActivity.this,"请输入内容");
                    return;
                }
                if(!report.getUserId().equals(AppContext.userId)){//不允许其他用户修改当前用户的留言回复
                    ToastUtils.showToast(LeaveWordItemActivity.this,"不是同个人不能进行保存");
                    return;
                }
                mProgress.setVisibility(View.VISIBLE);
                try {
                    String content=text.getText().toString();
                    report.setContent(content);
                    // The checkboxes are normally exclusive, so at most one assignment applies;
                    // with neither checked, the type from the intent is kept.
                    if(suggestCk.isChecked()){
                        report.setType("SUGGEST");
                    }
                    if(complaintCk.isChecked()){
                        report.setType("COMPLAINT");
                    }
                    // Example: a serverTime ending in 123 ms is formatted to whole seconds, so the
                    // sent date drops the 123 ms and uses the device's default time zone.
                    data=longToString(serverTime!=0?serverTime:System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
                    report.setLeaveDate(data);
                    getIp(report);//获取IP地址
                    Map<String, String> paramMap = new HashMap<>(16);
                    paramMap.put("action", "update");
                    // Request id 4113 must match the id checked in onCallbackFromThread. The
                    // "update" action sends the edited report back as a change to the existing
                    // message.
                    RequestSender.send(this,this, 4113, false,report, paramMap);
                    // Toggles the soft keyboard after the request has been sent; HIDE_NOT_ALWAYS
                    // governs how the keyboard is hidden by this toggle.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sure://确认按钮
                if(StringUtils.isEmptyObject(text.getText().toString())){
                    ToastUtils.showToast(LeaveWordItemActivity.this,"请输入内容");
                    return;
                }
                if(!report.getUserId().equals(AppContext.userId)){
                    ToastUtils.showToast(LeaveWordItemActivity.this,"不是同个人不能进行保存");
                    return;
                }
                mProgress.setVisibility(View.VISIBLE);
                try {
                    String content=text.getText().toString();
                    report.setContent(content);
                    // Same steps as the save button, but the checks run in the opposite order;
                    // this only matters if both boxes were somehow checked, in which case SUGGEST
                    // wins here and COMPLAINT wins there.
                    if(complaintCk.isChecked()){
                        report.setType("COMPLAINT");
                    }
                    if(suggestCk.isChecked()){
                        report.setType("SUGGEST");
                    }
                    data=longToString(serverTime!=0?serverTime:System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
                    report.setLeaveDate(data);
                    getIp(report);
                    Map<String, String> paramMap = new HashMap<>(16);
                    paramMap.put("action", "update");
                    RequestSender.send(this,this, 4113, false,report, paramMap);
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // The checkbox and its surrounding row do the same thing, so a tap on either checks
            // this option and clears the other.
            case R.id.suggest_ck://意见选项
                complaintCk.setChecked(false);
                suggestCk.setChecked(true);
                break;
            case R.id.suggest_layout:
                complaintCk.setChecked(false);
                suggestCk.setChecked(true);
                break;
            case R.id.complaint_ck://投诉选项
                complaintCk.setChecked(true);
                suggestCk.setChecked(false);
                break;
            case R.id.complaint_layout:
                complaintCk.setChecked(true);
                suggestCk.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Only request 4113 is handled. The first list entry is the server's reply string: a prefix of
     * "OK" counts as success, sets result code 2 and closes the screen; any other string is shown
     * to the user as-is.
     */
    @Override
    public void onCallbackFromThread(int requestId, Map<String, String> paramMap, ResponseData response) {
        if(requestId== 4113){
            String result=(String) response.getList().get(0);
            // The length check keeps substring from throwing on a one-character reply.
            if(result.length()>=2&&("OK").equals(result.substring(0,2))){
                Toast toast= Toast. makeText(this,"保存成功！",Toast. LENGTH_LONG);
                toast.show();
                setResult(2);
                finish();
            }else{
                String msg = result;
                ToastUtils.showToast(LeaveWordItemActivity.this,msg);
            }
            // Reached on both outcomes, so the spinner is hidden even after finish has been
            // called.
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the exception's message when it is non-empty and otherwise a generic failure text,
     * then hides the spinner so the user can try again.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestId, Map<String, String> paramMap, ApiException e) {
        String message = "操作失败";
        if (e != null && StringUtils.isNotEmptyObject(e.getMessage())) {
            message = e.getMessage();
        }
        ToastUtil.show(this,message);
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Asks Analytics to refresh the device address, then copies AppContext.LOCAL_IP into both the
     * field and the message.
     */
    public void getIp(LeaveWord report){
        Analytics.refreshLocalIp(this);
        ip = AppContext.LOCAL_IP;
        report.setIp(ip);
    }
    public static String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }
    /**
     * Goes through longToDate and back to a string, so the result has exactly the precision of
     * formatType; parts the pattern omits, such as milliseconds, are lost.
     */
    public static String longToString(long currentTime, String formatType)
            throws ParseException {
        Date date = longToDate(currentTime, formatType); // long类型转成Date类型
        return dateToString(date, formatType); // date类型转成String
    }
    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }
    /**
     * Formats the millisecond time with the pattern and parses it back, so the Date returned is
     * truncated to what the pattern keeps. A throw is only possible if formatType cannot parse its
     * own output.
     */
    public static Date longToDate(long currentTime, String formatType)
            throws ParseException {
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        return stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
    }
    /**
     * Builds a new SimpleDateFormat on every call, so nothing is shared between threads; the
     * default locale and time zone apply.
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }
    /**
     * Runs once on the executor started in onCreate. It opens a connection, reads the response's
     * Date header and stores it through setServerTime.
     */
    public class ServerTimeFetcher implements Runnable {

        @Override
        public void run() {
            try {
                // Only the Date header of the response is used; the response body is never read.
                URL url = new URL("https://www.baidu.com");
                URLConnection urlConnection = url.openConnection();
                try {
                    urlConnection.connect();
                    // getDate returns 0 when the header is missing, which leaves the device-clock
                    // fallback in force. Any exception is printed and swallowed, with the same
                    // effect.
                    setServerTime(LeaveWordItemActivity.this,urlConnection.getDate());
                } finally {
                    ((HttpURLConnection) urlConnection).disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * These static accessors let the anonymous listeners and the inner task reach the views and
     * serverTime through an explicit activity reference.
     */
    public static PhotoView getImg(LeaveWordItemActivity leaveWordItemActivity){
        return leaveWordItemActivity.img;
    }
    public static WebView getImgWeb(LeaveWordItemActivity leaveWordItemActivity){
        return leaveWordItemActivity.imgWeb;
    }
    public static MyScrollView getReplyScrool(LeaveWordItemActivity leaveWordItemActivity){
        return leaveWordItemActivity.replyScrool;
    }
    public static RelativeLayout getShowImg(LeaveWordItemActivity leaveWordItemActivity){
        return leaveWordItemActivity.showImg;
    }
    public static void setServerTime(LeaveWordItemActivity leaveWordItemActivity, long time){
        leaveWordItemActivity.serverTime=time;
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }
    /**
     * Configures the WebView and loads the given HTML with a null base URL; it runs again on every
     * gif tap, reapplying the same settings.
     */
    public void initWebView(String data) {
        WebSettings webSettings = imgWeb.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        imgWeb.setVerticalScrollBarEnabled(false);//取消Vertical ScrollBar显示
        imgWeb.setHorizontalScrollBarEnabled(false);//取消Horizontal ScrollBar显示
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//JS打开新窗
        imgWeb.getSettings().setJavaScriptEnabled(true);//支持js
        imgWeb.setWebViewClient(new WebViewClient());
        // Exposes JsBridge to page scripts under the name "android", so script in the loaded HTML
        // can call android.returnAndroid(msg).
        imgWeb.addJavascriptInterface(new LeaveWordItemActivity.JsBridge(this.getApplication()), "android");
        /**
         * 用于设置图片适应屏幕
         */
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The HTML string is loaded directly rather than from a URL, and the image inside it is
        // fetched from the address in its src attribute.
        imgWeb.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
    public  class JsBridge{
        public Context context;
        public JsBridge(Context mContext){
            this.context=mContext;
        }
        @JavascriptInterface//供JS调用
        public void returnAndroid(String msg) {
            if(!msg.isEmpty()&&(!"".equals(msg))){
                Toast.makeText(LeaveWordItemActivity.this.getApplication(),msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
