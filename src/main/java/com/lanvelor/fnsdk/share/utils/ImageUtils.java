/*
 * Static bitmap helpers for loading a bitmap from a file path, writing one to disk as JPEG or in a
 * chosen format, resolving a media Uri to a file path, and shrinking an image first by JPEG
 * quality and then by decode sampling. The methods share no state. compressImage reports sizes
 * through getBitmapMemorySize and picks the unit with the SIZETYPE constants. When the file
 * methods fail, they print the error and return null or return silently, so callers must check
 * results rather than catch exceptions.
 */
package com.lanvelor.fnsdk.share.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Unit selectors for getBitmapMemorySize; any other value makes it return plain bytes.
     */
    private static final int SIZETYPE_B = 1;// 获取字节的大小
    private static final int SIZETYPE_KB = 2;// 获取千字节的大小
    private static final int SIZETYPE_MB = 3;// 获取兆字节的大小
    private static final int SIZETYPE_GB = 4;// 获取吉字节的大小

    /**
     * 从本地文件读取图片
     *
     * @param imgPic 图片本地目录
     * @return 读取失败时返回null
     */
    public static Bitmap coverToBitmap(String imgPic) {
        Bitmap bmp = null;
        try {
            // A missing or unreadable file throws and leaves bmp null; a file BitmapFactory cannot
            // decode also yields null without an exception.
            bmp = BitmapFactory.decodeStream(new FileInputStream(imgPic));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 将bitmap对象保存在本地指定目录下
     *
     * @param saveFilePath 保存目录
     * @return 返回保存的图片文件
     */
    public static File bitmapToFile(Bitmap bitmap, String saveFilePath) {
        File file = new File(saveFilePath);
        File parentFile = file.getParentFile();
        // getParentFile is null for a bare file name, in which case the file is resolved relative
        // to the working directory.
        if (parentFile != null) {
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        try {
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            // The output is always JPEG at quality 100, whatever the file name's extension, so
            // alpha is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPathByUri(Activity context, Uri selectedImage) {
        String path = null;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Asks the provider for the DATA column of the Uri; the cursor may be null or empty, which
        // leaves path null.
        Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        // 查不到有效的本地文件时退回使用uri自身的路径
        if (path != null && new File(path).exists()) {
            return path;
        }
        // For a content Uri this is the Uri's own path segment, not necessarily a file location.
        return selectedImage.getPath();
    }

    public static void saveBitmapToLocal(String fileName, Bitmap bitmap, int qualityPercent, Bitmap.CompressFormat format) {
        if (!TextUtils.isEmpty(fileName) && bitmap != null) {
            try {
                File out = new File(fileName);
                // Directories and the empty file are only prepared when the file is new; an
                // existing file is overwritten by the stream below.
                if (!out.exists()) {
                    FileUtils.makeDirs(out.getPath());
                    out.createNewFile();
                }
                FileOutputStream fkStream = new FileOutputStream(out);
                if (format != null) {
                    bitmap.compress(format, qualityPercent, fkStream);
                } else {
                    // A null format falls back to PNG, which is lossless, so qualityPercent has no
                    // effect in that case.
                    bitmap.compress(Bitmap.CompressFormat.PNG, qualityPercent, fkStream);
                }
                fkStream.flush();
                fkStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 降低JPEG质量直到不超过maxKb，再按尺寸设置inSampleSize解码
     *
     * @param bitmap 原图
     * @param maxKb  压缩后文件大小上限（KB）
     * @return 解码后的图片
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //把位图的压缩信息写入到一个指定的输出流中,100表示不进行压缩输出
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtil.i(TAG, "图片压缩前文件大小：" + baos.toByteArray().length / 1024 + "KB");
        LogUtil.i(TAG, "图片压缩前内存大小：" + getBitmapMemorySize(bitmap, ImageUtils.SIZETYPE_MB) + "MB");
        int options = 90;
        //循环判断如果压缩后图片是否大于maxKb,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxKb && options > 0) {
            //重置baos即清空baos
            baos.reset();
            //这里压缩options%，把压缩后的数据存放到baos中
            //质量小于等于10后每次只降低1
            if (options <= 10) {
                options--;
            } else {
                options -= 10;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            LogUtil.i(TAG, "图片压缩后文件大小：" + baos.toByteArray().length / 1024 + "KB");
            LogUtil.i(TAG, "图片压缩后内存大小：" + getBitmapMemorySize(bitmap, ImageUtils.SIZETYPE_MB) + "MB");
        }
        //把压缩后的数据解码成图片
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//默认是Bitmap.Config.ARGB_8888（占用内存更大）
        newOpts.inJustDecodeBounds = false;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        LogUtil.i(TAG, "图片宽度：" + w + "，图片高度：" + h);
        newOpts.inSampleSize = 1;
        //宽或高超过1920缩小2倍，超过3840缩小4倍，超过7680缩小8倍
        if (bitmap.getWidth() <= 7680 && bitmap.getHeight() <= 7680) {
            if (bitmap.getWidth() <= 3840 && bitmap.getHeight() <= 3840) {
                if (bitmap.getWidth() > 1920 || bitmap.getHeight() > 1920) {
                    newOpts.inSampleSize = 2;
                }
            } else {
                newOpts.inSampleSize = 4;
            }
        } else {
            newOpts.inSampleSize = 8;
        }
        LogUtil.i(TAG, "图片尺寸压缩比例：1/" + newOpts.inSampleSize);
        Bitmap result = BitmapFactory.decodeStream(isBm, null, newOpts);
        LogUtil.i(TAG, "图片处理完成后的文件大小：" + baos.toByteArray().length / 1024 + "KB");
        LogUtil.i(TAG, "图片处理完成后的内存大小：" + getBitmapMemorySize(bitmap, ImageUtils.SIZETYPE_MB) + "MB");
        return result;
    }

    // bitmap bitmap对象
    // SIZE_TYPE 获取bitmap时需要换算的类型
    public static double getBitmapMemorySize(Bitmap bitmap, int SIZE_TYPE) {
        double value = 0;
        // On KitKat and later the allocation size is used, which can exceed getByteCount when the
        // bitmap reuses a larger buffer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            value = bitmap.getAllocationByteCount();
        } else {
            value = bitmap.getByteCount();
        }
        if (SIZE_TYPE == SIZETYPE_B) {
            return value;
        } else if (SIZE_TYPE == SIZETYPE_KB) {
            return value / 1024;
        } else if (SIZE_TYPE == SIZETYPE_MB) {
            // Example: a 1080x1920 ARGB_8888 bitmap is 8,294,400 bytes, about 7.91 MB.
            return (value / 1024) / 1024;
        } else if (SIZE_TYPE == SIZETYPE_GB) {
            return (value / 1024) / 1024 / 1024;
        } else {
            return value;
        }
    }

}
