package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that removes every part of the typed text matching the regular expression
 * (e.g. " " drops spaces, "[^0-9]" keeps digits only).
 */
public class RegexInputFilter implements InputFilter {

    private final String regex;

    public RegexInputFilter(String regex) {
        this.regex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = typed.replaceAll(regex, "");
        // null keeps the text as typed
        return kept.equals(typed) ? null : kept;
    }
}
