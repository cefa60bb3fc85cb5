/*
 * Shows an HTML page from the app's assets in a WebView under a title taken from the intent, and
 * opens tapped images in ShowWebImageActivity. The "url" extra names the file, and "isTips" picks
 * the biguomiji folder over jtbz. When a page finishes loading, DetailWebViewClient injects a
 * script that gives every img element a click handler calling ImageJsInterface.openImage through
 * the name "imagelistner". Once a link has been followed inside the WebView, the title bar shows
 * the title of each page that finishes loading.
 */
package com.fendarix.wyapps.student.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

@SuppressLint("SetJavaScriptEnabled")
public class DetailActivity extends BaseActivity {
    public WebView webView;
    public TextView titleView;
    public String topTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        ImageView backBtn = (ImageView) findViewById(R.id.detail_backbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.wage_list_toptext);
        webView = (WebView) findViewById(R.id.webview);

        Intent intent = getIntent();
        String fileName = intent.getStringExtra("url");
        boolean isTips  = intent.getBooleanExtra("isTips", false);

        topTitle = intent.getStringExtra("top");
        titleView.setText(topTitle);

        if (isTips) {
            webView.loadUrl("file:///android_asset/biguomiji/" + fileName);
        } else {
            webView.loadUrl("file:///android_asset/jtbz/" + fileName);
        }

        WebSettings ws =webView.getSettings();
        ws.setJavaScriptEnabled(true);  //支持js
        ws.setUseWideViewPort(false);

        // This name must match window.imagelistner in the injected script.
        webView.addJavascriptInterface(new ImageJsInterface(this), "imagelistner");//点击图片时看点击的是第几个
        webView.setWebViewClient(new DetailWebViewClient());
    }

    public class DetailWebViewClient extends WebViewClient
    {
        /**
         * Starts false, so the first page keeps the intent's title; it is set once a link is
         * followed and never reset.
         */
        private boolean linkFollowed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //如果不需要其他对点击链接事件的处理返回true，否则返回false
            view.loadUrl(url);
            // Loading the link here and returning true keeps navigation inside this WebView, and
            // the flag then lets each finished page set the screen's title.
            linkFollowed = true;
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            if (linkFollowed) {
                String loaUrl_title = view.getTitle();
                titleView.setText(loaUrl_title);
            }
            // The script is injected after every finished page, because handlers set on one page's
            // images are gone once another page loads.
            webview_ImageClick_WithJs_GetImageTagsSrc();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);

        }

    }

    // js通信接口
    public class ImageJsInterface {
        public Context context;


        public ImageJsInterface(Context context) {
            this.context = context;
        }

        /**
         * Called from the page's script with the tapped image's URL, the image count (the injected
         * script passes objs.length here) and every image URL; these go to ShowWebImageActivity as
         * extras along with the current title.
         */
        @JavascriptInterface
        public void openImage(String img,int index,String[] srcArray) {
            System.out.println(img);

            Intent intent = new Intent();
            intent.putExtra("image", img);
            intent.putExtra("top", topTitle);
            intent.putExtra("imageNumber", index);
            intent.putExtra("srcArray", srcArray);
            intent.setClass(context, ShowWebImageActivity.class);
            context.startActivity(intent);
            System.out.println(img);
        }
    }

    // 给页面中的图片注入点击事件，点击时回调 imagelistner.openImage
    public final void webview_ImageClick_WithJs_GetImageTagsSrc() {
        // The handler fills arr with every img src at click time, in document order, and passes it
        // along with the clicked image's src.
        webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function(){           var arr = [];            for(var i = 0; i < objs.length; i++){             var array_element = objs[i];             arr[i] = array_element.src;          }        window.imagelistner.openImage(this.src,objs.length,arr);      }  }})()");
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
