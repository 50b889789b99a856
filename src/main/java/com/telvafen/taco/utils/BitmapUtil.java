package com.telvafen.taco.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** 在后台下载图片并存入系统相册，完成后提示 */
    public static void saveFile(final String imageUrl, Context ctx) {
        final Context context = ctx.getApplicationContext();
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.show(context, "保存失败");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, save(context, imageUrl) ? "图片已保存到相册" : "保存失败");
            }
        }).start();
    }

    private static boolean save(Context context, String imageUrl) {
        String name = "scene_" + System.currentTimeMillis() + ".jpg";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            conn.setConnectTimeout(ENVConfig.connectTimeout());
            conn.setReadTimeout(ENVConfig.readTimeout());
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) return false;
                try (InputStream in = conn.getInputStream(); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    copy(in, out);
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(dir, name);
                if (!dir.isDirectory() && !dir.mkdirs()) return false;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("BitmapUtil", "save failed: " + e);
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        if (out == null) throw new java.io.IOException("no output");
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
}
