/*
 * Opens the share panel for the app's download page, with a title, text and links filled in, and
 * then closes at once.
 */
package com.fendarix.wyapps.student.main;

import android.os.Bundle;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dravofen.android.base.BaseActivity;

/**
 * 分享软件：弹出应用下载页的分享面板后关闭。
 * 我的页面的“分享软件”一项直接弹出分享方式选择（SettingMainFragment.shareChoice），不启动本界面。
 */
public class ShareSoftActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("示例驾培助手手机端应用隆重推出");
        oks.setTitleUrl("http://www.drivingschool.example/apps/student.html");
        oks.setText("示例驾培助手手机端应用隆重推出，赶紧来下载体验吧！http://www.drivingschool.example/apps/student.html");
        oks.setUrl("http://www.drivingschool.example/apps/student.html");
        oks.show(this);
        // finish is called straight after show, without waiting for any share result, and no
        // layout is ever set for this screen.
        finish();
    }
}
