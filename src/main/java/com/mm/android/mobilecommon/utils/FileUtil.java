package com.mm.android.mobilecommon.utils;

import java.io.File;

public class FileUtil {

    /**
     * Deletes everything inside the folder (files and sub-folders) and keeps the folder itself.
     * Nothing happens when the path is null or not a folder.
     */
    public static void clearDir(String dirPath) {
        if (dirPath == null) {
            return;
        }
        File dir = new File(dirPath);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
