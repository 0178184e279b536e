package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.mobilecommon.R;

/**
 * Text field with a clear icon at its right end: the icon shows while the field has focus and
 * holds text, and a tap on it empties the field. Focus changes are also reported to an
 * {@link OnFocusChangeEXListener}.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /** Focus callback of the field (the field keeps the plain focus listener for itself). */
    public interface OnFocusChangeEXListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    private Drawable clearDrawable;

    private boolean hasFocus;

    private OnFocusChangeEXListener focusChangeEXListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.mobile_common_edit_clear);
        }
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        setOnFocusChangeListener(this);
        updateRightIcon();
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
        this.focusChangeEXListener = listener;
    }

    /** True while the clear icon is shown. */
    public boolean isClearIconVisible() {
        return hasFocus && getText() != null && getText().length() > 0;
    }

    /** The icon at the right end; subclasses may show another icon when the clear icon is hidden. */
    protected Drawable getRightIcon() {
        return isClearIconVisible() ? clearDrawable : null;
    }

    /** A tap on the right icon; empties the field when it is the clear icon. */
    protected void onRightIconClick(Drawable icon) {
        if (icon == clearDrawable) {
            setText("");
        }
    }

    protected void updateRightIcon() {
        Drawable[] ds = getCompoundDrawables();
        Drawable right = getRightIcon();
        if (right != null && right.getBounds().isEmpty()) {
            int size = (int) (getTextSize() * 1.2f);
            right.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(ds[0], ds[1], right, ds[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable right = getCompoundDrawables()[2];
            if (right != null) {
                int left = getWidth() - getTotalPaddingRight();
                int rightEdge = getWidth() - getPaddingRight();
                if (event.getX() >= left && event.getX() <= rightEdge) {
                    onRightIconClick(right);
                    updateRightIcon();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        updateRightIcon();
        if (focusChangeEXListener != null) {
            focusChangeEXListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // also called while TextView is being constructed, before the icon exists
        if (clearDrawable != null) {
            updateRightIcon();
        }
    }
}
