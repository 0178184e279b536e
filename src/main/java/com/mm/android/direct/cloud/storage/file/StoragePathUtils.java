/*
 * Maps recording files between absolute paths under the app's record root and short names, and
 * builds new recording paths. buildRecordPaths composes an .mp4 path and a .jpg path that share
 * one stem, and creates their folders. toRelativePath and extractName reduce such a path back to
 * the part after its fourth underscore.
 */
package com.mm.android.direct.cloud.storage.file;

import android.os.Environment;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.utils.FileListUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StoragePathUtils {
    public static final String externalRoot = Environment.getExternalStorageDirectory().getPath();
    public static final String tmpDownloadDir = externalRoot + "/LeChangeDownloadTmp/";

    /**
     * absPath must start with the record root, because the root's length is cut off unchecked; a
     * shorter path throws StringIndexOutOfBoundsException.
     */
    public static String toRelativePath(String absPath) {
        String root = ProviderFactory.getAppProvider().getRecordRootPath();
        String relPath = absPath.substring(root.length());
        return extractName(relPath);
    }

    /**
     * Lists files in dir through FileListUtils with the given filter, then converts each path to
     * its short name.
     */
    public static ArrayList<String> listRelativePaths(String dir, String filter) {
        ArrayList<String> absResult = new ArrayList<String>();
        FileListUtils.listFiles(dir, absResult, filter);
        ArrayList<String> result = toRelativePaths(absResult);
        return result;
    }

    public static ArrayList<String> toRelativePaths(ArrayList<String> absPaths) {
        ArrayList<String> pathList = new ArrayList<String>();
        for (String absPath : absPaths) {
            pathList.add(toRelativePath(absPath));
        }
        return pathList;
    }

    /**
     * Creates one folder per call and recurses on the rest; the segment after the last slash is
     * treated as a file name and not created. With file null and "/a/b/c.mp4", the leading slash
     * is dropped, "a" is made, then "a/b", and "c.mp4" has no slash, so recursion stops. Returns
     * false when the path has no slash or when this level's mkdir fails; only this level's outcome
     * is returned.
     */
    public static boolean ensureDirs(File file, String absoluteFilePath) {
        int i = absoluteFilePath.indexOf("/");
        if (i == -1) {
            return false;
        }
        if (i == 0) {
            absoluteFilePath = absoluteFilePath.substring(i + 1, absoluteFilePath.length());
            i = absoluteFilePath.indexOf("/");
        }
        String dir = absoluteFilePath.substring(0, i);
        File f;
        if (file == null) {
            f = new File(dir);
        } else {
            f = new File(file.getPath() + "/" + dir);
        }
        if (!f.exists() && !f.mkdir()) {
            return false;
        }
        // A trailing slash, as in "a/", ends the recursion without an empty segment.
        if (i < absoluteFilePath.length() - 1) {
            ensureDirs(f, absoluteFilePath.substring(i + 1, absoluteFilePath.length()));
        }
        return true;
    }

    public static String[] buildRecordPaths(String deviceSn, String channelId, long timeStamp) {
        String[] paths = new String[2];
        Date dateIndex = new Date(timeStamp);
        Date dateDay = new Date(timeStamp);

        SimpleDateFormat sf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat sf2 = new SimpleDateFormat("MMddHHmmss");

        // Date.getYear counts from 1900, so a value of 120 gives 120 - 115 + 1 = 6, padded to
        // "06".
        String dayIndex = String.format("%02d", dateIndex.getYear() - 115 + 1);

        // The stem is the root, then yyyyMMddHHmmssSSS, "_serial_", the channel, "_0_", and
        // finally the channel, the two-digit index and MMddHHmmss. Both formats use the default
        // time zone.
        String tail = ProviderFactory.getAppProvider().getRecordRootPath()+sf1.format(dateIndex)+"_"+deviceSn+"_"+channelId+"_0_"+channelId+dayIndex+sf2.format(dateDay);
        paths[0] = tail+".mp4";
        paths[1] = tail+".jpg";
        ensureDirs(null, paths[0]);
        ensureDirs(null, paths[1]);
        return paths;
    }

    /**
     * Removes every ".mp4", splits on "_" and rejoins the pieces from the fifth on.
     * "A_B_C_D_E.mp4" gives "E", "A_B_C_D_E_F" gives "E_F", and fewer than five pieces give "".
     * For a buildRecordPaths stem this is the last piece, unless the serial or the channel
     * contains an underscore.
     */
    public static String extractName(String filePath) {
        filePath = filePath.replace(".mp4", "");
        String[] ps = filePath.split("_");
        StringBuffer sb = new StringBuffer();
        for (int i = 4; i < ps.length; i++) {
            sb.append(ps[i] + "_");
        }
        String str = "";
        if (sb.length() > 0) {
            str = sb.substring(0, sb.length() - 1);
        }
        return str;
    }
}
