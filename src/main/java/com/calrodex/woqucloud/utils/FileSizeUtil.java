/*
 * Sums the sizes of a file, or of everything under a folder, and returns the total in bytes, KB or
 * MB rounded to two decimals.
 */
package com.calrodex.woqucloud.utils;

import java.io.File;

public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;

    /**
     * 文件或文件夹的大小，sizeType 为 1(B)、2(KB) 或 3(MB)，保留两位小数
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024.0;
                break;
            case SIZETYPE_MB:
                value = size / 1048576.0;
                break;
            // Any sizeType other than 2 or 3 yields bytes, not just 1.
            default:
                value = size;
                break;
        }
        // Rounds half up at two decimals. For example, 1000 bytes as KB is 0.9765…, which times
        // 100 rounds to 98, giving 0.98.
        return Math.round(value * 100) / 100.0;
    }

    private static long getSize(File file) {
        // A missing path is not a directory, and its length is 0, so it adds nothing.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error or when access is denied. Such a folder counts as
        // 0.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
