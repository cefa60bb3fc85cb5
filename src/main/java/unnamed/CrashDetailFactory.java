/*
 * A single-method contract that builds a Bugly CrashDetailBean from the details of one crash.
 */
package unnamed;

import com.tencent.bugly.crashreport.crash.CrashDetailBean;

import java.util.Map;

public interface CrashDetailFactory {
    /**
     * The arguments cover app and device identity, the exception text and stack, extra bytes,
     * custom keys, and the ANR and native-crash flags.
     */
    CrashDetailBean buildCrashDetail(String url, String deviceId, long time, String appId, String appVersion, String bundleId, String language, String complicatedExceptionName, String exceptionName, String exceptionMessage, String exceptionStackTrace, String appTag, byte[] extra, Map<String, String> customKeys, boolean isAnr, boolean isNativeCrash);
}
