// Stand-in for the vendor's com.mm.logic.utility helpers (vendor library, not served by any registry): a string encoded as key
// material (MD5, lower-case hex, 32 characters).
package com.mm.logic.utility;

import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtils {

    public static String encode(String text) throws NoSuchAlgorithmException {
        return HashUtility.hash(text).toLowerCase(Locale.US);
    }
}
