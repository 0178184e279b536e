package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import com.mm.android.mobilecommon.R;

/**
 * {@link ClearEditText} that can also show an eye icon (while the clear icon is hidden) which
 * switches between hidden and plain password text. The eye is off until {@link #setNeedEye(boolean)}.
 */
public class ClearPasswordEditText extends ClearEditText {

    private boolean needEye;

    private boolean passwordVisible;

    private Drawable eyeOpen;

    private Drawable eyeClosed;

    public ClearPasswordEditText(Context context) {
        super(context);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedEye(boolean needEye) {
        this.needEye = needEye;
        if (needEye && eyeOpen == null) {
            eyeOpen = getResources().getDrawable(R.drawable.mobile_common_eye_open);
            eyeClosed = getResources().getDrawable(R.drawable.mobile_common_eye_close);
        }
        updateRightIcon();
    }

    /** Shows the password as plain text (true) or hidden (false), keeping the cursor at the end. */
    public void setPasswordVisible(boolean visible) {
        this.passwordVisible = visible;
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        if (getText() != null) {
            setSelection(getText().length());
        }
        updateRightIcon();
    }

    @Override
    protected Drawable getRightIcon() {
        Drawable clear = super.getRightIcon();
        if (clear != null || !needEye) {
            return clear;
        }
        return passwordVisible ? eyeOpen : eyeClosed;
    }

    @Override
    protected void onRightIconClick(Drawable icon) {
        if (needEye && (icon == eyeOpen || icon == eyeClosed)) {
            setPasswordVisible(!passwordVisible);
        } else {
            super.onRightIconClick(icon);
        }
    }
}
