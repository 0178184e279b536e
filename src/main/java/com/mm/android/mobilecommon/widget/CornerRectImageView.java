/*
 * Draws the image view's normal content through a rounded-rectangle clip that covers the whole
 * view and is rebuilt on each onDraw, so it follows size changes and the current radius.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with rounded corners (4 dp).
 */
public class CornerRectImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public CornerRectImageView(Context context) {
        this(context, null);
    }

    public CornerRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default radius is 4 dp in pixels: at density 3 this is 12 px.
        radius = context.getResources().getDisplayMetrics().density * 4;
    }

    /**
     * The radius is in pixels, not dp; invalidate redraws with the new clip.
     */
    public void setCornerRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is saved and restored so it applies only to the image drawing done by
        // super.onDraw.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
