/*
 * Draws a half ring whose flat side lies on the view's bottom edge, split into one equal sector
 * per entry of states, and toggles the sector under a tap. setStates and setRadius come from
 * outside, updateProgress redraws at a dragged range without changing radius, and onDraw reads
 * states and progress on each invalidate. onTouchEvent maps a released tap to a sector by its
 * angle around the bottom centre, flips that state and passes a copy to the listener.
 */
package com.mm.android.direct.commonmodule.widget.motionareaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The detection areas of a motion sensor as sectors of a half ring opening upwards from the
 * bottom centre: one sector per state, filled when enabled. The ring's reach is the detection
 * range in percent. Tapping a sector turns it on or off and tells the listener.
 */
public class MotionAreaRingView extends View {

    public interface MotionAreaListener {
        void updateSeekBarFromStates(SparseBooleanArray states);
    }

    private static final int ON_COLOR = 0x801E88E5;
    private static final int OFF_COLOR = 0x20000000;
    private static final int LINE_COLOR = 0xFF1E88E5;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Keys must run 0..size()-1 without gaps, because onDraw and onTouchEvent index by position
     * and not by stored key.
     */
    private SparseBooleanArray states = new SparseBooleanArray();
    private int radius = 100;
    /**
     * onDraw sizes the ring from progress; radius changes only through setRadius, which also
     * resets progress to it.
     */
    private int progress = 100;
    private MotionAreaListener listener;

    public MotionAreaRingView(Context context) {
        this(context, null);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(LINE_COLOR);
        line.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setListener(MotionAreaListener listener) {
        this.listener = listener;
    }

    /** The areas' on/off states, keyed 0..n-1 from left to right. */
    public void setStates(SparseBooleanArray states) {
        this.states = states == null ? new SparseBooleanArray() : states.clone();
        invalidate();
    }

    public SparseBooleanArray getStates() {
        return states.clone();
    }

    /** The configured range in percent. */
    public void setRadius(int radius) {
        this.radius = clamp(radius);
        this.progress = this.radius;
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    /** The range being dragged, in percent. */
    public void updateProgress(int progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(100, v));
    }

    private float maxRadius() {
        // The largest radius that fits the half ring: half the width across and the full height
        // upward, so a 400 x 150 view gives 150.
        return Math.min(getWidth() / 2f, getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = states.size();
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight();
        // Scales by the progress percent, with at least 1% so the arcs never shrink to zero size.
        float r = maxRadius() * Math.max(progress, 1) / 100f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Android arcs start at 3 o'clock and run clockwise, so 180 is the left end and each sweep
        // climbs over the top to 360 at the right; with 4 states, sector 1 spans 225 to 270.
        float sweep = 180f / count;
        for (int i = 0; i < count; i++) {
            float start = 180f + i * sweep;
            fill.setColor(states.get(i, false) ? ON_COLOR : OFF_COLOR);
            canvas.drawArc(oval, start, sweep, true, fill);
            // The outline uses the same oval after the fill, so each border sits on top of the
            // neighbouring fills.
            canvas.drawArc(oval, start, sweep, true, line);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || states.size() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN must be claimed to receive the later ACTION_UP; moves and cancels are
            // consumed with no effect.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = getHeight() - event.getY();
        // Taps below the bottom edge or beyond maxRadius are ignored; the test uses maxRadius, not
        // the radius drawn for the current progress.
        if (dy < 0 || Math.hypot(dx, dy) > maxRadius()) {
            return true;
        }
        // 0 degrees at the left end, 180 at the right end
        double angle = 180 - Math.toDegrees(Math.atan2(dy, dx));
        // atan2 gives 180 at the left and 0 at the right, so the angle runs 0 to 180 from left to
        // right. With 4 states, a tap at dx -10, dy 10 gives angle 45 and index 1. A tap on the
        // right edge gives 180 and would be index 4, so min keeps it at 3.
        int index = (int) Math.min(states.size() - 1, Math.floor(angle / (180.0 / states.size())));
        states.put(index, !states.get(index, false));
        invalidate();
        // Reports the tap as a click for accessibility and click listeners before the listener
        // gets its copy of the states.
        performClick();
        if (listener != null) {
            listener.updateSeekBarFromStates(states.clone());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
