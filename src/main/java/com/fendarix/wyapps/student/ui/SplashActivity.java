/*
 * Picks the first screen at launch from stored settings, each read from a different preference
 * store, starts it and closes itself; the checks run in a fixed order and the first match wins.
 */
package com.fendarix.wyapps.student.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendarix.wyapps.student.utils.SharedPreferenceClass;

import unnamed.PrefsHelper;
import unnamed.StringUtils;

/**
 * 启动页：首次启动（未同意隐私政策）进入登录页并弹出隐私政策；开启了指纹解锁进入指纹验证；
 * 设置了手势密码进入手势解锁；否则进入登录页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // The policy flag is checked first, so a saved fingerprint or gesture lock is not used
        // until the policy has been agreed to.
        if (!SharedPreferenceClass.getShare(this).getBoolean("agreePolicy", false)) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isFirst", true);
        } else if (PrefsHelper.getPreferences(this).getBoolean("isFinger", false)) {
            intent = new Intent(this, FingerprintVerificationActivity.class);
        } else if (StringUtils.isNotEmpty(getSharedPreferences("gesture", MODE_PRIVATE).getString("key", ""))) {
            intent = new Intent(this, FingerprintUnlockActivity.class);
            intent.putExtra("isFinger", false);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
