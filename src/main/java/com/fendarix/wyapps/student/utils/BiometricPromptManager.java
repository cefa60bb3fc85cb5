/*
 * Picks a fingerprint back end once, at construction, by platform level: the system
 * BiometricPrompt dialog from Android 9 up, FingerprintManager from 6.0 to 8.1, and none below
 * that. authenticate creates a fresh CancellationSignal and passes it, with the caller's callback,
 * to that back end. The back end maps the platform's success, failure and error events onto
 * OnBiometricIdentifyCallback, and cancelling the signal reports onCancel. The hardware and
 * enrolment checks always go through FingerprintManager, whichever back end was chosen.
 */
package com.fendarix.wyapps.student.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;

/**
 * 指纹识别管理：Android 9 及以上用系统 BiometricPrompt，6.0 至 8.1 用 FingerprintManager，
 * 两者都经 IBiometricPromptImpl 回调 OnBiometricIdentifyCallback。
 */
public class BiometricPromptManager {

    private IBiometricPromptImpl mImpl;
    private Activity mActivity;
    /**
     * Replaced on every authenticate call, so it only refers to the latest attempt.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * onFailed is one unrecognised finger after which scanning goes on; onError ends the attempt
     * with the platform's code and text; onUsePassword only comes from the Android 9 dialog's
     * button.
     */
    public interface OnBiometricIdentifyCallback {

        void onUsePassword();

        void onSucceeded();

        void onFailed();

        void onError(int code, String reason);

        void onCancel();
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    public BiometricPromptManager(Activity activity) {
        mActivity = activity;
        // Levels are tested from the highest down, because an Android 9 device also passes the 6.0
        // test.
        if (isAboveApi28()) {
            mImpl = new BiometricPromptApi28(activity);
        } else if (isAboveApi23()) {
            mImpl = new BiometricPromptApi23(activity);
        }
    }

    private boolean isAboveApi28() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public boolean isAboveApi23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void authenticate(@NonNull OnBiometricIdentifyCallback callback) {
        // A new signal is made for each call, because a CancellationSignal stays cancelled once
        // cancelled.
        mCancellationSignal = new CancellationSignal();
        mImpl.authenticate(mCancellationSignal, callback);
    }

    private FingerprintManager fingerprintManager() {
        // FingerprintManager and getSystemService(Class) need API 23, hence the guard; null means
        // unsupported.
        return isAboveApi23() ? mActivity.getSystemService(FingerprintManager.class) : null;
    }

    public boolean isHardwareDetected() {
        FingerprintManager manager = fingerprintManager();
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        FingerprintManager manager = fingerprintManager();
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /** 系统支持、有指纹硬件并已录入指纹时才可用指纹识别 */
    public boolean isBiometricPromptEnable() {
        // The checks short-circuit, so on 5.1 this returns false without ever asking for
        // FingerprintManager.
        return isAboveApi23() && isHardwareDetected() && hasEnrolledFingerprints();
    }

    /** Android 9 及以上：系统指纹弹窗，取消按钮改用密码 */
    private static class BiometricPromptApi28 implements IBiometricPromptImpl {
        private final Activity mActivity;

        BiometricPromptApi28(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void authenticate(@NonNull CancellationSignal cancel, @NonNull final OnBiometricIdentifyCallback callback) {
            BiometricPrompt prompt = new BiometricPrompt.Builder(mActivity)
                    .setTitle("指纹验证")
                    .setDescription("请按下指纹")
                    .setNegativeButton("使用密码", mActivity.getMainExecutor(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onUsePassword();
                        }
                    })
                    .build();
            // The listener is registered before authenticate, so cancelling the signal from
            // outside reports onCancel.
            cancel.setOnCancelListener(callback::onCancel);
            // Callbacks run on the main executor, so callers can update views directly.
            prompt.authenticate(cancel, mActivity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    callback.onSucceeded();
                }

                @Override
                public void onAuthenticationFailed() {
                    callback.onFailed();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // String.valueOf converts the CharSequence; a null would become the text
                    // "null".
                    callback.onError(errorCode, String.valueOf(errString));
                }
            });
        }
    }

    /** Android 6.0 至 8.1：FingerprintManager，无系统弹窗 */
    private static class BiometricPromptApi23 implements IBiometricPromptImpl {
        private final Activity mActivity;

        BiometricPromptApi23(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void authenticate(@NonNull CancellationSignal cancel, @NonNull final OnBiometricIdentifyCallback callback) {
            cancel.setOnCancelListener(callback::onCancel);
            // A null crypto object means plain authentication, with no key bound to the result.
            mActivity.getSystemService(FingerprintManager.class).authenticate(null, cancel, 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            callback.onSucceeded();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            callback.onFailed();
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            callback.onError(errorCode, String.valueOf(errString));
                        }
                    }, null);
        }
    }
}
