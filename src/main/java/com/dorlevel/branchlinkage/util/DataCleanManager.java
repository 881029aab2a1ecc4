/*
 * Measures a file tree's total size in bytes and formats it with a unit, and deletes a directory
 * tree depth-first.
 */
package com.dorlevel.branchlinkage.util;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小的计算与清理
 */
public class DataCleanManager {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    public static long getFolderSize(File file) {
        File[] files = file.listFiles();
        // listFiles gives null for a plain file or for an unreadable or missing path: a file
        // counts its length, anything else counts 0.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    /**
     * 如 0.0B、1.5KB、2.0MB
     */
    public static String getFormatSize(double size) {
        int unit = 0;
        // E.g. 1536 gives 1.5KB and 0 gives 0.0B; division stops at GB, so larger sizes stay in
        // GB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, UNITS[unit]);
    }

    /**
     * 删除目录下的所有文件，deleteThisPath 为 true 时连目录本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are removed first because a directory can only be deleted once it is
                // empty; each child is always deleted itself.
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
