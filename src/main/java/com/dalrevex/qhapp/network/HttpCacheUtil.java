/*
 * Keeps response text on disk, one UTF-8 file per name in the httpCache folder of the app cache
 * directory, and can read it back, total its size or empty it. One shared instance serves every
 * caller, and the four methods that touch files are synchronized on it, so within this process a
 * save and a read never interleave. Errors are printed and swallowed: a failed save leaves the old
 * file or none, and a failed or missing read gives "".
 */
package com.dalrevex.qhapp.network;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * 接口数据的本地缓存：每个名字一个文件，放在应用缓存目录的 httpCache 下
 */
public class HttpCacheUtil {
    private static final HttpCacheUtil httpCacheUtil = new HttpCacheUtil();

    public static HttpCacheUtil getHttpCacheUtil() {
        return httpCacheUtil;
    }

    private File cacheDir(Context context) {
        return new File(context.getCacheDir(), "httpCache");
    }

    public synchronized void saveCacheData(Context context, String name, String data) {
        File dir = cacheDir(context);
        try {
            Files.createDirectories(dir.toPath());
            // createDirectories first makes a missing folder and does nothing if it exists.
            // String.valueOf turns a null data into the text "null", which a later read returns.
            // Files.write replaces any earlier content under the same name.
            Files.write(new File(dir, name).toPath(), String.valueOf(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //没有缓存时返回 ""
    public synchronized String readCacheData(Context context, String name) {
        File file = new File(cacheDir(context), name);
        try {
            // isFile is false both for a missing name and for a directory of that name, and both
            // give "".
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    //缓存大小，如 "0 B"、"12.5 KB"
    public synchronized String cacheSize(Context context) {
        long size = 0;
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        // Binary units are used: 1023 bytes shows "1023 B", 1536 bytes shows "1.5 KB" and 1572864
        // shows "1.5 MB". Only files directly in the folder are summed, and Locale.US keeps the
        // decimal point a dot.
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024));
    }

    /**
     * Only files directly in the folder are removed. A missing folder lists as null and is
     * skipped, and the result of each delete is ignored.
     */
    public synchronized void clearSaveFile(Context context) {
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
