package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.mm.android.mobilecommon.widget.ClearEditText;

import com.mm.android.mobilecommon.widget.ClearEditText;

/**
 * A password field with the clear button of ClearEditText; the text is hidden as it is typed.
 */
public class PasswordEditTextEasy4Ip extends ClearEditText {

    public PasswordEditTextEasy4Ip(Context context) {
        this(context, null);
    }

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setSingleLine(true);
    }
}
