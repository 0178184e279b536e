// Stand-in for the CalendarView library (com.haibin:calendarview, not served by Maven Central): what
// the month and week views share: the paints subclasses draw with, the item size, the days shown,
// the marked days and the selected day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseView extends View implements View.OnClickListener {
    /**
     * These paints have fixed colours and a text size of 36 here, while in the library they take
     * their colours and sizes from the calendar's attributes.
     */
    protected Paint mCurMonthTextPaint = textPaint(Color.rgb(0x33, 0x33, 0x33));
    protected Paint mOtherMonthTextPaint = textPaint(Color.rgb(0xBB, 0xBB, 0xBB));
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mCurDayTextPaint = textPaint(Color.rgb(0x1E, 0x88, 0xE5));
    protected Paint mSchemePaint = fillPaint(Color.rgb(0xE5, 0x39, 0x35));
    protected Paint mSelectedPaint = fillPaint(Color.rgb(0x1E, 0x88, 0xE5));
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    final List<Calendar> items = new ArrayList<>();
    final Set<String> schemes = new HashSet<>();
    int selectedIndex = -1;
    private float touchX;
    private float touchY;
    private boolean hooked;

    public BaseView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    private static Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(36);
        return p;
    }

    private static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    /** Marks the day (e.g. it has records). */
    public void addScheme(int year, int month, int day) {
        schemes.add(year + "-" + month + "-" + day);
        for (Calendar c : items) {
            c.setScheme(schemes.contains(c.getYear() + "-" + c.getMonth() + "-" + c.getDay()));
        }
        invalidate();
    }

    abstract int rows();

    protected abstract void onDrawItem(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Called once the item size is known, before the first drawing. */
    protected void onPreviewHook() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
        // Each item's height here is the view height divided by the rows, while in the library it
        // comes from the calendar's configured item height.
        mItemHeight = h / Math.max(1, rows());
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.descent - metrics.ascent) / 2;
        hooked = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItemWidth == 0 || mItemHeight == 0) {
            return;
        }
        if (!hooked) {
            hooked = true;
            onPreviewHook();
        }
        for (int i = 0; i < items.size(); i++) {
            Calendar c = items.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            onDrawItem(canvas, c, x, y, c.hasScheme(), i == selectedIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** Selects the day under the last touch. */
    @Override
    public void onClick(View view) {
        if (mItemWidth == 0 || mItemHeight == 0) {
            return;
        }
        int index = (int) (touchY / mItemHeight) * 7 + (int) (touchX / mItemWidth);
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            invalidate();
        }
    }

    static Calendar day(java.util.Calendar c, int shownMonth) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        boolean isToday = c.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
                && c.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR);
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH), c.get(java.util.Calendar.MONTH) == shownMonth, isToday);
    }
}
