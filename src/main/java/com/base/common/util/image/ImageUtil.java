/*
 * Decodes image files or resources into bitmaps and shrinks them by sampling or by stepwise
 * quality reduction. Both writers go through one private helper that creates parent folders.
 */
package com.base.common.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.common.util.EnvironmentShare;
import com.base.video.PictureFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：缩略、压缩、读取资源图片、保存图片
 */
public class ImageUtil {

    /**
     * 按采样率 sampleSize 缩小 src 并保存到 dst（读不出图片时不写文件）
     */
    public static void thumbnails(String src, String dst, Bitmap.CompressFormat format, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder rounds sampleSize down to a power of two, so 4 yields a quarter of each
        // dimension and 3 acts like 2.
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap != null) {
            write(dst, bitmap, format, 90);
        }
    }

    /**
     * 压缩 src 保存到 dst，质量逐级降低直到文件不超过 limitKB
     *
     * @return 压缩的图片，失败时为 null
     */
    public static Bitmap compress(String src, String dst, Bitmap.CompressFormat format, int limitKB) {
        try {
            // Decodes at full size; an image too large for memory ends in the OutOfMemoryError
            // branch.
            Bitmap bitmap = BitmapFactory.decodeFile(src);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(format, quality, out);
            // Size is compared in whole KB, so an output of 205,800 bytes counts as 200 and passes
            // a 200 KB limit. Quality stops at 10 even if the output is still too large, and PNG
            // ignores quality, so a PNG never shrinks here.
            while (out.size() / 1024 > limitKB && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(format, quality, out);
            }
            // Only the final attempt is written, once, after the loop.
            FileOutputStream fos = new FileOutputStream(dst);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            // Returns the full-resolution decoded bitmap, not a re-decoded copy of the compressed
            // output.
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            // 原图太大，由调用方改用缩略
            return null;
        }
    }

    /**
     * 以省内存的 RGB_565 读取资源图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas are
        // lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 把图片以 JPEG 保存到相册图片目录（bitmap 为 null 时不写文件）
     */
    public static PictureFile saveBitmap(Bitmap bitmap, String fileName) {
        // The PictureFile is returned even when bitmap is null, and then it names a file that was
        // not written.
        PictureFile pictureFile = new PictureFile(EnvironmentShare.getFamilyMediaPhoto().getAbsolutePath(), fileName);
        if (bitmap != null) {
            write(pictureFile.getFullPath(), bitmap, Bitmap.CompressFormat.JPEG, 90);
        }
        return pictureFile;
    }

    private static void write(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Failures are printed and swallowed, so callers cannot tell whether the file exists.
            bitmap.compress(format, quality, out);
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
