// Stand-in for ShareSDK's cn.sharesdk.framework.Platform and Platform.ShareParams: share() records
// the content with ShareSDK and calls the PlatformActionListener on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * ShareSDK would send the content to the named platform; here nothing leaves the process, and
     * the listener gets the outcome ShareSDK.setOutcome last chose, read when share() is called,
     * not when the posted callback runs.
     */
    public void share(ShareParams params) {
        HashMap<String, Object> content = new HashMap<String, Object>(params.values);
        ShareSDK.record(name, content);
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final ShareSDK.Outcome outcome = ShareSDK.getOutcome();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (outcome == ShareSDK.Outcome.ERROR) {
                l.onError(Platform.this, ACTION_SHARE, new Throwable("share to " + name + " failed"));
            } else if (outcome == ShareSDK.Outcome.CANCEL) {
                l.onCancel(Platform.this, ACTION_SHARE);
            } else {
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("platform", name);
                l.onComplete(Platform.this, ACTION_SHARE, res);
            }
        });
    }

    /** The content of one share; every setter stores its value under its own name. */
    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setComment(String comment) {
            values.put("comment", comment);
        }

        public void setAddress(String address) {
            values.put("address", address);
        }
    }
}
