package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.os.Environment;

/**
 * Where the app keeps its files (snapshots, downloads) on external storage.
 */
public class PathUtils {

    /**
     * "<external storage>/<last part of the package name>", e.g. /sdcard/indonesiaaceLite; with
     * no context kept by AppUtils.init the external storage root itself.
     */
    public static String getRootPath() {
        String root = Environment.getExternalStorageDirectory().getPath();
        Context context = AppUtils.getContext();
        if (context == null) {
            return root;
        }
        String pkg = context.getPackageName();
        return root + "/" + pkg.substring(pkg.lastIndexOf('.') + 1);
    }
}
