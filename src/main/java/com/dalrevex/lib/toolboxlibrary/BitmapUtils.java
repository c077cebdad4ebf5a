/*
 * Decodes base64 image text (with or without a data-URI prefix) into bytes or a Bitmap, shrinks a
 * Bitmap into a JPEG of at most 32 KB, and computes MD5 hex digests. base64ToBytes is shared with
 * FileUtils.base64ToFile, and bitmapTo32Kb also serves FileUtils.BitmapTo32Kb.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片与摘要
 */
public class BitmapUtils {

    /**
     * base64（可带 data:image/...;base64, 前缀）转图片，无法解析返回 null
     */
    public static Bitmap base64ToBitmap(String base64) {
        // A null result from base64ToBytes stops here; decodeByteArray can still return null when
        // the bytes decode but are not an image.
        byte[] bytes = base64ToBytes(base64);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Package-private so that FileUtils can write the same decoded bytes straight to a file.
     */
    static byte[] base64ToBytes(String base64) {
        if (StringUtils.isStringToNUll(base64)) return null;
        int comma = base64.indexOf(",");
        // The prefix is cut only when the text starts with "data:" and holds a comma, so
        // "data:image/png;base64,iVBO..." becomes "iVBO..." and plain base64 passes through
        // unchanged.
        String data = base64.startsWith("data:") && comma > 0 ? base64.substring(comma + 1) : base64;
        try {
            // Malformed base64 makes decode throw IllegalArgumentException, which is turned into
            // null so that callers only need a null check.
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 资源图片转字节（分享缩略图，不超过 32KB）
     */
    public static byte[] imgResToByte(Context context, int resId) {
        return bitmapTo32Kb(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    /**
     * 图片压缩为不超过 32KB 的 JPEG（微信分享缩略图上限），先降质量再缩小
     */
    static byte[] bitmapTo32Kb(Bitmap bitmap) {
        // A bitmap that could not be decoded yields an empty array rather than null.
        if (bitmap == null) return new byte[0];
        Bitmap current = bitmap;
        int quality = 90;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // The width check ends the loop on a 1-pixel-wide image even if it is still over 32
            // KB, because halving it again would change nothing.
            if (out.size() <= 32 * 1024 || current.getWidth() <= 1) return out.toByteArray();
            // Quality steps 90, 70, 50, 30; only once it reaches 30 does each later pass halve
            // both dimensions at quality 30 instead.
            if (quality > 30) {
                quality -= 20;
            } else {
                // Max(1, ...) keeps each side at least 1 pixel, so a 3x1 image becomes 1x1 rather
                // than 1x0.
                current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2),
                        Math.max(1, current.getHeight() / 2), true);
            }
        }
    }

    /**
     * MD5 摘要，32 位小写十六进制
     */
    public static String md5(byte[] bytes) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // Masking with 0xFF makes each byte unsigned (-1 prints as "ff"), and %02x pads to
                // two digits, so the 16 digest bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
