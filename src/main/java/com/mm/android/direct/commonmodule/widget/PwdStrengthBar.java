/*
 * Draws a bar of three equal segments for a strength level. setStrengthLevel clamps and stores the
 * level and asks for a redraw, and onDraw lights the first level segments in one shared color.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three segments showing a password's strength (MessageUtils.getPasswordStrength): none lit for
 * 0, one red for 1 (weak), two orange for 2 (medium), three green for 3 (strong).
 */
public class PwdStrengthBar extends View {
    private static final int SEGMENTS = 3;
    private static final int[] COLORS = {Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0xFB, 0x8C, 0x00), Color.rgb(0x43, 0xA0, 0x47)};
    private static final int OFF = Color.rgb(0xE0, 0xE0, 0xE0);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;

    public PwdStrengthBar(Context context) {
        super(context);
    }

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrengthLevel(int level) {
        // Clamping keeps level in 0..3, so COLORS[level - 1] in onDraw stays in range; e.g. 5
        // becomes 3 and -1 becomes 0.
        this.level = Math.max(0, Math.min(SEGMENTS, level));
        invalidate();
    }

    public int getStrengthLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = getResources().getDisplayMetrics().density * 4;
        // The gap is 4 dp; a 300-px view at density 2 gets an 8-px gap and segments of (300 - 16)
        // / 3 ≈ 94.7 px.
        float w = (getWidth() - gap * (SEGMENTS - 1)) / SEGMENTS;
        for (int i = 0; i < SEGMENTS; i++) {
            // Lit segments take the level's color, not their position's; at level 0 the test never
            // holds and COLORS is not indexed.
            paint.setColor(i < level ? COLORS[level - 1] : OFF);
            float left = i * (w + gap);
            canvas.drawRect(left, 0, left + w, getHeight(), paint);
        }
    }
}
