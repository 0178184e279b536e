/*
 * Draws a centred row of entries with the selection in the middle and lets a horizontal drag
 * change it. setData replaces the entries and resets the selection to the first one.
 * setSelectedIndex clamps any index into range and is the one path by which touches change the
 * selection. visibleCount decides both the slot width and how many neighbours onDraw shows. No
 * listener is notified, so callers read the result through getSelectedIndex or getSelectedString.
 */
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal text picker (the rain brush duration): the selected entry is drawn large in the
 * middle with its neighbours on both sides; a horizontal drag moves the selection by one entry
 * per item width.
 */
public class HorizontalselectedView extends View {

    private final List<String> data = new ArrayList<>();
    private int selected;
    private int visibleCount = 5;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * downX and downSelected store the down point, so every drag step is measured from it rather
     * than from the previous event.
     */
    private float downX;
    private int downSelected;

    public HorizontalselectedView(Context context) {
        this(context, null);
    }

    public HorizontalselectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalselectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedPaint.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        selectedPaint.setTextSize(40);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Any new list starts at the first entry; a null list leaves the view empty.
        selected = 0;
        invalidate();
    }

    public void setSelectedIndex(int index) {
        if (!data.isEmpty()) {
            // Out-of-range indices stick to the ends: with 4 entries, -3 gives 0 and 9 gives 3.
            selected = Math.max(0, Math.min(index, data.size() - 1));
            invalidate();
        }
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** The selected entry, or "" when there is no data. */
    public String getSelectedString() {
        return data.isEmpty() ? "" : data.get(selected);
    }

    public void setSeeSize(int count) {
        visibleCount = Math.max(1, count);
        invalidate();
    }

    private float itemWidth() {
        // Each entry gets an equal slot. The floor of 1 keeps the drag division finite while the
        // view has no width yet.
        return Math.max(1, getWidth() / (float) visibleCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = itemWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // With an even count one more slot is drawn than asked for: 4 gives half 2, so 5 entries.
        int half = visibleCount / 2;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            Paint paint = i == 0 ? selectedPaint : textPaint;
            // Adding a third of the text size to the baseline roughly centres the glyphs
            // vertically.
            canvas.drawText(data.get(index), cx + i * w, cy + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downSelected = selected;
                // Stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            // For example, width 500 and 5 visible entries make each slot 100 px wide. Dragging
            // from x 300 to 120 gives 180 / 100 = 1.8, which rounds to 2, so the selection moves
            // two entries past where it was at the down point.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging left brings later entries to the middle.
                setSelectedIndex(downSelected + Math.round((downX - event.getX()) / itemWidth()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
