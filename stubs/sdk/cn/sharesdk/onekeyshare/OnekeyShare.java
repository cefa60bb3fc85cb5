// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the share sheet): show() builds the
// share content, takes the platform set (or "Wechat", as if the user picked it), runs the app's
// ShareContentCustomizeCallback and shares through the stand-in Platform (recorded, callback on the
// main thread).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    public static final String DEFAULT_PLATFORM = "Wechat";

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean silent;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    /**
     * Empty here; ShareSDK's version turns off single sign-on through the platform's own app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setAddress(String address) {
        params.setAddress(address);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setComment(String comment) {
        params.setComment(comment);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * Stored but never read, so show() acts the same either way; ShareSDK's sheet skips its edit
     * page when silent.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        Platform target = ShareSDK.getPlatform(platform != null ? platform : DEFAULT_PLATFORM);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
