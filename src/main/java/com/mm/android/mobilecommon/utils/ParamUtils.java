package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of device connection parameters stored in the cloud: values are AES encrypted with a
 * key derived (MD5) from a pass string and written as Base64; the same pass string decrypts them.
 */
public class ParamUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** A settings key scoped to an account: "account_key". */
    public static String buildKey(String account, String key) {
        return (account == null ? "" : account) + "_" + key;
    }

    /** The unique id of a device record: its pass string encrypted with the account secret. */
    public static String buildUniqueKey(String secret, String pass) {
        return encodeValue(secret, pass);
    }

    /** Recovers the pass string from a unique id made by {@link #buildUniqueKey}. */
    public static String decrypt(String secret, String uniqueKey) {
        return decryptValue(secret, uniqueKey);
    }

    public static String encodeValue(String pass, String value) {
        if (value == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(pass));
            return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts a value made by {@link #encodeValue}; "" when it is empty or was made with another pass. */
    public static String decryptValue(String pass, String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(pass));
            return new String(cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec keyOf(String pass) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest((pass == null ? "" : pass).getBytes(UTF8));
        return new SecretKeySpec(key, "AES");
    }
}
