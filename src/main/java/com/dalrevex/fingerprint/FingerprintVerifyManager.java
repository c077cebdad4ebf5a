/*
 * Runs one fingerprint attempt at a time, pairing a FingerprintManager session with a cancelable
 * prompt dialog. The current CancellationSignal also serves as the attempt's identity. Every
 * system callback and dialog action compares its own captured signal with the field, and finish
 * clears the field. As a result only the first ending event of an attempt reaches the callback,
 * and late events from an ended attempt are ignored.
 */
package com.dalrevex.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * 指纹验证（Android FingerprintManager）
 * isCanAuthenticate 回调设备状态；toAuthenticate 显示提示框并监听指纹，结果回调
 * onSucceeded / onFailed / onCancel。指纹不匹配时可继续验证，多次失败被系统锁定后结束本次验证
 */
public class FingerprintVerifyManager {
    private final Activity activity;
    private final FingerprintCallback callback;
    private CancellationSignal cancellationSignal;//当前验证，null 表示未在验证
    private AlertDialog promptDialog;

    private FingerprintVerifyManager(Builder builder) {
        activity = builder.activity;
        callback = builder.callback;
    }

    /**
     * 检查设备指纹状态，回调 onHwUnavailable / onNoneEnrolled / onEnrolled 之一
     *
     * @return 已录入指纹可验证
     */
    public boolean isCanAuthenticate() {
        // Below Android 6.0 fingerprintManager returns null, which is reported as missing
        // hardware.
        FingerprintManager manager = fingerprintManager();
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onHwUnavailable();
            return false;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
            return false;
        }
        callback.onEnrolled();
        return true;
    }

    /**
     * 开始验证指纹
     */
    public void toAuthenticate() {
        // A call while an attempt is running does nothing, and each start also fires one
        // device-state callback through isCanAuthenticate.
        if (cancellationSignal != null || !isCanAuthenticate()) return;
        CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        // The dialog must exist before authenticate runs, because the failure and help callbacks
        // update its message without a null check. The lambdas capture this attempt's signal, not
        // the field.
        promptDialog = new AlertDialog.Builder(activity)
                .setTitle("指纹验证")
                .setMessage("请验证已有指纹")
                .setNegativeButton("取消", (dialog, which) -> cancel(signal))
                .setOnCancelListener(dialog -> cancel(signal))
                .show();
        fingerprintManager().authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (finish(signal)) callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                //不匹配：继续监听
                if (signal != cancellationSignal) return;
                promptDialog.setMessage("指纹不匹配，请重试");
                callback.onFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (signal == cancellationSignal) promptDialog.setMessage(helpString);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                //锁定、超时等：本次验证结束；系统取消视为用户取消
                if (!finish(signal)) return;
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onFailed();
                }
            }
        }, null);
    }

    private void cancel(CancellationSignal signal) {
        // finish runs before signal.cancel, so when the system then reports
        // FINGERPRINT_ERROR_CANCELED for this signal, onAuthenticationError finds the attempt
        // already ended and onCancel is not sent twice.
        if (!finish(signal)) return;
        signal.cancel();
        callback.onCancel();
    }

    /**
     * 结束该次验证并关闭提示框
     *
     * @return false 该次验证已结束
     */
    private boolean finish(CancellationSignal signal) {
        // A signal that is not the current one belongs to an ended attempt, so the method returns
        // false and its caller stays silent.
        if (signal != cancellationSignal) return false;
        cancellationSignal = null;
        // The dialog may already be closed when the end came from the dialog's own cancel.
        if (promptDialog.isShowing()) promptDialog.dismiss();
        return true;
    }

    private FingerprintManager fingerprintManager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
        return activity.getSystemService(FingerprintManager.class);
    }

    public static class Builder {
        private final Activity activity;
        private FingerprintCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder callback(FingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }
    }
}
