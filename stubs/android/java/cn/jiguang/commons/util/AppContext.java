// Part of the stand-in for the JPush commons utilities (not served): the process's Application,
// which these context-free helpers need for preferences and connectivity.
package cn.jiguang.commons.util;

import android.app.ActivityThread;
import android.content.Context;

final class AppContext {
    static Context get() {
        return ActivityThread.currentApplication();
    }
}
