/*
 * Opens the fingerprint enrollment screen by picking a settings package and activity class from
 * the device brand, then launching it as an explicit VIEW intent from the caller's activity.
 */
package com.fendarix.wyapps.student.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import unnamed.StringUtils;

public class BrandJudgment {

    // 品牌型号拆解
    private static final String SONY="sony";  //索尼
    private static final String HUAWEI="huawei";  //华为
    private static final String OPPO="oppo";  // OPPO
    private static final String HONOR="honor";  // 荣耀
    private static final String XIAOMI="xiaomi";  //小米
    private static final String KNT="knt";

    /**
     * 指纹录入界面
     */
    public static void startFingerprint(Activity mActivity) {

        // Only the second brand branch replaces this package; every other branch reuses it with
        // its own activity class.
        String packageName = "com.android.settings";
        String activityName;
        // The brand checks run in order and the first match wins, so a device matching more than
        // one brand gets the earlier target.
        if (StringUtils.containsDeviceBrand(SONY)) {
            activityName = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
        } else if (StringUtils.containsDeviceBrand(OPPO)) {
            packageName = "com.coloros.fingerprint";
            activityName = "com.coloros.fingerprint.FingerLockActivity";
        } else if (StringUtils.containsDeviceBrand(HUAWEI) || StringUtils.containsDeviceBrand(HONOR)) {
            activityName = "com.android.settings.fingerprint.FingerprintSettingsActivity";
        } else if (StringUtils.containsDeviceBrand(XIAOMI)) {
            activityName = "com.android.settings.NewFingerprintActivity";
        } else {
            // Brands that match no check get the top-level settings screen instead of a
            // fingerprint page.
            activityName = "com.android.settings.Settings";
        }
        if (unnamed.StringUtils.isNotBlankOrNullBoxed(packageName) && unnamed.StringUtils.isNotBlankOrNullBoxed(activityName)) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(packageName, activityName);
            intent.setAction(Intent.ACTION_VIEW);
            // The explicit component sends the intent to exactly this package and class, not to
            // whatever handles the VIEW action.
            intent.setComponent(cn);
            mActivity.startActivity(intent);
        }
    }
}
