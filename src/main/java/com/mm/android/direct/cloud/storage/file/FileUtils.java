/*
 * Reads and writes whole files by path: writeBytes replaces a file's content with an array, and
 * readBytes loads a file fully into memory. EncryptedImageDecoder uses both for its decryption
 * step.
 */
package com.mm.android.direct.cloud.storage.file;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Creates or truncates the file, and closes the stream even when write throws.
     */
    public static void writeBytes(String path, byte[] data) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        try {
            fos.write(data);
            fos.close();
        } finally {
            fos.close();
        }
    }

    public static byte[] readBytes(String path) throws IOException{
        File file = new File(path);
        // A missing file fails at once with a FileNotFoundException that names the path.
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }else{
            ByteArrayOutputStream baos = new ByteArrayOutputStream((int)file.length());
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                int buf_size = 1024;
                byte[] buffer = new byte[buf_size];
                int len = 0;
                // Reads in 1,024-byte chunks: a 2,500-byte file takes reads of 1,024, 1,024 and
                // 452 bytes before -1 ends the loop.
                while (-1 != (len = in.read(buffer, 0, buf_size))) {
                    baos.write(buffer, 0, len);
                }
                return baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                baos.close();
            }
        }
    }
}
