package com.mm.android.direct.commonmodule.utility;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypted snapshots: the bytes "DHAV" (0x56414844 little-endian), 16 bytes that identify the
 * key (the first half of SHA-256 of "check:" + key), a 16-byte IV, then the picture encrypted
 * with AES-128/CBC/PKCS5 under the first 16 bytes of SHA-256 of the key.
 */
public class DecryptUtils {
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;
    /** The key is not the one the file was encrypted with. */
    public static final int KEY_ERROR = -2;
    /** The output buffer is smaller than the picture; out[1] tells the size needed. */
    public static final int BUFFER_TOO_SMALL = -3;

    private static final byte[] MAGIC = {'D', 'H', 'A', 'V'};
    private static final int HEADER = 4 + 16 + 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Decrypts the first length bytes of src with key into dest. sizes[0] is dest's usable
     * capacity; sizes[1] receives the picture's length.
     */
    public static int decrypt(byte[] src, int length, String key, byte[] dest, int[] sizes) {
        if (src == null || key == null || dest == null || length < HEADER || length > src.length) {
            return FAILED;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (src[i] != MAGIC[i]) {
                return FAILED;
            }
        }
        if (!Arrays.equals(Arrays.copyOfRange(src, 4, 20), keyCheck(key))) {
            return KEY_ERROR;
        }
        byte[] plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey(key), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(src, 20, 36)));
            plain = cipher.doFinal(src, HEADER, length - HEADER);
        } catch (GeneralSecurityException e) {
            return FAILED;
        }
        if (sizes != null && sizes.length > 1) {
            sizes[1] = plain.length;
        }
        int capacity = sizes != null && sizes.length > 0 ? Math.min(sizes[0], dest.length) : dest.length;
        if (plain.length > capacity) {
            return BUFFER_TOO_SMALL;
        }
        System.arraycopy(plain, 0, dest, 0, plain.length);
        return SUCCESS;
    }

    /** The counterpart of decrypt: the file bytes of picture encrypted under key. */
    public static byte[] encrypt(byte[] picture, String key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey(key), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(picture);
        byte[] out = new byte[HEADER + body.length];
        System.arraycopy(MAGIC, 0, out, 0, 4);
        System.arraycopy(keyCheck(key), 0, out, 4, 16);
        System.arraycopy(iv, 0, out, 20, 16);
        System.arraycopy(body, 0, out, HEADER, body.length);
        return out;
    }

    private static byte[] aesKey(String key) {
        return Arrays.copyOf(sha256(key.getBytes(UTF8)), 16);
    }

    private static byte[] keyCheck(String key) {
        return Arrays.copyOf(sha256(("check:" + key).getBytes(UTF8)), 16);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
