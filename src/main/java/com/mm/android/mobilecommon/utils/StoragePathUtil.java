package com.mm.android.mobilecommon.utils;

public class StoragePathUtil {

    public static String getRootPath() {
        return StorageUtils.getRootPath();
    }
}
