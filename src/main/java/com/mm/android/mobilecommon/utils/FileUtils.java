package com.mm.android.mobilecommon.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Creates the folder (and missing parents); path is taken relative to parent when parent is
     * not null. True when the folder exists afterwards.
     */
    public static boolean createFolder(String parent, String path) {
        File dir = parent == null ? new File(path) : new File(parent, path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies source to target (replacing it) and returns the number of bytes copied. */
    public static long copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                long total = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    total += n;
                }
                out.flush();
                return total;
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
