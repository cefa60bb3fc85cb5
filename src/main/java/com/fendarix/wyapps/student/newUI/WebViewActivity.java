/*
 * Shows a web page in a WebView whose address, initial title and back behaviour come from the
 * launching intent's "url", "title" and "isBackAndClose" extras. onCreate configures the view with
 * JavaScript, DOM storage, database storage and no caching, hands non-http links to other apps,
 * and drives the progress bar and top title from the page's load callbacks. The back key and the
 * top back button both step back through the page history while history exists and isBackAndClose
 * is false; otherwise they finish the activity. Of the thread callbacks, only the failure one does
 * anything: it shows a toast.
 */
package com.fendarix.wyapps.student.newUI;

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

import cn.sharesdk.framework.ShareSDK;

import com.dravofen.android.base.AppException;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.ToastUtil;
import com.fendarix.wyapps.student.R;

import java.io.File;
import java.util.Map;

/**
 * 显示网页的页面。
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity implements ThreadCallBack {
    private ProgressBar pro;
    private WebView headline;
    private TextView mTopText;
    private WebSettings settings;
    private String url;
    /**
     * When true, back closes the page at once instead of walking the WebView's history; the extra
     * defaults to false.
     */
    private boolean isBackAndClose ;
    /**
     * Starts as the intent's title and is replaced by each page's own title, except when it equals
     * the literal review title checked in onReceivedTitle, which then stays fixed.
     */
    private String title;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline_news);
        ShareSDK.initSDK(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        headline = (WebView) findViewById(R.id.webview_headline);

        pro = (ProgressBar) findViewById(R.id.progressbar);
        mTopText = (TextView) findViewById(R.id.setting_about_toptext);

        title = intent.getStringExtra("title");
        if (title != null) {
            mTopText.setText(title);
        }
        isBackAndClose = intent.getBooleanExtra("isBackAndClose", false);

        settings = headline.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        headline.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isHandleComplete = false;
                // 非 http(s) 链接交给系统处理
                if (!url.startsWith("http")) {
                    try {
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        it.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector lets the intent resolve only by its
                        // URI and the browsable category.
                        it.setComponent(null);
                        it.setSelector(null);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isHandleComplete = true;
                }
                return isHandleComplete;
            }

        });
        headline.loadUrl(url);
        headline.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                // Progress arrives as 0 to 100. At 100 the bar hides; any lower value shows it
                // again and sets its level, so a new navigation brings the bar back.
                if (newProgress == 100) {
                    pro.setVisibility(View.GONE);// 加载完网页进度条消失
                } else {
                    if (pro.getVisibility() == View.GONE) {
                        pro.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                    }
                    pro.setProgress(newProgress);// 更新加载进度条
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!"题目点评".equals(WebViewActivity.this.title)) {
                    WebViewActivity.this.title = title;
                    mTopText.setText(title);
                }

            }
        });

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key after goBack. The finish branch falls through to
            // super, which returns whatever the default handling reports.
            if (!isBackAndClose && headline.canGoBack()) {
                headline.goBack();// 监听按键，返回网页
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns how many entries were deleted. numDays is compared directly with lastModified, which
     * is epoch milliseconds, so it acts as a cutoff timestamp. Subdirectories are emptied first so
     * they can then be deleted themselves. A null listing throws, is caught, and returns the count
     * reached so far.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * Back-button handler; it repeats the back-key rule so both exits behave the same.
     */
    public void setting_about_backbtn(View v) {
        if (!isBackAndClose && headline.canGoBack()) {
            headline.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, ResultData data) {

    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, AppException ex) {
        // Uses the exception's message when it is non-blank, and otherwise a generic failure text.
        ToastUtil.showToast(this, ex != null && StringUtil.isNotBlank(ex.getMessage()) ?  ex.getMessage() : "操作失败");
    }
}
