package com.mm.android.mobilecommon.utils;

import android.os.Environment;

import java.io.File;

/**
 * Root folder of the app's files on the shared storage (snapshots, records, ...).
 */
public class StorageUtils {

    private static String rootFolderName = "DMSS";

    /** Sets the folder name under the storage root, e.g. the app name. */
    public static void setRootFolderName(String name) {
        if (name != null && name.length() > 0) {
            rootFolderName = name;
        }
    }

    /** Absolute path of the app's folder, without a trailing separator; created when missing. */
    public static String getRootPath() {
        File root = new File(Environment.getExternalStorageDirectory(), rootFolderName);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }
}
