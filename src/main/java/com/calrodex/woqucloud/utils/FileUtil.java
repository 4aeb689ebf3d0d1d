/*
 * Chooses the storage root directory and deletes files or whole folder trees recursively.
 */
package com.calrodex.woqucloud.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    /**
     * 存储根目录(无结尾"/")：有外部存储时为外部存储，否则为应用的文件目录
     */
    public static String getPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 删除文件，或文件夹及其中的一切
     */
    public static void DeleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles may return null. In that case only the folder itself is deleted, if it can
            // be.
            if (children != null) {
                for (File child : children) {
                    DeleteFile(child);
                }
            }
        }
        // Runs after the children are removed, because a directory can only be deleted when empty.
        // The result is ignored, so a failed delete goes unreported.
        file.delete();
    }
}
