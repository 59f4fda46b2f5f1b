/*
 * Deletes single files, formats byte counts for display and writes bitmaps to disk as PNG.
 */
package com.base.common.util.file;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    public static void delFile(String path) {
        if (path != null) {
            File file = new File(path);
            // Directories and missing paths are skipped, and a failed delete is not reported.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** 文件大小的显示文字，如 "1.25MB" */
    public static String getSizeName(long size) {
        // Binary units: 1023 gives "1023B", 1536 gives "1.50KB", 1310720 gives "1.25MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", getSize(size));
    }

    /** 字节数转为 MB */
    public static double getSize(long size) {
        return size / (1024.0 * 1024.0);
    }

    /** 把图片以 PNG 保存到文件 */
    public static void saveFile(File file, Bitmap bitmap) {
        // Creates any missing parent directories first so the stream can open.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect; I/O errors are only printed
            // and never reach the caller.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
