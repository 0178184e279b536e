package com.mm.android.messagemodule.ui.widget;

import android.graphics.Paint;

/**
 * Char classes and measuring for the line breaking of BaikeTextView: closing punctuation stays
 * with the char before it, opening punctuation with the char after it.
 */
public class TextLayoutHelper {

    private static final String CLOSING = ",.;:!?)]}>%'\"，。；：！？、）】》」』”’…";
    private static final String OPENING = "([{<（【《「『“‘";

    /** Unifies line breaks to "\n" and turns tabs into spaces. */
    public static String normalize(String text) {
        return text.replace("\r\n", "\n").replace('\r', '\n').replace('\t', ' ');
    }

    public static float measure(String text, Paint paint) {
        return paint == null ? 0.0f : paint.measureText(text);
    }

    public static boolean isClosingPunctuation(char ch) {
        return CLOSING.indexOf(ch) >= 0;
    }

    public static boolean isOpeningPunctuation(char ch) {
        return OPENING.indexOf(ch) >= 0;
    }

    /** CJK ideographs, kana and hangul. */
    public static boolean isCjkChar(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES;
    }

    /** Letters and digits of plain ASCII. */
    public static boolean isAsciiChar(char ch) {
        return ch < 128 && Character.isLetterOrDigit(ch);
    }
}
