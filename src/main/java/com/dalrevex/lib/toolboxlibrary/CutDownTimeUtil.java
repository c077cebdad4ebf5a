/*
 * Counts down on the main thread, calling back with the remaining count every intervalTime ms and
 * then onFinish. All state (executeTime, the tick Runnable and the Handler) belongs to the
 * instance, so several timers can run at once. startCutDown restarts from the full count,
 * stopCutDown pauses, reStartCutDown resumes after one interval, and reset rewinds without any
 * callback.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：在主线程上每 intervalTime 毫秒回调一次剩余数，开始时立即回调 count-1，到 0 后回调 onFinish
 */
public class CutDownTimeUtil {
    /**
     * 有限倒计时（数到 0 结束）
     */
    public static final String typeLimited = "0";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int cutDownCount;
    private final long intervalTime;
    /**
     * Remaining count; decremented by each tick and reset to cutDownCount when the count finishes
     * or on startCutDown and reset.
     */
    private int executeTime;
    private CutDownListener cutDownListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrementing before the callback means count 3 reports 2, 1, 0 and then onFinish,
            // three ticks in all.
            executeTime--;
            if (cutDownListener != null) cutDownListener.onCutDowning(executeTime);
            if (executeTime <= 0) {
                handler.removeCallbacks(this);
                // Restored to the full count so that a later reStartCutDown begins a fresh
                // countdown rather than going negative.
                executeTime = cutDownCount;
                if (cutDownListener != null) cutDownListener.onFinish();
            } else {
                handler.postDelayed(this, intervalTime);
            }
        }
    };

    /**
     * @param count        倒计时总数
     * @param intervalTime 间隔毫秒
     * @param type         倒计时类型，目前只有 typeLimited
     */
    public CutDownTimeUtil(int count, long intervalTime, String type) {
        this.cutDownCount = count;
        this.intervalTime = intervalTime;
        this.executeTime = count;
    }

    public interface CutDownListener {
        void onCutDowning(int executeTime);

        void onFinish();
    }

    public void setCutDownListener(CutDownListener cutDownListener) {
        this.cutDownListener = cutDownListener;
    }

    /**
     * 从头开始倒计时
     */
    public void startCutDown() {
        handler.removeCallbacks(tick);
        executeTime = cutDownCount;
        // The first tick runs immediately, so count-1 is reported without waiting an interval.
        handler.post(tick);
    }

    /**
     * 暂停，剩余数保留
     */
    public void stopCutDown() {
        handler.removeCallbacks(tick);
    }

    /**
     * 从暂停处继续
     */
    public void reStartCutDown() {
        // Removing first keeps a second call from scheduling two ticks, which would count down
        // twice per interval.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, intervalTime);
    }

    /**
     * 停止并回到初始数，不回调
     */
    public void reset() {
        handler.removeCallbacks(tick);
        executeTime = cutDownCount;
    }
}
