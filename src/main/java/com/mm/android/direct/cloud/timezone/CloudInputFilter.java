/*
 * Replaces any typed or pasted text with PasswordUtils.filterInvalidChars applied to the whole
 * source, ignoring start and end.
 */
package com.mm.android.direct.cloud.timezone;

import android.text.InputFilter;
import android.text.Spanned;

import com.mm.android.mobilecommon.utils.PasswordUtils;

public class CloudInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return PasswordUtils.filterInvalidChars(source.toString());
    }
}
