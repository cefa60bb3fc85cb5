// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served by any registry; WeChat, Weibo
// and QZone cannot be reached offline): hands out the platforms, keeps the record of every share,
// and lets a try choose whether shares complete, fail or are cancelled.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.mob.MobSDK;

public class ShareSDK {

    /** How the stand-in answers a share: onComplete (default), onError or onCancel. */
    public enum Outcome { COMPLETE, ERROR, CANCEL }

    /** One share as the platform received it. */
    public static final class Record {
        public final String platform;
        public final HashMap<String, Object> params;

        Record(String platform, HashMap<String, Object> params) {
            this.platform = platform;
            this.params = params;
        }

        @Override
        public String toString() {
            return platform + " " + params;
        }
    }

    private static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<Record>());
    private static volatile Outcome outcome = Outcome.COMPLETE;

    /** ShareSDK 2.x start-up, kept by the older screens. */
    public static void initSDK(Context context) {
        MobSDK.init(context);
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static void setOutcome(Outcome o) {
        outcome = o == null ? Outcome.COMPLETE : o;
    }

    public static Outcome getOutcome() {
        return outcome;
    }

    public static List<Record> getRecords() {
        synchronized (RECORDS) {
            return new ArrayList<Record>(RECORDS);
        }
    }

    public static void clearRecords() {
        RECORDS.clear();
    }

    static void record(String platform, HashMap<String, Object> params) {
        RECORDS.add(new Record(platform, params));
    }
}
