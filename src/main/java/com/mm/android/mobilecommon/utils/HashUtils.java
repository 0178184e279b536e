package com.mm.android.mobilecommon.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device and cloud keys: a password or serial number is turned into its MD5 digest, written as
 * 32 upper-case hex digits. A value that already is such a digest is passed through by callers.
 */
public class HashUtils {

    /** MD5 of the UTF-8 bytes as 32 upper-case hex digits; "" for null. */
    public static String hash(String value) {
        if (value == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(value.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodePassword(String password) {
        return hash(password);
    }

    public static String encryptPassword(String password) {
        return hash(password);
    }

    public static String encodeCloudPassword(String value) {
        return hash(value);
    }

    public static String deriveKey(String value) {
        return hash(value);
    }

    /**
     * True when the password already is a key: the digest of the serial number, or any
     * 32-hex-digit digest.
     */
    public static boolean isHashed(String password, String serialNumber) {
        if (password == null) {
            return false;
        }
        if (serialNumber != null && password.equalsIgnoreCase(hash(serialNumber))) {
            return true;
        }
        return password.matches("[0-9A-Fa-f]{32}");
    }

    public static boolean checkPassword(String password, String serialNumber) {
        return isHashed(password, serialNumber);
    }
}
