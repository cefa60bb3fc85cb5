/*
 * Shows a web page passed in the "url" extra, with JavaScript and DOM storage on and the HTTP
 * cache bypassed. Links whose scheme does not start with "http" go to other apps through
 * ACTION_VIEW, while http and https links load in place. A WebChromeClient drives the progress bar
 * and replaces the header with each page title unless the "title" extra was "题目点评". Back steps
 * through page history unless "isBackAndClose" is true, in which case it closes the screen. The
 * static accessors let the anonymous clients reach private fields.
 */
package com.fendarix.wyapps.student.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mob.MobSDK;
import com.fendarix.wyapps.student.R;

import java.io.File;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity implements ResultCallback{

    private WebView headline;
    private WebSettings settings;
    private ProgressBar pro;
    private TextView mTopText;
    private String url;
    private String title;
    private boolean isBackAndClose;
    /**
     * When the title extra equals this value, page titles never overwrite the header.
     */
    private String dianPing = "题目点评";

    public static String getDianPing(WebViewActivity webViewActivity) {
        return webViewActivity.dianPing;
    }

    /**
     * Recursively deletes files and folders last modified before currentTime and returns how many
     * were deleted. Example: a subfolder holding two old files adds 2 from recursion, then 1 more
     * if the now-empty subfolder is old and deletes. If listFiles returns null, the exception is
     * caught and the count reached so far is returned.
     */
    private int clearCacheFolder(File dir, long currentTime) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, currentTime);
                    }
                    if (child.lastModified() < currentTime) {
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

    public static TextView getTopText(WebViewActivity webViewActivity) {
        return webViewActivity.mTopText;
    }

    public static ProgressBar getProgressBar(WebViewActivity webViewActivity) {
        return webViewActivity.pro;
    }

    public static String getTitleText(WebViewActivity webViewActivity) {
        return webViewActivity.title;
    }

    public static void setTitleText(WebViewActivity webViewActivity, String title) {
        webViewActivity.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline_news);

        MobSDK.init(this);

        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.headline = (WebView) findViewById(R.id.webview_headline);
        this.pro = (ProgressBar) findViewById(R.id.progressbar);

        mTopText = ((TextView) findViewById(R.id.setting_about_toptext));

        title = intent.getStringExtra("title");

        // Without a title extra, the header keeps its layout text until a page title arrives.
        if (title != null) {
            mTopText.setText(title);
        }

        isBackAndClose = intent.getBooleanExtra("isBackAndClose",
                false);

        settings = this.headline.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        // Forces every load to fetch from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        headline.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "http" prefix covers https too. Other schemes, such as tel: or mailto:, are
                // handed to the system. Returning true stops the WebView from loading them, and a
                // failure to start an activity is only logged.
                if (!url.startsWith("http")) {
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        headline.loadUrl(url);
        headline.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any later partial value, such as a new page starting,
                // makes it visible again and updates it.
                if (newProgress == 100) {
                    getProgressBar(WebViewActivity.this).setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (getProgressBar(WebViewActivity.this).getVisibility() == View.GONE) {
                        getProgressBar(WebViewActivity.this).setVisibility(View.VISIBLE);
                    }
                    getProgressBar(WebViewActivity.this).setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // If no title extra was given, the stored title is null, the comparison is false,
                // and every received page title updates both the field and the header.
                if (!getDianPing(WebViewActivity.this).equals(getTitleText(WebViewActivity.this))) {
                    setTitleText(WebViewActivity.this, title);
                    getTopText(WebViewActivity.this).setText(title);
                }
            }
        });
    }

    /**
     * Mirrors the back-key logic for the header's back button.
     */
    public void settingAboutBackBtn(View v) {
        if (!isBackAndClose && headline.canGoBack()) {
            headline.goBack();//返回上一页面
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no history, or isBackAndClose is set, finish() runs and the key still
        // passes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBackAndClose && headline.canGoBack()) {
                headline.goBack();//返回上一页面
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onCallbackFromThread(int commandId, Map<String, String> params, ResponseData responseData) {

    }

    @Override
    public void onCallbackFromThreadWithFail(int commandId, Map<String, String> params, ApiException exception) {
        // Shows the exception message, or "操作失败" when the exception is null or its message is
        // empty.
        ToastUtil.show(this, exception != null && StringUtils.isNotEmptyObject(exception.getMessage()) ? exception.getMessage() : "操作失败");
    }
}
