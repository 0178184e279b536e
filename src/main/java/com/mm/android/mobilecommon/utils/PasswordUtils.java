/*
 * Stateless text helpers for account screens. The filters walk code points and rebuild the string.
 * The checks match precompiled patterns against trimmed text. Every masking or formatting method
 * ends in maskPhone or maskEmail, so changing those two changes every masked display.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Account and password text helpers: input filtering, strength and e-mail checks, and masking of
 * phone numbers, e-mail addresses and accounts for display.
 */
public class PasswordUtils {

    /**
     * Needs one '@', a dotted domain and a final label of at least two letters. Input is trimmed
     * before matching.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    /**
     * Accepts an optional leading '+' and then 5 to 20 digits only. Spaces and dashes fail.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,20}$");

    /** Characters allowed in names: letters (any script), digits, '-', '_', '@', '.' and space. */
    public static String filterInvalidChars(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Because && binds tighter than ||, the BMP test applies only to letters and digits,
            // so supplementary-plane letters are dropped.
            if (Character.isLetterOrDigit(cp) && Character.isBmpCodePoint(cp) || cp == '-' || cp == '_'
                    || cp == '@' || cp == '.' || cp == ' ') {
                sb.appendCodePoint(cp);
            }
            // Stepping by charCount consumes a surrogate pair as one unit, so a pair is never
            // split in half.
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** Drops characters that cannot be part of a file name or typed text (control chars, emoji, path separators). */
    public static String filterInput(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Drops control chars, every supplementary code point, lone surrogates left from
            // broken pairs, and file-name separators and wildcards.
            boolean bad = Character.isISOControl(cp) || !Character.isBmpCodePoint(cp)
                    || Character.getType(cp) == Character.SURROGATE || "\\/:*?\"<>|".indexOf(cp) >= 0;
            if (!bad) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** A strong password has 8 to 32 characters and at least two of: letters, digits, symbols. */
    public static boolean isPasswordStrong(String password) {
        // The length is counted in UTF-16 chars, not code points.
        if (password == null || password.length() < 8 || password.length() > 32) {
            return false;
        }
        boolean letter = false, digit = false, symbol = false;
        for (char c : password.toCharArray()) {
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else if (!Character.isWhitespace(c)) {
                symbol = true;
            } else {
                // Any whitespace rejects the whole password. "abc 12345" fails even though it has
                // both letters and digits.
                return false;
            }
        }
        // "abcd1234" has two kinds and passes; "abcdefgh" has one and fails.
        int kinds = (letter ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0);
        return kinds >= 2;
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    /** "13812345678" becomes "138****5678"; short numbers keep only their last two digits. */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() > 7) {
            // The mask always has four stars, whatever the length: "123456789012" becomes
            // "123****9012".
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        if (phone.length() <= 2) {
            return phone;
        }
        // Three to seven chars hide all but the last two: "12345" becomes "***45".
        return stars(phone.length() - 2) + phone.substring(phone.length() - 2);
    }

    /** "alice@example.com" becomes "a***e@example.com". */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        // With no '@', or '@' at index 0, the text is masked as a phone: "@x.com" becomes
        // "****om".
        if (at <= 0) {
            return maskPhone(email);
        }
        String name = email.substring(0, at);
        String masked;
        if (name.length() <= 2) {
            masked = name.charAt(0) + "***";
        } else {
            masked = name.charAt(0) + "***" + name.charAt(name.length() - 1);
        }
        return masked + email.substring(at);
    }

    /** An e-mail address or a phone number, masked by its kind. */
    public static String maskAccount(String account) {
        // This is the same '@' test maskEmail uses. A null account reaches maskPhone, which
        // returns "".
        if (account != null && account.indexOf('@') > 0) {
            return maskEmail(account);
        }
        return maskPhone(account);
    }

    public static String maskPhoneNumber(String phone) {
        return maskPhone(phone);
    }

    public static String maskEmailAddress(String email) {
        return maskEmail(email);
    }

    public static String maskAlias(String alias) {
        return maskAccount(alias);
    }

    public static String maskSerialNumber(String serialNumber) {
        return maskAccount(serialNumber);
    }

    public static String formatAccount(String account) {
        return maskAccount(account);
    }

    public static String formatPhone(String phone) {
        return maskPhone(phone);
    }

    public static String formatEmail(String email) {
        return maskEmail(email);
    }

    public static boolean isPhone(String text) {
        return !TextUtils.isEmpty(text) && PHONE.matcher(text.trim()).matches();
    }

    private static String stars(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
