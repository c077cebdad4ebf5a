/*
 * Click listener that drops any click arriving within 500 ms of the last accepted one.
 */
package com.dalrevex.lib.view;

import android.view.View;

/**
 * 重写OnClickListener该类不执行快速执行
 */
public abstract class AppNoDoubleClick implements View.OnClickListener {
    public static final int MIN_DELAY_TIME = 500; // 间隔时间500毫秒
    /**
     * This field is static, so the window is shared by every instance: a tap on one button blocks
     * all the others for 500 ms.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= MIN_DELAY_TIME) {
            onAppViewClick(v);
            lastClickTime = currentTime;
        }
    }

    public abstract void onAppViewClick(View v);
}
