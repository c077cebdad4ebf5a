package com.dalrevex.fingerprint;

/**
 * 指纹状态与验证结果
 */
public interface FingerprintCallback {
    //设备无指纹模块（或系统低于 Android 6.0）
    void onHwUnavailable();

    //设备未录入指纹
    void onNoneEnrolled();

    //设备已录入指纹，可以验证
    void onEnrolled();

    //验证通过
    void onSucceeded();

    //指纹不匹配（可继续验证），或验证因锁定等错误而结束
    void onFailed();

    //用户取消验证
    void onCancel();
}
