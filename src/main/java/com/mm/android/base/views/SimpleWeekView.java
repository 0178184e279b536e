package com.mm.android.base.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.b;

public class SimpleWeekView extends WeekView {

    private int radius;

    public SimpleWeekView(Context context) {
        super(context);
        // BlurMaskFilter is not drawn on hardware-accelerated canvases, so this view uses a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, o);
        o.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void a(Canvas canvas, b calendar, int x) {
        int cx = x + w / 2;
        int cy = v / 2;
        canvas.drawCircle(cx, cy, radius, n);
    }

    @Override
    protected void a(Canvas canvas, b calendar, int x, boolean hasScheme, boolean isSelect) {
        float baselineY = this.x;
        int cx = x + w / 2;
        if (isSelect) {
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, q);
        } else {
            if (calendar.e()) {
                canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, r);
            } else {
                canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, h);
            }
        }
    }

    @Override
    protected boolean a(Canvas canvas, b calendar, int x, boolean hasScheme) {
        int cx = x + w / 2;
        int cy = v / 2;
        canvas.drawCircle(cx, cy, radius, o);
        // Returns false, unlike the month view, after drawing the blurred circle.
        return false;
    }

    @Override
    protected void d() {
        // Integer division happens before doubling. A minimum of 100 gives 40, while 52 gives
        // 10*2=20, not 20.8.
        radius = Math.min(w, v) / 5 * 2;
        n.setStyle(Paint.Style.STROKE);
    }

}
