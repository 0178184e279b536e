// Stand-in for the vendor's com.mm.logic.utility.CipherUtils (vendor library, not served by any
// registry): AES encryption of short secrets (device passwords, the app lock) stored in the local
// database, keyed by a passphrase given by the caller.
package com.mm.logic.utility;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static CipherUtils instance;

    private Context context;

    public static synchronized CipherUtils getInstance() {
        if (instance == null) {
            instance = new CipherUtils();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * AES/CBC/PKCS5 with a random IV; the result is Base64 of IV followed by the cipher text. A null
     * text is encrypted as "".
     */
    public static String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key, "SHA-256"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Reverses {@link #encrypt}; throws when the text is not such a value or the key differs. */
    public static String decrypt(String key, String encrypted) throws Exception {
        if (encrypted == null) {
            throw new IllegalArgumentException("nothing to decrypt");
        }
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        if (in.length <= IV_LENGTH || (in.length - IV_LENGTH) % 16 != 0) {
            throw new IllegalArgumentException("not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key, "SHA-256"),
                new IvParameterSpec(Arrays.copyOfRange(in, 0, IV_LENGTH)));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    /** The older stored form: AES/ECB/PKCS5 under an MD5-derived key, Base64 encoded. */
    public static String decryptLegacy(String key, String encrypted) throws Exception {
        if (encrypted == null) {
            throw new IllegalArgumentException("nothing to decrypt");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key, "MD5"));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keyOf(String key, String digest) throws Exception {
        byte[] hash = MessageDigest.getInstance(digest).digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
