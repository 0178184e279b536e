/*
 * Turns a stock SeekBar upright. Measuring and size changes hand the base class width and height
 * swapped, and drawing rotates the canvas a quarter turn. Touches are turned into progress here
 * from the vertical position, and this class calls the listener's start, change and stop callbacks
 * itself. The listener is kept in a field for those calls.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically, its minimum at the bottom.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.changeListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class lays out the track and thumb for a horizontal bar, so it is given the
        // height as its width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class measures with swapped specs, then the result is swapped back so the view
        // is tall while the base class works as if it were wide.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees turns the horizontal drawing upward, and translating by -height
        // brings it back into view with the minimum at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Running the size handling again after each change lets the base class place the thumb
        // for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (height > 0) {
                    // y is the touch point below the top padding, clamped to the track; progress
                    // counts up from the bottom, e.g. max 100, a 200-px track and a touch 50 px
                    // down give round(100 * 150 / 200) = 75.
                    float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
                    int progress = Math.round(getMax() * (height - y) / height);
                    setProgress(progress);
                    if (changeListener != null) {
                        changeListener.onProgressChanged(this, getProgress(), true);
                    }
                }
                // ACTION_UP first sets progress from the last point, then ends tracking.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setPressed(false);
                    if (changeListener != null) {
                        changeListener.onStopTrackingTouch(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Returning true while enabled keeps the rest of the gesture coming to this view.
        return true;
    }
}
