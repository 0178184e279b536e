// Stand-in for the vendor's log component (not served by any registry): log level and log file of
// the native SDKs; messages at or above the level are appended to the file when one is set.
package com.mm.Component.Log;

import java.io.FileWriter;
import java.io.IOException;

public class Logger {
    private static int level;
    private static String file;
    private static int maxSize;
    private static int fileCount;

    public static void setLogLevel(int logLevel, String tag) {
        level = logLevel;
    }

    /** Log file path, the size at which it starts over, and how many old files are kept. */
    public static void setLogFile(String path, int maxBytes, int keep) {
        file = path;
        maxSize = maxBytes;
        fileCount = keep;
    }

    public static int getLogLevel() {
        return level;
    }

    public static String getLogFile() {
        return file;
    }

    /** Writes one line when logging is on (level > 0) and a file is set. */
    public static synchronized void log(int msgLevel, String msg) {
        if (level <= 0 || msgLevel > level || file == null) {
            return;
        }
        java.io.File f = new java.io.File(file);
        if (maxSize > 0 && f.length() + msg.length() + 1 > maxSize) {
            if (fileCount > 0) {
                f.renameTo(new java.io.File(file + ".1"));
            } else {
                f.delete();
            }
        }
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileWriter w = new FileWriter(f, true)) {
            w.write(msg + "\n");
        } catch (IOException e) {
            // logging must never break the caller
        }
    }
}
