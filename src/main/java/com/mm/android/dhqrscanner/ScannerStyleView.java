/*
 * getFramingRect works out the scan square from any width and height. onDraw calls it with the
 * view's own size, dims the area around the square with four bands and marks each corner with two
 * bars.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the scan frame: the screen dimmed outside a centred square, corner marks on the square.
 * The same square, in screen pixels, is the part of a frame the decoder reads.
 */
public class ScannerStyleView extends View {

    /**
     * The side of the square is this share of the shorter side of the view.
     */
    private static final float FRAME_RATIO = 0.6f;
    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint();

    public ScannerStyleView(Context context) {
        this(context, null);
    }

    public ScannerStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x60 makes the mask a see-through black.
        maskPaint.setColor(Color.argb(0x60, 0, 0, 0));
        cornerPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        cornerPaint.setStyle(Paint.Style.FILL);
    }

    /** The centred square, its side 60% of the shorter of the two given lengths. */
    public Rect getFramingRect(int width, int height) {
        // A view that has not been measured yet gets null, and onDraw then draws nothing.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // For 1080 x 1920 the side is 648, so left is 216 and top is 636, giving Rect(216, 636,
        // 864, 1284).
        int side = (int) (Math.min(width, height) * FRAME_RATIO);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Rect frame = getFramingRect(width, height);
        if (frame == null) {
            return;
        }
        // The top and bottom bands span the full width, and the side bands only the square's
        // height, so the bands never overlap and darken twice.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        // With a side of 648, len is 81 and thick is max(4, 13) = 13.
        int len = frame.width() / 8;
        int thick = Math.max(4, len / 6);
        // Each corner gets a horizontal bar and then a vertical bar, both drawn inside the square
        // along its edges.
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, cornerPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, cornerPaint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, cornerPaint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, cornerPaint);
    }
}
