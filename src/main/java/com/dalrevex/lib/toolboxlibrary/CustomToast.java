/*
 * Shows one Toast at a time and cancels it after a caller-chosen delay, all on the main looper.
 * The static toast and cancel Runnable are shared by every call, so each new message cancels the
 * previous one and its pending cancel.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长的 Toast，新的提示替换正在显示的提示
 */
public class CustomToast {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static final Runnable cancel = () -> {
        if (toast != null) toast.cancel();
    };

    public static void showToast(Context context, String text, long duration) {
        // Posting to the main looper lets showToast be called from any thread.
        handler.post(() -> {
            // Dropping the previous pending cancel keeps an earlier, shorter delay from hiding the
            // new toast early.
            handler.removeCallbacks(cancel);
            if (toast != null) toast.cancel();
            // The application context keeps the static toast from holding on to an Activity.
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
            toast.show();
            handler.postDelayed(cancel, duration);
        });
    }
}
