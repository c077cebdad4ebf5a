/*
 * Lets the user pick a file through the system picker, then turns the returned Uri or a local path
 * into a readable path, copying content into the cache subdirectory "audio" when no usable path
 * exists. startJumpSystem launches the picker with CHOOSE_FILE_CODE; the result Uri goes to
 * getPath; saveNewFile copies plain files into the same directory; deleteCacheFile empties it.
 * Copies are named after the source name, so a later file with the same name overwrites an earlier
 * copy.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 系统文件选择；选中的文件复制到缓存目录 cache/audio 后使用，启动时清空
 */
public class ChooseFileUtils {
    /**
     * 文件选择的 requestCode
     */
    private static final int CHOOSE_FILE_CODE = 1000;
    /**
     * Subdirectory under the app cache dir that getPath, saveNewFile and deleteCacheFile all
     * share.
     */
    private static final String CACHE_DIR = "audio";

    public static void startJumpSystem(Activity activity, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // An empty or "null" mimeType widens the picker to all types.
        intent.setType(StringUtils.isStringToNUll(mimeType) ? "*/*" : mimeType);
        activity.startActivityForResult(intent, CHOOSE_FILE_CODE);
    }

    /**
     * Uri 转本地路径：file 直接取路径；content 取可读的 _data 路径，否则把内容复制到 cache/audio
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return "";
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String dataPath = null;
        // Fallback copy name, used when the provider gives no display name.
        String name = "file_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // The _data column holds a direct filesystem path on older media providers; a
                // missing column gives index -1 and is skipped.
                if (dataIndex >= 0) dataPath = cursor.getString(dataIndex);
                if (nameIndex >= 0 && cursor.getString(nameIndex) != null) name = cursor.getString(nameIndex);
            }
        } catch (Exception e) {
            LogUtil.showErrorLog("getPath", e.getMessage());
        }
        // The path reported by _data is used only when this app can actually read it; otherwise
        // the content is copied.
        if (dataPath != null && new File(dataPath).canRead()) return dataPath;
        // Taking getName of the display name drops any directory parts, so a name like "a/b.mp3"
        // still lands directly in cache/audio as "b.mp3".
        File target = new File(FileUtils.backCacheFilePath(context, CACHE_DIR), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null for some providers, which is reported as an empty
            // path, the same as an I/O failure.
            if (in == null) return "";
            copy(in, target);
            return target.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.showErrorLog("getPath", e.getMessage());
            return "";
        }
    }

    /**
     * 本地文件复制到 cache/audio，返回新路径；文件不存在时返回原路径
     */
    public static String saveNewFile(Context context, String path) {
        if (!FileUtils.isFile(path)) return path;
        File target = new File(FileUtils.backCacheFilePath(context, CACHE_DIR), new File(path).getName());
        // A file already inside cache/audio is returned as is, because opening the target for
        // writing would truncate the very file being read.
        if (target.getAbsolutePath().equals(new File(path).getAbsolutePath())) return path;
        try (InputStream in = new FileInputStream(path)) {
            copy(in, target);
            return target.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.showErrorLog("saveNewFile", e.getMessage());
            return path;
        }
    }

    /**
     * Removes what is inside cache/audio; the directory itself is kept, since deleteDir only
     * deletes its children.
     */
    public static void deleteCacheFile(Context context) {
        FileUtils.deleteDir(new File(context.getCacheDir(), CACHE_DIR));
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            // Streams in 8 KB chunks so large audio files are never held in memory at once.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        }
    }
}
