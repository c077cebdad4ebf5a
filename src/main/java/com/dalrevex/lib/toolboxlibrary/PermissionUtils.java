/*
 * Checks runtime permissions and routes the outcome to an AfterRequestPermissions callback. The
 * static arrays are ready-made permission groups. An instance keeps one requestCode and one
 * callback, so setRequestCode and setAfterRequestPermissions must come before checkUsePermission.
 * The Activity must pass its onRequestPermissionsResult arguments on to
 * afterRequestPermissionsResult for the callback to fire after the dialog.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * 运行时权限：已全部授权直接回调 OpenNeedPermission，否则申请后按结果回调
 */
public class PermissionUtils {
    public static final String[] ALBUM = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Android 13 及以上拍照
     */
    public static final String[] CAMERA33 = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
    public static final String[] ONLY_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private int requestCode;
    private AfterRequestPermissions afterRequestPermissions;

    public interface AfterRequestPermissions {
        void OpenNeedPermission(int permissionCode);

        void CloseNeedPermission(int permissionCode);
    }

    public void setAfterRequestPermissions(AfterRequestPermissions afterRequestPermissions) {
        this.afterRequestPermissions = afterRequestPermissions;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public static boolean checkPermissionIsOpen(Context context, String[] permissions) {
        // An empty array passes, so checkUsePermission with no permissions goes straight to
        // OpenNeedPermission.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean checkPermissionIsOpen(Context context, List<String> permissions) {
        return checkPermissionIsOpen(context, ListUtils.listToArray(permissions));
    }

    public void checkUsePermission(Activity activity, String[] permissions) {
        if (checkPermissionIsOpen(activity, permissions)) {
            // Already granted: the callback runs at once with no dialog.
            if (afterRequestPermissions != null) afterRequestPermissions.OpenNeedPermission(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public void afterRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to other callers and are ignored.
        if (code != requestCode || afterRequestPermissions == null) return;
        // Empty grantResults, such as an interrupted request, count as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // A single denial among several permissions makes the whole request denied.
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            afterRequestPermissions.OpenNeedPermission(code);
        } else {
            afterRequestPermissions.CloseNeedPermission(code);
        }
    }
}
