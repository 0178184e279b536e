package com.mm.android.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.b;
import com.mm.android.direct.commonmodule.utility.AppUtils;

public final class CustomMonthView extends MonthView {

    private int dotRadius;
    private int padding;

    public CustomMonthView(Context context) {
        super(context);

        // Drawing uses a software layer with the paint o.
        setLayerType(View.LAYER_TYPE_SOFTWARE, o);
        // Converts 4 dp to pixels once. This inset is applied on all four sides of the rounded
        // rectangle.
        padding = AppUtils.dp2px(getContext(), 4.0F);
    }


    @Override
    protected void a(Canvas canvas, b calendar, int x, int y) {
        // Offsets from x and y are two thirds of w and a quarter of v. For example, w=90 and v=80
        // give 60 and 20.
        int cx = x + w * 2 / 3;
        int cy = y + v / 4;
        canvas.drawCircle(cx, cy, dotRadius, n);

    }

    @Override
    protected void a(Canvas canvas, b calendar, int x, int y, boolean hasScheme, boolean isSelect) {
        float baselineY = y + this.x;
        int cx = x + w / 2;
        if (isSelect) {
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, q);

        } else {
            if (calendar.e()) {
                canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, r);
            } else if (calendar.d()) {
                canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, h);
            } else {
                canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, this.i);
            }
        }
    }

    @Override
    protected boolean a(Canvas canvas, b calendar, int x, int y, boolean hasScheme) {
        // Corner radii are 5 px in both directions. The method always returns true.
        canvas.drawRoundRect(new RectF(x + padding, y + padding, x + w - padding, y + v - padding), 5, 5, o);
        return true;
    }

    @Override
    protected void b(int i, int i1) {

    }

    @Override
    protected void d() {
        // Fixed 3 px radius, independent of w and v.
        dotRadius = 3;
        n.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until both w and v are nonzero.
        if (v == 0 || w == 0) {
            return;
        }
        super.onClick(view);
    }
}
