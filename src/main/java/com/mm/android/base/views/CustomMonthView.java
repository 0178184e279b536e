/*
 * Draws each day cell of the calendar library's month grid. onPreviewHook sets a fixed dot radius
 * and fill style, which onDrawScheme then uses for a small dot toward the upper right of days with
 * a scheme. A selected day gets a rounded rectangle inset on every side by 4 dp. Text is centred
 * and painted by state: selected, today, current month, or other month. Clicks are dropped while
 * the cell size is still zero.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.mm.android.direct.commonmodule.utility.AppUtils;

public final class CustomMonthView extends MonthView {

    private int dotRadius;
    private int padding;

    public CustomMonthView(Context context) {
        super(context);

        // Drawing uses a software layer with the paint mSelectedPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // Converts the 4 dp inset for the selection box to pixels once, at construction.
        padding = AppUtils.dp2px(getContext(), 4.0F);
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Offsets from x and y are two thirds of mItemWidth and a quarter of mItemHeight. For example, mItemWidth=90 and mItemHeight=80
        // give 60 and 20.
        int cx = x + mItemWidth * 2 / 3;
        int cy = y + mItemHeight / 4;
        canvas.drawCircle(cx, cy, dotRadius, mSchemePaint);

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelect) {
        // The baseline is offset from the cell's top y, because month cells sit in several rows.
        float baselineY = y + this.mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (isSelect) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);

        } else {
            if (calendar.isCurrentDay()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurDayTextPaint);
            } else if (calendar.isCurrentMonth()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, this.mOtherMonthTextPaint);
            }
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Inset example: with mItemWidth=90 and padding=8 px, the box spans x+8 to x+82. Corners
        // use a fixed 5 px radius.
        canvas.drawRoundRect(new RectF(x + padding, y + padding, x + mItemWidth - padding, y + mItemHeight - padding), 5, 5, mSelectedPaint);
        return true;
    }

    @Override
    protected void onLoopStart(int i, int i1) {

    }

    @Override
    protected void onPreviewHook() {
        // Fixed 3 px radius, independent of mItemWidth and mItemHeight.
        dotRadius = 3;
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until both mItemWidth and mItemHeight are nonzero.
        if (mItemHeight == 0 || mItemWidth == 0) {
            return;
        }
        super.onClick(view);
    }
}
