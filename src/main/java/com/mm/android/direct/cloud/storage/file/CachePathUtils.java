/*
 * Builds per-account cache folder paths under an app folder in external storage. The base path is
 * fixed when the class loads, and the account id is read on each call.
 */
package com.mm.android.direct.cloud.storage.file;

import android.os.Environment;

import com.mm.android.app.ProviderFactory;

import java.io.File;

public class CachePathUtils {
    private static  String appDir = "easy4ip";
    private static String[] subDirs = { "snapshot", "video", "mp4", "thumb", "facedetection", "cache" };
    private static final String baseDir = Environment.getExternalStorageDirectory() + File.separator + appDir + File.separator;


    /**
     * 获取当前账号下名为thumb的文件夹路径
     *
     * @return 文件夹路径
     */
    public static String getThumbDir() {
        String accountId = String.valueOf(ProviderFactory.getAccountProvider().getUserId());
        // subDirs[3] is "thumb", so user id 42 gives the base path plus "42/thumb/", ending in a
        // separator.
        return baseDir + accountId + File.separator + subDirs[3] + File.separator;
    }

}
