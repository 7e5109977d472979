package com.elvanor.camighty.android.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files for the camera and the paths behind picked files.
 */
public class FileUtil {

    /**
     * A new empty JPEG file in the app's pictures folder for the camera to write to.
     */
    public static Uri createFileAndGetUri(Activity activity) {
        try {
            File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
            if (dir == null) dir = activity.getFilesDir();
            File file = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The name a picked file has: the provider's display name of a content uri, else the last
     * path segment.
     */
    public static String getFileName(Context context, Uri uri) {
        return "content".equals(uri.getScheme()) ? AppUtil.getFileNameFromContentUrl(context, uri) : uri.getLastPathSegment();
    }

    /**
     * The file path of a file or content uri, or null when the provider has none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file behind a uri: a file uri's own file, or a copy of a content uri's data in the
     * cache folder; null when it cannot be read.
     */
    public static File getFileFromUri(Context context, Uri uri, String fileName) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(context.getCacheDir(), fileName == null ? "upload" : fileName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
