/*
 * An InputFilter that caps text by a weighted length, counting each char above 0xff as two units.
 * The filter asks how much room the text left around the edit has, then cuts the incoming chars to
 * fit.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits text to a length where characters outside Latin-1 (e.g. Chinese) count as two.
 */
public class LengthInputFilter implements InputFilter {

    private final int maxLength;

    public LengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left is maxLength minus the weight of the text before dstart and after dend; the
        // replaced span dstart..dend is not counted.
        int keep = maxLength - (weight(dest, 0, dstart) + weight(dest, dend, dest.length()));
        if (keep <= 0) {
            return "";
        }
        int used = 0;
        for (int i = start; i < end; i++) {
            int w = source.charAt(i) > 0xff ? 2 : 1;
            if (used + w > keep) {
                // Only the chars that fit are kept. With maxLength 10, eight Latin chars already
                // present and two Chinese chars typed, keep is 2, so only the first Chinese char
                // is inserted.
                return source.subSequence(start, i);
            }
            used += w;
        }
        // Null tells the framework to accept the source unchanged.
        return null;
    }

    private static int weight(CharSequence s, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            n += s.charAt(i) > 0xff ? 2 : 1;
        }
        return n;
    }
}
