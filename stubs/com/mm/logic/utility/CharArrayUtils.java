// Stand-in for the vendor's com.mm.logic.utility helpers (vendor library, not served by any registry): the NetSDK's text fields
// are NUL-terminated char arrays; these turn them into Strings and back and join them.
package com.mm.logic.utility;

import java.nio.charset.Charset;

public class CharArrayUtils {

    /** The text as a char array for an SDK field; the charset must be one the platform knows. */
    public static char[] toCharArray(String text, String charsetName) {
        Charset.forName(charsetName);
        return text == null ? new char[0] : text.toCharArray();
    }

    /** The characters before the first NUL. */
    public static String asString(char[] chars) {
        if (chars == null) {
            return "";
        }
        int n = 0;
        while (n < chars.length && chars[n] != 0) {
            n++;
        }
        return new String(chars, 0, n);
    }

    /** The two fields' texts, one after the other. */
    public static String concat(char[] first, char[] second) {
        return asString(first) + asString(second);
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** The string of a video key: its id followed by the key. */
    public static String buildVkString(char[] vkId, char[] vk) {
        return concat(vkId, vk);
    }

    /** Same as buildVkString: the id followed by the key. */
    public static String toKeyString(char[] vkId, char[] vk) {
        return buildVkString(vkId, vk);
    }
}
