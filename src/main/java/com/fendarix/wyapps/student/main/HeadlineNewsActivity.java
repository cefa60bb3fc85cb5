/*
 * Shows a web page in a WebView, with a progress bar and back navigation through the page history.
 * With isMain the URL comes from the intent and the exam student is loaded. Otherwise the
 * "newsCenter" system parameter is tried, then the intent's url extra, then a fixed fallback.
 * After the first page finishes loading, when a student is present, a script fills lookup form
 * fields with the student's details and clicks search. Cache, history and session cookies are
 * cleared before loading.
 */
package com.fendarix.wyapps.student.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.io.File;
import java.util.Map;

import unnamed.ApiException;
import unnamed.NumberUtil;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.StudentRecord2;
import com.dravofen.base.domain.SystemParameter;
import unnamed.ToastUtil;

@SuppressLint("SetJavaScriptEnabled")
public class HeadlineNewsActivity extends Activity implements ResultCallback {

    private WebView headLineWebView;
    private ProgressBar progressBar;
    private StudentRecord2 student;
    /**
     * Set once the form-filling script has run, so later pages that reach 100% do not run it
     * again.
     */
    private boolean hasLoadComplete;
    /**
     * Built only when the student exists and their summary has a non-null tmNumber.
     */
    private String javaScript;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline_news);
        Intent intent = this.getIntent();
        boolean isMain = intent.getBooleanExtra("isMain",false);
        hasLoadComplete = false;
        String url = null;
        if (isMain){
            url =  intent.getStringExtra("url");
            student = StudentApplication.getInstance().getExamStudent();
        }else {
            // Resolution order outside isMain: parameter content, where null becomes empty, then
            // the intent extra, then the fallback address.
            SystemParameter systemParameter= GetSystemParameter.getSystemParameter("newsCenter");
            if(systemParameter!=null){
                url= NumberUtil.defaultIfNull(systemParameter.getContent(), "");
            }
            if(StringUtils.isEmpty(url)){
                url= (String)intent.getSerializableExtra("url");
                if(url==null){
                    url="http://news.example/apps/news/newsList.xhtml";
                }
            }
        }
        TextView head = (TextView) this.findViewById(R.id.setting_about_toptext);
        if (isMain) {
            head.setText("培训学时");
        }else {
            head.setText("驾考头条");
        }
        headLineWebView = (WebView) this.findViewById(R.id.webview_headline);
        // Runs before loadUrl so cached pages, history and session cookies from earlier visits are
        // not reused.
        clearWebView();
        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);


        headLineWebView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        headLineWebView.getSettings().setJavaScriptEnabled(true);
        headLineWebView.loadUrl(url);
        if(student!=null&&student.getSummary().getTmNumber()!=null) {
            // Fills four fields with the identification number, the allowed car type's
            // description, the tmNumber and the phone, then clicks the search button.
            javaScript = "javascript:document.getElementById('txt_sfzh_search').value = '" + student.getIdentificationNumber() + "';" +
                    "document.getElementById('drop_cx').value='" + student.getApplyAllowDriveCarType().getDesc() +"';"+
                    "document.getElementById('txt_xybh_search').value='" + student.getSummary().getTmNumber() + "';" +
                    "document.getElementById('txt_lxdh').value='" +student.getPhone()+"';"+
                    "document.getElementById('btn_search').click();";
        }
        headLineWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView instead of handing it to another app.
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;// true表示此事件在此处被处理，不需要再广播
            }
        });
        headLineWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100% the bar is hidden and the script is evaluated once; below 100% the bar
                // is shown again and updated.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if(student != null) {
                        if (!hasLoadComplete) {
                            view.evaluateJavascript(javaScript, s -> {//该函数即为获取到的回调
                            });
                            hasLoadComplete = true;
                        }
                    }
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
    }
    /**
     * Enables cookies, removes session cookies and syncs the cookie store.
     */
    public static void synCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }
    /**
     * 清除WebView缓存
     */
    private void clearWebView() {
        //清理Webview缓存数据
        headLineWebView.clearCache(true);
        headLineWebView.clearHistory();
        synCookies(this);
    }
    /**
     * Recursively deletes files and directories whose lastModified value is below numDays,
     * clearing subdirectories first. Returns the total number deleted; a null or non-directory
     * argument returns 0.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history. On the first page it finishes the activity and
        // still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (headLineWebView.canGoBack()) {
                headLineWebView.goBack();//返回上一页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same history-or-finish logic as the back key, for a view click.
     */
    public void settingAboutBackBtn(View v) {
        if (headLineWebView.canGoBack()) {
            headLineWebView.goBack();//返回上一页面
        }else{
            finish();
        }
    }

    @Override
    public void onCallbackFromThread(int connid, Map<String, String> params, ResponseData data) {}

    @Override
    public void onCallbackFromThreadWithFail(int connid, Map<String, String> params, ApiException ex) {
        // Shows the exception's message when present, otherwise a generic failure text.
        ToastUtil.showToast(this,ex != null && StringUtils.isNotEmptyObject(ex.getMessage())?ex.getMessage():"操作失败");
    }

    @Override
    public void onPause() {
        super.onPause();
    };
    @Override
    public void onRestart() {
        super.onRestart();
    };
}
