/*
 * Resolves the app's picture, cache and download directories and works on image files in them:
 * path building, deletion, decoding, base64 writing, re-compression and adding images to the
 * system gallery. Image decoding and 32 KB shrinking go through BitmapUtils; ChooseFileUtils
 * relies on backCacheFilePath and deleteDir. Each directory helper creates its directory before
 * returning it.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用文件目录与图片文件
 */
public class FileUtils {

    /**
     * 应用图片目录（拍照、保存的图片），启动时清空
     */
    private static File backPicDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so an internal
        // Pictures directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /**
     * 新图片文件路径，如 .../Pictures/pic_1700000000000.jpg
     */
    public static String createPicUrl(Context context, String prefix) {
        // Files are named prefix_<epoch millis>.jpg; two calls in the same millisecond with the
        // same prefix produce the same path.
        return new File(backPicDir(context), prefix + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static void deleteAppTakePhotosCache(Context context) {
        // Clears the picture directory's contents, leaving the directory itself.
        deleteDir(backPicDir(context));
    }

    /**
     * 缓存下的子目录路径（不存在则创建）
     */
    public static String backCacheFilePath(Context context, String dirName) {
        File dir = new File(context.getCacheDir(), dirName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * APK 下载目录
     */
    public static String createFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to internal storage the same way backPicDir does.
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isFile(String path) {
        // Requires an existing regular file; directories and empty or "null" paths give false.
        return !StringUtils.isStringToNUll(path) && new File(path).isFile();
    }

    /**
     * 文件是否已存在
     */
    public static boolean isAndroidQFileExists(Context context, String path) {
        // Performs exactly the same check as isFile.
        return isFile(path);
    }

    public static void deleteFile(String path) {
        if (isFile(path)) new File(path).delete();
    }

    static void deleteDir(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read, and that case is a
        // no-op.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Children are emptied first because File.delete fails on a non-empty directory; only
            // contents are removed, never dir itself.
            if (file.isDirectory()) deleteDir(file);
            file.delete();
        }
    }

    public static Bitmap backFileToBitMap(String path) {
        return isFile(path) ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * base64 图片写入文件
     */
    public static void base64ToFile(String base64, String path) {
        // Accepts the same input as BitmapUtils.base64ToBitmap, prefix included; undecodable text
        // writes nothing.
        byte[] bytes = BitmapUtils.base64ToBytes(base64);
        if (bytes == null) return;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        } catch (IOException e) {
            LogUtil.showErrorLog("base64ToFile", e.getMessage());
        }
    }

    /**
     * 本地图片转为不超过 32KB 的缩略图数据
     */
    public static byte[] BitmapTo32Kb(String path) {
        // A missing or undecodable file reaches bitmapTo32Kb as null and yields an empty array.
        return BitmapUtils.bitmapTo32Kb(backFileToBitMap(path));
    }

    /**
     * 图片压缩：按 1/sampleSize 缩小后写入 toPath，type 为 "1" 存 JPEG，否则 PNG；失败返回原路径
     */
    public static String compress(Context context, String fromPath, String toPath, int sampleSize, String type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sampleSize of 2 decodes a 4000x3000 image at about 2000x1500; values below 1 are
        // raised to 1.
        options.inSampleSize = Math.max(1, sampleSize);
        Bitmap bitmap = isFile(fromPath) ? BitmapFactory.decodeFile(fromPath, options) : null;
        if (bitmap == null) return fromPath;
        Bitmap.CompressFormat format = "1".equals(type) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(toPath)) {
            // Quality 80 shapes JPEG output; PNG is lossless and ignores it.
            bitmap.compress(format, 80, out);
            // Every failure returns fromPath instead, so the caller always gets a path to an
            // existing image.
            return toPath;
        } catch (IOException e) {
            LogUtil.showErrorLog("compress", e.getMessage());
            return fromPath;
        }
    }

    /**
     * 图片加入系统相册
     */
    public static void refreshSystemImg(Context context, String path) {
        if (!isFile(path)) return;
        try {
            File file = new File(path);
            // insertImage adds a copy to the media store; the broadcast then asks the scanner to
            // index the original file too.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, file.getName(), null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            LogUtil.showErrorLog("refreshSystemImg", e.getMessage());
        }
    }
}
