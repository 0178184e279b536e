package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: a list of text items, the current one drawn in the value colour in the
 * middle with visibleItems rows in all. Dragging up or down moves the current item by one per row
 * height. Built from a layout, or in code into a container view (the PTZ preset panel), where it
 * lists the preset numbers 0..255.
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldIndex, int newIndex);
    }

    private final List<String> items = new ArrayList<>();
    private int currentItem;
    private int visibleItems = 3;
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private int downItem;
    private OnWheelChangedListener changedListener;

    public WheelView(Context context) {
        this(context, (AttributeSet) null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextSize(40);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextSize(32);
        itemPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A wheel of the numbers 0..255 placed into container (added as its first child when it is a
     * ViewGroup).
     */
    public WheelView(Context context, View container) {
        this(context, (AttributeSet) null);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            numbers.add(String.valueOf(i));
        }
        setItems(numbers);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(this, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        currentItem = Math.max(0, Math.min(currentItem, items.size() - 1));
        invalidate();
    }

    public List<String> getItems() {
        return new ArrayList<>(items);
    }

    public void setVisibleItems(int count) {
        this.visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setValuePaintColor(int color) {
        valuePaint.setColor(color);
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.changedListener = listener;
    }

    public void setCurrentItem(int index) {
        if (items.isEmpty()) {
            return;
        }
        int clamped = Math.max(0, Math.min(index, items.size() - 1));
        if (clamped != currentItem) {
            int old = currentItem;
            currentItem = clamped;
            if (changedListener != null) {
                changedListener.onChanged(this, old, clamped);
            }
            invalidate();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Text of the current item, or null when the wheel is empty. */
    public String getCurrentText() {
        return items.isEmpty() ? null : items.get(currentItem);
    }

    /** The current item read as a number (its index when the text is not a number). */
    public int getValue() {
        String text = getCurrentText();
        if (text != null) {
            try {
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException ignored) {
                // not a numeric wheel
            }
        }
        return currentItem;
    }

    private float rowHeight() {
        return Math.max(1, valuePaint.getTextSize() * 1.6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * visibleItems);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            Paint paint = i == 0 ? valuePaint : itemPaint;
            canvas.drawText(items.get(index), getWidth() / 2f, centerY + i * row + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging up brings later items to the middle.
                setCurrentItem(downItem + Math.round((downY - event.getY()) / rowHeight()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
