/*
 * Reads this app's version from PackageManager and hands a downloaded APK to the system installer.
 * It also has helpers to check and request the Android 8.0 permission to install packages.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 应用版本与 APK 安装
 */
public class AppInstallUtils {

    private static PackageInfo backPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup becomes null, which the version getters turn into "0" and ""
            // respectively.
            return null;
        }
    }

    /**
     * 版本号 versionCode（数字字符串）
     */
    public static String backAppVersion(Context context) {
        PackageInfo info = backPackageInfo(context);
        return info == null ? "0" : String.valueOf(info.getLongVersionCode());
    }

    /**
     * 版本名 versionName
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = backPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Android 8.0 及以上是否允许安装未知来源应用
     */
    public static boolean isHasInstallPermissionWithO(Context context) {
        // Below Android 8.0 no such permission exists, so the answer is true without asking
        // PackageManager.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 打开本应用的“安装未知应用”设置页，结果回到 onActivityResult(requestCode)
     */
    public static void startInstallPermissionSettingActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 调起系统安装
     */
    public static void autoInstall(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".file_provider" and has to match the
        // FileProvider declared for this app, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
