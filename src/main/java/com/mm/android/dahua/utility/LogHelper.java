/*
 * All settings are static and shared by every caller. Each of d, i and e writes to logcat only
 * while printing is on, then passes the line to save. save appends it to a per-day text file only
 * when saving is on, a save path has been set and the tag passes the filter.
 */
package com.mm.android.dahua.utility;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's log: lines go to logcat and, when saving is on, to a file under the save path. When a
 * filter list is set, only its tags are saved to the file.
 */
public class LogHelper {
    private static boolean printLog = true;
    private static boolean saveLog = false;
    private static boolean withTime = false;
    private static String logSavePath = null;
    private static List<String> filterTagList = new ArrayList<>();

    public static void setLogMode(boolean print, boolean save, boolean time) {
        printLog = print;
        saveLog = save;
        withTime = time;
    }

    public static void setLogSavePath(String path) {
        logSavePath = path;
    }

    public static void setFilterTagList(List<String> tags) {
        // The list is copied, so later changes to the caller's list do not change the filter; null
        // clears the filter.
        filterTagList = tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (printLog) {
            Log.d(tag, String.valueOf(msg), tr);
        }
        save("D", tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (printLog) {
            Log.i(tag, String.valueOf(msg), tr);
        }
        save("I", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (printLog) {
            Log.e(tag, String.valueOf(msg), tr);
        }
        save("E", tag, msg);
    }

    /**
     * synchronized keeps lines written from different threads from mixing inside one file.
     */
    private static synchronized void save(String level, String tag, String msg) {
        // An empty filter list saves every tag; with the list ["LOG_TALK_STEP"], only lines of
        // that tag reach the file.
        if (!saveLog || logSavePath == null || (!filterTagList.isEmpty() && !filterTagList.contains(tag))) {
            return;
        }
        File dir = new File(logSavePath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The file name comes from the current date, so each day starts a new file.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String time = withTime ? new SimpleDateFormat("HH:mm:ss.SSS ", Locale.US).format(new Date()) : "";
        // The writer opens in append mode, so earlier lines stay; a write failure goes to logcat
        // and is not thrown.
        try (FileWriter writer = new FileWriter(new File(dir, "log_" + day + ".txt"), true)) {
            writer.write(time + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("LogHelper", "save failed", e);
        }
    }
}
