/*
 * Shows a news page in a WebView with a loading bar and in-page back navigation. onCreate picks
 * the page address in order: a system parameter, then the launching intent, then a built-in
 * default. It then turns on JavaScript and wide viewport and keeps link clicks inside the same
 * WebView. Both the hardware back key and the title bar back button step back through the WebView
 * history before they close the activity. The success thread callback does nothing, and the
 * failure callback shows a toast.
 */
package com.fendarix.wyapps.student.newUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.AppException;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.common.GetterUtil;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.ToastUtil;
import com.dravofen.base.domain.SystemParameter;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.GetSystemParameter;

import java.io.File;
import java.util.Map;

/**
 * 网页链接
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class HeadlineNewsActivity extends Activity  implements ThreadCallBack
{

    private WebView     headline;
    private ProgressBar pro;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline_news);
        String url = null;
        Intent intent = getIntent();
        //先从系统配置获取
        SystemParameter sp = GetSystemParameter.getSystemParameter("newsCenter");
        if (sp != null) {
            // A blank or missing parameter content becomes an empty string, so the blank check
            // below falls through to the intent.
            url = GetterUtil.getString(sp.getContent(), "");
        }
        if (StringUtil.isBlank(url)) {
            //如果系统配置没有从传值里获取
            url = (String) intent.getSerializableExtra("url");
            if(url == null){
                url = "http://news.student-app.example/apps/news/newsList.xhtml";
            }
        }

        ((TextView) findViewById(R.id.setting_about_toptext)).setText("驾考头条");
        headline = (WebView) findViewById(R.id.webview_headline);
        pro = (ProgressBar) findViewById(R.id.progressbar);
        headline.getSettings().setUseWideViewPort(true);
        headline.getSettings().setJavaScriptEnabled(true);
        headline.loadUrl(url);
        headline.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loads every clicked link in this WebView and returns true, so navigation stays
                // inside the app and builds the history used by the back handlers.
                view.loadUrl(url);
                return true;
            }
        });
        headline.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // The bar is hidden at 100 and shown again if a new load starts, so it is visible
                // only while a page is loading.
                if (newProgress == 100)
                {
                    pro.setVisibility(View.GONE);
                }
                else
                {
                    if (pro.getVisibility() == View.GONE)
                    {
                        pro.setVisibility(View.VISIBLE);
                    }
                    pro.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 点击返回，回到上一个网页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // With history, the key is consumed and the WebView goes back; otherwise the activity
            // finishes and the event still goes to super.
            if (headline.canGoBack())
            {
                headline.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
            else
            {
                finish();// 结束退出程序
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清除缓存目录
     * @param dir 目录
     * @param numDays 截止时间，修改时间早于它的文件被删除
     * @return 成功删除的文件数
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

    /**
     * Has the public single-View click-handler signature and mirrors the back-key logic: go back
     * in the WebView if possible, otherwise finish.
     */
    public void setting_about_backbtn(View v)
    {
        if (headline.canGoBack())
        {
            headline.goBack(); // goBack()表示返回WebView的上一页面
            return;
        }
        else
        {
            finish();// 结束退出程序
        }
    }

    @Override
    public void onCallbackFromThread(int what, Map<String, String> params, ResultData result) {

    }

    @Override
    public void onCallbackFromThreadWithFail(int what, Map<String, String> params,
                                             AppException error) {
        // Shows the error's own message when it is not blank, otherwise a generic failure text.
        ToastUtil.showToast(HeadlineNewsActivity.this, error != null && StringUtil.isNotBlank(error.getMessage()) ? error.getMessage() : "操作失败");
    }

}
