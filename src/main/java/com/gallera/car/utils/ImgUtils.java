/*
 * Writes a bitmap as a JPEG at quality 85 into a "car" folder at the root of external storage,
 * naming the file by the current time in milliseconds, and then broadcasts a media-scanner intent
 * for it. Both static methods repeat the same steps and differ only in what they return: a success
 * flag, or the file's absolute path with null on any failure.
 */
package com.gallera.car.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {

    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "car";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only this last directory level and its result is ignored; if the
            // folder is still missing, opening the stream throws and the method returns false.
            appDir.mkdir();
        }
        // Two saves within the same millisecond get the same name, and the second overwrites the
        // first.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        LogUtils.e("图片地址:"+file.getAbsolutePath());
        boolean saved = false;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // compress reports whether the bitmap was written, and that flag becomes the result;
            // the scan broadcast below is sent either way.
            saved = bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
            // 通知图库更新
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return saved;
    }

    public static String saveImageToGalleryPath(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "car";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            boolean result = bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();

            // 通知图库更新
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // The path is returned only when compress succeeded, for example
            // "/…/car/1700000000000.jpg"; otherwise null, even though the file was created.
            if (result) {
                return file.getAbsolutePath();
            }else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
