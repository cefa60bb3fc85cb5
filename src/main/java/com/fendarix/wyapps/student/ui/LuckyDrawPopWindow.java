/*
 * Shows a lottery win and lets the student share it once to Sina Weibo, QZone or WeChat Moments
 * through ShareSDK. On create it reads the prize and a text prefix from the intent and writes the
 * shared bitmap to a PNG in the cache, whose path goes into the static TEST_IMAGE. Each share
 * button is locked by isClick until a ShareCallback callback unlocks it. A completed share records
 * the platform on the prize and sends it to the server under request code 5650. The reply comes
 * back through onCallbackFromThread, which finishes the window when it starts with "OK".
 */
package com.fendarix.wyapps.student.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.ImType;
import com.fendarix.wyapps.student.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppStack;
import unnamed.ApiException;
import unnamed.LotteryPrize;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.ShareImage;

public class LuckyDrawPopWindow extends BaseActivity implements ResultCallback {
    private final String TAG = LuckyDrawPopWindow.class.getSimpleName();
    private Button cancelBtn;

    private Button weiboBtn;
    private Button qZoneBtn;
    private Button weixinBtn;
    private TextView titleView;
    //'对应显示的奖项'
    private LotteryPrize studentWin;
    //防止快速点击弹出多个分享界面
    private Boolean isClick;
    //分享信息前缀
    private String shareInfo;
    //正在分享到的平台
    private ImType shareType;
    //本地分享图片存放位置
    public static String TEST_IMAGE;
    //分享图片本地文件名
    private static final String FILE_NAME = "share_lottery.png";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_popwindow);
        //初始化布尔型
        this.isClick = false;
        //初始化控件
        this.titleView = (TextView) findViewById(R.id.lucky_popwindow_title);
        this.weiboBtn = (Button) findViewById(R.id.lucky_popwindow_weiboBtn);
        this.qZoneBtn = (Button) findViewById(R.id.lucky_popwindow_qZoneBtn);
        this.weixinBtn = (Button) findViewById(R.id.lucky_popwindow_weixinBtn);
        this.cancelBtn = (Button) findViewById(R.id.lucky_popwindow_cancelBtn);

        //获取intent传来的值
        this.studentWin = (LotteryPrize) getIntent().getSerializableExtra("studentWin");
        this.shareInfo = getIntent().getStringExtra("shareInfo");
        // The intent must carry a "studentWin" LotteryPrize; its prize name fills the title and
        // every share text below.
        this.titleView.setText("恭喜你获得【" + this.studentWin.getPrizeName() + "】");
        //初始化文件路径
        initImagePath();
        //微博点击事件
        this.weiboBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isClick goes back to false only in ShareCallback's onComplete, onError or
                // onCancel, so a second tap before the platform answers is ignored.
                if (!isClick) {
                    isClick = true;
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setText(shareInfo + "我在这个活动中获得了【" + studentWin.getPrizeName() + "】。");
                    // TEST_IMAGE is null when initImagePath failed, and the share then goes out
                    // with no image path.
                    sp.setImagePath(TEST_IMAGE);
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(new ShareCallback());
                    weibo.share(sp);
                    // shareType is set after share() returns, and onComplete later reads it to
                    // tell the server which platform was used.
                    shareType = ImType.WB;
                }
            }
        });
        //QQ空间点击事件
        this.qZoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!isClick) {
                    isClick = true;
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(shareInfo + "我在这个活动中获得了【" + studentWin.getPrizeName() + "】。");
                    sp.setText(shareInfo + "我在这个活动中获得了【" + studentWin.getPrizeName() + "】。");
                    sp.setImagePath(TEST_IMAGE);
                    // QZone gets the local image path only, with the image URL cleared, plus a
                    // site name and link for the title.
                    sp.setImageUrl(null);
                    sp.setSiteUrl("http://drivingschool.example");
                    sp.setSite("驾培宝");
                    sp.setTitleUrl("http://drivingschool.example");
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(new ShareCallback());
                    qzone.share(sp);

                    shareType = ImType.Qzone;
                }
            }
        });
        //微信朋友圈点击事件
        this.weixinBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!isClick) {
                    isClick = true;
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(shareInfo + "我在这个活动中获得了【" + studentWin.getPrizeName() + "】。");
                    sp.setText(shareInfo + "我在这个活动中获得了【" + studentWin.getPrizeName() + "】。");
                    // WeChat Moments is given the in-memory ShareImage.bitmap rather than the
                    // cached file, so it does not depend on initImagePath having succeeded.
                    sp.setShareType(4);
                    sp.setImageData(ShareImage.bitmap);
                    sp.setUrl("http://drivingschool.example");
                    Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechat.setPlatformActionListener(new ShareCallback());
                    wechat.share(sp);

                    shareType = ImType.WXQ;
                }
            }
        });
        //取消按钮点击事件
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the window without sharing and without contacting the server.
                finish();
            }
        });

    }

    /**
     * Writes ShareImage.bitmap to FILE_NAME in the current activity's cache directory and stores
     * the full path in the static TEST_IMAGE, which every instance shares.
     */
    private void initImagePath() {
        try {
            String cachePath = AppStack.getInstance().getCachePath(AppStack.getInstance().currentActivity());

            // The path is a plain concatenation, so the cache path must already end with a
            // separator for the file to land inside that directory.
            TEST_IMAGE = cachePath + FILE_NAME;
            //如果缓存文件不存在，创建文件
            File file = new File(TEST_IMAGE);
            if (!file.exists()) {
                file.createNewFile();
            }
            Bitmap bitmap = ShareImage.bitmap;
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // The stream is closed even when compress throws, and that exception then reaches
                // the outer catch.
                fos.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            // Any failure, such as a missing bitmap or an unwritable cache, leaves TEST_IMAGE null
            // instead of pointing at a partial file.
            TEST_IMAGE = null;
        }

    }

    /**
     * Builds the one-key share panel with the same text, link and image as the buttons; silent
     * picks direct sharing, and a non-null platform name preselects that platform.
     */
    private void showShare(boolean silent, String platform) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setAddress("");
        // title标题
        oks.setTitle(shareInfo + "我在这个活动中获得了【" + studentWin.getPrizeName() + "】。");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://drivingschool.example");
        // text是分享文本
        oks.setText(shareInfo + "我在这个活动中获得了【" + studentWin.getPrizeName() + "】。");
        // imagePath是图片的本地路径
        oks.setImagePath(TEST_IMAGE);
        // imageUrl是图片的网络路径
        oks.setImageUrl("");
        // url是分享的链接
        oks.setUrl("http://drivingschool.example");
        // comment是我对这条分享的评论
        oks.setComment("驾培宝，无忧学车！");
        // site是分享此内容的网站名称
        oks.setSite("驾培宝");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://drivingschool.example");
        // 是否直接分享
        oks.setSilent(silent);
        // 分享回调自定义
        oks.setCallback(new ShareCallback());
        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * @param requestCode
     * @param params
     * @param rd
     */
    @Override
    public void onCallbackFromThread(int requestCode,
                                     Map<String, String> params, ResponseData rd) {
        // An empty reply list is ignored, so the window stays open with no message.
        if (!rd.getDataList().isEmpty()) {
            // 获取成功
            String result = (String) rd.getDataList().get(0);
            // The length check keeps substring from throwing on replies shorter than two
            // characters; "OK" or "OK:1" pass, while "O" or "FAIL" show the retry toast.
            if (result.length() >= 2 && "OK".equals(result.substring(0, 2))) {
                Toast.makeText(LuckyDrawPopWindow.this, "分享成功！", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(LuckyDrawPopWindow.this, "分享结果上传失败，请重新分享！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode,
                                             Map<String, String> params, ApiException ex) {
        // The window stays open, and isClick was already reset in onComplete, so the student can
        // share again.
        Toast.makeText(LuckyDrawPopWindow.this, "分享结果上传失败，请重新分享！", Toast.LENGTH_LONG).show();
    }

    //分享回调类(自定义)
    public class ShareCallback implements PlatformActionListener {

        /**
         * A successful share first unlocks the buttons, then stores the platform and a result text
         * on the prize and sends it with its lottery id as "lotteryActivityId".
         */
        @Override
        //成功回调
        public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
            isClick = false;

            studentWin.setShareResult(LuckyDrawPopWindow.this.shareType);
            studentWin.setShareUrl("分享成功");
            Map<String, String> hintMap = new HashMap<String, String>();
            hintMap.put("lotteryActivityId", studentWin.getLotteryId());
            RequestSender.send(null, LuckyDrawPopWindow.this, 5650, false,
                    studentWin, hintMap);
        }

        @Override
        //失败回调
        public void onError(Platform platform, int arg1, final Throwable arg2) {
            // Unlocks the buttons before reporting, so a failed share can be retried at once.
            isClick = false;
            // Any exception from logging or showing the toast is logged as a warning and not
            // passed back to ShareSDK.
            try {
                Logger.error(TAG, arg2);
                Toast.makeText(LuckyDrawPopWindow.this, "分享失败，请重新分享！", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Logger.warn(TAG, e);
            }
        }

        @Override
        //取消回调
        public void onCancel(Platform arg0, int arg1) {
            // A cancelled share only unlocks the buttons; nothing is sent to the server.
            isClick = false;

        }
    }

}
