/*
 * Shows one bitmap scaled to fit the view and forwards each finger lift to a single click
 * listener. It also keeps a checked flag that draws a stroked frame around the whole view. check
 * and uncheck only change that flag and redraw; what checking means is up to the caller.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Picture window of the picture playback screen: shows one snapshot, reports a tap to its
 * listener, and draws a frame while checked (the picture is selected for export).
 */
public class GestureImageView extends ImageView {

    public interface GestureClickListener {
        void onClick(android.view.View view);
    }

    private GestureClickListener listener;
    private boolean checked;
    /**
     * Kept beside the ImageView's own drawable so that getBitmap returns exactly what was last
     * passed to setBitmap, including null.
     */
    private Bitmap bitmap;
    private final Paint framePaint = new Paint();

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the view's edge, so only the inner half of this 6-pixel frame
        // falls inside the bounds.
        framePaint.setStrokeWidth(6);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnGestureClickListener(GestureClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picture; null clears it. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void check() {
        checked = true;
        invalidate();
    }

    public void uncheck() {
        checked = false;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            // Drawn after super.onDraw so the frame lies on top of the picture.
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onClick(this);
        }
        // Every touch is consumed, so this view also receives the ACTION_UP. A lift anywhere
        // counts as a click, even after the finger has dragged outside the view, because no bounds
        // check is made.
        return true;
    }
}
