package com.mm.android.mobilecommon.utils;

import android.widget.EditText;

/**
 * Keeps typed text within a length limit.
 */
public class InputLimitUtils {

    /** Longest text kept by {@link #limitInput(String)}. */
    public static final int DEFAULT_MAX_LENGTH = 32;

    /** The text cut to {@link #DEFAULT_MAX_LENGTH} characters; null becomes "". */
    public static String limitInput(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > DEFAULT_MAX_LENGTH ? text.substring(0, DEFAULT_MAX_LENGTH) : text;
    }

    /**
     * Writes the filtered text back into the field when it differs from what was typed
     * (originalLength characters) or is longer than maxLength, and keeps the cursor at the end.
     */
    public static void limitInput(int originalLength, String filtered, EditText editText, int maxLength) {
        if (editText == null) {
            return;
        }
        String text = filtered == null ? "" : filtered;
        if (maxLength > 0 && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        if (text.length() != originalLength || !text.equals(editText.getText().toString())) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }
}
