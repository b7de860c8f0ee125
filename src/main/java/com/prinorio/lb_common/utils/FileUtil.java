/*
 * Copies content behind a Uri into a local file, and resolves a content Uri to a file-system path,
 * using LbCommon's context and its ContentResolver. Both copy methods open the Uri read-only,
 * stream it in 1 KB chunks, and return the written File, or null when anything throws.
 */
package com.prinorio.lb_common.utils;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.prinorio.lb_common.LbCommon;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {
    /**
     * The target file is overwritten. Returns null on any failure, including a null descriptor.
     */
    public static File copy(Uri uri, File target) {
        try {
            // 获得文件描述
            ParcelFileDescriptor parcelFileDescriptor =
                    LbCommon.INSTANCE.getContext().getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            FileInputStream inputStream = new FileInputStream(fileDescriptor);
            FileOutputStream fileOutputStream = new FileOutputStream(target);
            // Reads up to 1024 bytes per pass and writes only the len bytes actually read, so the
            // last, shorter chunk isn't padded.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            inputStream.close();
            parcelFileDescriptor.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the DATA column of the first row for the Uri; try-with-resources closes the cursor.
     * Unlike the copy methods, a null cursor or an empty result throws rather than returning null.
     */
    public static String getFilePathFromContentUri(Uri selectedVideoUri) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        try (Cursor cursor = LbCommon.INSTANCE.getContext().getContentResolver().query(selectedVideoUri, filePathColumn, null, null, null)) {

            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
        }
        return filePath;
    }

    /**
     * Copies the Uri's content into a file in the app cache directory, named by subfix.
     */
    public static File copy(Uri uri, String subfix) {
        try {
            // 获得文件描述
            ParcelFileDescriptor parcelFileDescriptor =
                    LbCommon.INSTANCE.getContext().getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            FileInputStream inputStream = new FileInputStream(fileDescriptor);
            // subfix is appended to the cache dir path with no separator, so it must start with
            // "/" to land inside that directory. For example, "/a.mp4" gives ".../cache/a.mp4",
            // while "a.mp4" gives ".../cachea.mp4" beside it.
            File cacheFile = new File(LbCommon.INSTANCE.getContext().getCacheDir().getPath() + subfix);
            FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            inputStream.close();
            parcelFileDescriptor.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return cacheFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
