package com.fendarix.wyapps.student.utils;

import android.os.CancellationSignal;

import androidx.annotation.NonNull;

/**
 * 指纹识别顶层接口
 */

public interface IBiometricPromptImpl {

    /**
     * @param cancel
     * 取消识别操作的信号
     * @param authenticationCallback
     * 总的回调，用于识别信息回调
     */
    void authenticate(@NonNull CancellationSignal cancel,
                         @NonNull BiometricPromptManager.OnBiometricIdentifyCallback authenticationCallback);
}
