/*
 * Measures and clears the app's caches (internal and external cache dirs); sizes read like "0.0Byte", "12.5KB", "3.02MB".
 */
package com.zentevex.october.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        // Adds the sizes of both cache trees. getExternalCacheDir returns null when external
        // storage is not available, and getFolderSize counts a null directory as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * Walks the tree recursively. A missing entry counts 0, a file counts its length, and a
     * directory counts the sum of its children. listFiles returns null for an unreadable
     * directory, which then counts 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes the contents of dir (the dir itself stays). */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
                // Each child is emptied first because File.delete fails on a non-empty directory.
                // The result of delete is not checked, so leftovers stay without any error.
                child.delete();
            }
        }
    }

    private static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // Worked sizes: 512 gives "512.0Byte". 1536 gives 1.5 in KB, so "1.50KB". 3145728 is
        // divided once more in the loop and gives "3.00MB". Values past the TB step stay in TB.
        if (size / 1024 < 1) {
            return size + "Byte";
        }
        double value = size / 1024;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
