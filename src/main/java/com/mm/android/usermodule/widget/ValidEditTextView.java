/*
 * Builds, in code, a horizontal row with a numeric code field and a tappable text that acts as the
 * get-code button. The timer field is the only shared state. While it is non-null a countdown
 * runs: the button is disabled and taps are ignored. It is cleared when the countdown finishes, on
 * reset, and when the view is detached. Callers attach the listener and text watchers after
 * construction and read the typed code with getValidCode.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.usermodule.R;

/**
 * A verification code field with its "get code" button. A tap on the enabled button starts the
 * 60 s countdown and asks the listener for a new code; {@link #requestValidCode()} starts the
 * countdown alone (for a code that was just sent), {@link #reset()} stops it.
 */
public class ValidEditTextView extends LinearLayout implements View.OnClickListener {

    /** Seconds before another code may be asked for. */
    public static final int COUNTDOWN_SECONDS = 60;

    /**
     * Both methods have defaults, so an implementer may override either. The default
     * onGetValidCode calls this interface's own requestValidCode, which does nothing unless
     * overridden, not the view's method of the same name.
     */
    public interface ValidCodeClickListener {
        /** The user asked for a (new) code. */
        default void onGetValidCode() {
            requestValidCode();
        }

        default void requestValidCode() {
        }
    }

    private EditText codeEdit;
    private TextView getCodeButton;
    private ValidCodeClickListener listener;
    /**
     * Null means no countdown is running; isCountingDown and onClick both rely on this.
     */
    private CountDownTimer timer;

    public ValidEditTextView(Context context) {
        super(context);
        build(context);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    public ValidEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build(context);
    }

    /**
     * All three constructors end here; attrs reach LinearLayout only and are not applied to the
     * child views.
     */
    private void build(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        codeEdit = new EditText(context);
        codeEdit.setId(R.id.valid_code_edit);
        codeEdit.setSingleLine(true);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Together with the number input type, this keeps the field to at most 6 digits.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeEdit.setHint(R.string.user_verify_valid_code_input_hint);
        // Zero width with weight 1 lets the field take all the width the button leaves.
        addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        getCodeButton = new TextView(context);
        getCodeButton.setId(R.id.valid_code_get);
        getCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        getCodeButton.setTextColor(getResources().getColor(R.color.user_module_text_blue));
        getCodeButton.setPadding(24, 12, 24, 12);
        getCodeButton.setText(R.string.user_verify_valid_code_get);
        getCodeButton.setOnClickListener(this);
        addView(getCodeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTextWatcher(TextWatcher watcher) {
        codeEdit.addTextChangedListener(watcher);
    }

    public void setValidCodeOnclickListener(ValidCodeClickListener listener) {
        this.listener = listener;
    }

    public String getValidCode() {
        // Returns an empty string when nothing was typed, never null.
        return codeEdit.getText().toString().trim();
    }

    /**
     * Starts the countdown without asking for a code: the button stays disabled until it ends.
     */
    public void requestValidCode() {
        startCountdown();
    }

    /**
     * Stops the countdown and enables the button again.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        getCodeButton.setEnabled(true);
        // After a reset the button shows the get-again text rather than the first-time label.
        getCodeButton.setText(R.string.user_verify_valid_code_get_again);
    }

    public boolean isCountingDown() {
        return timer != null;
    }

    private void startCountdown() {
        // A running timer is cancelled first so two countdowns never write to the button at once;
        // requestValidCode can reach here mid-countdown and restart the full 60 s.
        if (timer != null) {
            timer.cancel();
        }
        getCodeButton.setEnabled(false);
        getCodeButton.setText(getResources().getString(R.string.user_verify_valid_code_count_down, COUNTDOWN_SECONDS));
        timer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so the label never shows 0 while time remains: 59,400 ms gives
                // (59400+999)/1000 = 60, and 1,200 ms gives 2.
                int seconds = (int) ((millisUntilFinished + 999) / 1000);
                getCodeButton.setText(getResources().getString(R.string.user_verify_valid_code_count_down, seconds));
            }

            @Override
            public void onFinish() {
                // Cleared before re-enabling so the next tap passes the timer == null check in
                // onClick.
                timer = null;
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.user_verify_valid_code_get_again);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // The countdown starts before the listener runs, so the button is already disabled if the
        // listener is slow or throws.
        if (v == getCodeButton && timer == null) {
            startCountdown();
            if (listener != null) {
                listener.onGetValidCode();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling keeps the timer from ticking on and updating the button of a view that is no
        // longer shown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
