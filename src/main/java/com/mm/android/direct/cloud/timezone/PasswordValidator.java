/*
 * Validates a new password against its confirmation. checkPasswordResult returns the first failing
 * code in this order: 59999 if either is empty, 60003 if the length is outside 8 to 32, 60002 if
 * isStrongPassword rejects it, 60001 if the two differ, otherwise 60000. Example: "abcdefgh"
 * entered twice gives 60002.
 */
package com.mm.android.direct.cloud.timezone;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PasswordValidator {

    public static int checkPasswordResult(String password, String cpassword) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(cpassword)) {
            return EmptyPassword;
        } else if (password.length() < 8 || password.length() > 32) {
            return notMatchLength;
        } else if (!isStrongPassword(password)) {
            return notMatchRule;
        } else if (!password.equals(cpassword)) {
            return passwordNotSame;
        }
        return checkOk;
    }

    public final static int checkOk = 60000;
    public final static int passwordNotSame = 60001;
    public final static int notMatchRule = 60002;
    public final static int notMatchLength = 60003;
    public final static int EmptyPassword = 59999;

    /**
     * Each pattern must match the whole string, so mixing any two sets passes. An empty string
     * matches all four and is rejected; a password made only of characters outside every set, such
     * as spaces, matches none and is accepted.
     */
    public static boolean isStrongPassword(String password) {
        // 密码只由以下4类中的某一类字符组成时无效
        // ^[0-9]*$ 纯数字字符
        // ^[a-z]*$ 小写字母
        // ^[A-Z]*$ 大写字母
        // ^[\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*$ 特殊字符
        return !(Pattern.compile("[0-9]*").matcher(password).matches() ||
                Pattern.compile("[a-z]*").matcher(password).matches() ||
                Pattern.compile("[A-Z]*").matcher(password).matches() ||
                Pattern.compile("[\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*").matcher(password).matches());
    }
}
