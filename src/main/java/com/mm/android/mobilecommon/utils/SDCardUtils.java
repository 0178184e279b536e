package com.mm.android.mobilecommon.utils;

import android.os.Environment;

import java.io.File;

public class SDCardUtils {

    public static boolean isSDCardExist() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isSDCardWritable() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && (dir.canWrite() || dir.mkdirs());
    }
}
