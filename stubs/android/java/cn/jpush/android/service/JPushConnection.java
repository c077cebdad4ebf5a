// Part of the stand-in for the JPush SDK (not served): stands for the SDK's long connection to its
// servers. What it brings in (registration, connection state, notifications, custom messages, command
// results) is handed to the app's JPushMessageService, the service the manifest declares with the
// SERVICE_MESSAGE action and the app's package as category, on the main thread. Nothing is delivered
// before JPushInterface.init with the privacy authorisation, nor while push is stopped.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

import java.util.List;

public class JPushConnection {
    public static final String ACTION_SERVICE_MESSAGE = "cn.jpush.android.intent.SERVICE_MESSAGE";

    private interface Call {
        void on(JPushMessageService service, Context context);
    }

    private static JPushMessageService appService;

    public static boolean notificationArrived(Context context, NotificationMessage message) {
        return deliver(context, (service, ctx) -> service.onNotifyMessageArrived(ctx, message));
    }

    /** The user tapped the notification. */
    public static boolean notificationOpened(Context context, NotificationMessage message) {
        return deliver(context, (service, ctx) -> service.onNotifyMessageOpened(ctx, message));
    }

    public static boolean customMessage(Context context, CustomMessage message) {
        return deliver(context, (service, ctx) -> service.onMessage(ctx, message));
    }

    public static boolean commandResult(Context context, CmdMessage message) {
        return deliver(context, (service, ctx) -> service.onCommandResult(ctx, message));
    }

    public static boolean registered(Context context, String registrationId) {
        return deliver(context, (service, ctx) -> service.onRegister(ctx, registrationId))
                && deliver(context, (service, ctx) -> service.onConnected(ctx, true));
    }

    public static boolean isRunning(Context context) {
        SharedPreferences settings = JCoreInterface.settings(context);
        return settings.getBoolean("inited", false) && settings.getBoolean("auth", false)
                && !settings.getBoolean("stopped", false);
    }

    private static boolean deliver(Context context, Call call) {
        Context app = context.getApplicationContext();
        JPushMessageService service = isRunning(app) ? appService(app) : null;
        if (service == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> call.on(service, app));
        return true;
    }

    private static synchronized JPushMessageService appService(Context app) {
        if (appService == null) {
            Intent intent = new Intent(ACTION_SERVICE_MESSAGE).addCategory(app.getPackageName()).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
            if (found == null || found.isEmpty()) {
                return null;
            }
            try {
                // Made with its constructor rather than started by Android, so onCreate never runs
                // and the service has no base context; callbacks must use their context argument.
                // One instance is kept for the whole process.
                appService = (JPushMessageService) Class.forName(found.get(0).serviceInfo.name, true, app.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.e("JPush", "cannot make " + found.get(0).serviceInfo.name, e);
                return null;
            }
        }
        return appService;
    }
}
