package com.mm.android.mobilecommon.utils;

import java.io.File;
import java.util.List;

public class FileListUtils {

    /**
     * Adds to result the absolute paths of the files under dir (sub-folders included) whose name
     * ends with filter (any file when filter is empty).
     */
    public static void listFiles(String dir, List<String> result, String filter) {
        if (dir == null) {
            return;
        }
        File folder = new File(dir);
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                listFiles(f.getAbsolutePath(), result, filter);
            } else if (filter == null || filter.length() == 0 || f.getName().toLowerCase().endsWith(filter.toLowerCase())) {
                result.add(f.getAbsolutePath());
            }
        }
    }
}
