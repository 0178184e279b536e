/*
 * Flips between child views on a timer, with settings read once at construction from
 * MarqueeViewStyle attributes: flip interval, animation duration, text size, colour, single-line
 * flag and gravity. The in and out animations are loaded from animation resources and take the XML
 * duration only when that attribute is present. Notices are kept as a list of strings that callers
 * replace through setNotices, and the current position is read from the tag of the child currently
 * shown.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.mm.android.messagemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动通知
 */

public class MarqueeView extends ViewFlipper {
    /**
     * True only when the XML sets a duration; otherwise both animations keep the durations from
     * their resources.
     */
    private boolean animDurationSet = false;

    private List<String> notices;

    /**
     * Milliseconds between flips, passed to setFlipInterval.
     */
    private int interval = 2000;

    private int animDuration = 500;

    private int textSize = 14;

    private int textColor = 0xffffffff;

    private boolean singleLine = false;

    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    private OnItemClickListener onItemClickListener;

    private Context context;

    /**
     * Only this two-argument constructor exists, so the style lookup always uses defStyleAttr 0.
     */
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // An empty list is created only if none exists, so getNotices returns an empty list until
        // setNotices is called.
        if (notices == null) {
            notices = new ArrayList<>();
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        interval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);
        animDurationSet = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);

        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // getDimension gives the attribute in pixels; without it the default 14 is kept as is.
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
        }
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);

        // 0 or any value not listed keeps the default of left and vertically centred; 1 centres
        // and 2 aligns right.
        int gravityType = typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0);
        switch (gravityType) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
                break;
        }
        // Recycled once every value has been read; the array must not be used after this.
        typedArray.recycle();
        setFlipInterval(interval);

        Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.message_module_anim_marquee_in);
        if (animDurationSet) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.message_module_anim_marquee_out);
        if (animDurationSet) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    public List<String> getNotices() {
        return notices;
    }

    public int getPosition() {
        // Each child must carry an Integer tag with its position; returns -1 when no child is
        // shown.
        return getCurrentView() != null ? (Integer) getCurrentView().getTag() : -1;
    }

    public void setNotices(List<String> notices) {
        // Keeps the caller's list itself, so later changes to it show up here.
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
    }
}
