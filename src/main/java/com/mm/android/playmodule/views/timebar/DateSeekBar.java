package com.mm.android.playmodule.views.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Day time bar of the playback screen. Progress is seconds from the start date (the day's
 * 00:00:00), 0 to totalLength. The cursor stands in the middle of the bar and the day scrolls
 * under it; scale 1 shows the whole day, scale 2 half of it, and so on. Clip rects (seconds from
 * the start date) are the recorded spans, drawn in the fill colour; a cut range (start and stop
 * progress) is drawn over them while the user marks a clip to download.
 */
public class DateSeekBar extends View {

    /** Seconds of the day the bar covers. */
    public static final int totalLength = 24 * 60 * 60;
    /** Longest span the bar shows, in seconds (one day). */
    public static final int MAX_LENGTH = totalLength;

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 96f;

    public interface SeekBarChangeListener {
        /** The zoom changed by a pinch; value is the new scale. */
        void onProgressChanged(DateSeekBar seekBar, float progress);

        /** The visible range changed, in seconds from the start date. */
        void onRangeChanged(DateSeekBar seekBar, float start, float stop);

        /** A drag ended at startTime (seconds since 1970, the time under the cursor); speed is the scale rounded. */
        void onSeekCompleted(DateSeekBar seekBar, long startTime, int speed);

        /** A drag began; the visible range at that moment, in seconds from the start date. */
        void onSeekStarted(DateSeekBar seekBar, float startTime, float stopTime);
    }

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int winIndex;
    private Date startDate = new Date();
    private final ArrayList<ClipRect> clipRects = new ArrayList<>();
    private float scale = MIN_SCALE;
    private float progress;
    private float cutStart = -1;
    private float cutStop = -1;
    private boolean canTouch = true;
    private SeekBarChangeListener listener;

    private float lastX;
    private boolean dragging;
    private final ScaleGestureDetector scaleDetector;

    public DateSeekBar(Context context) {
        this(context, null);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        fillPaint.setColor(Color.rgb(0x3C, 0xB3, 0x71));
        cutPaint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        linePaint.setColor(Color.rgb(0xF0, 0x5A, 0x28));
        linePaint.setStrokeWidth(3);
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextSize(24);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                if (listener != null) {
                    listener.onProgressChanged(DateSeekBar.this, scale);
                    listener.onRangeChanged(DateSeekBar.this, getVisibleStart(), getVisibleEnd());
                }
                return true;
            }
        });
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public void setStartDate(Date date) {
        if (date != null) {
            this.startDate = date;
        }
        invalidate();
    }

    public Date getStartDate() {
        return startDate;
    }

    /** Date at a progress value: the start date plus that many seconds. */
    public Date getDateByProgress(float position) {
        return new Date(startDate.getTime() + (long) (position * 1000));
    }

    public void setClipRects(List<ClipRect> rects) {
        clipRects.clear();
        if (rects != null) {
            clipRects.addAll(rects);
        }
        invalidate();
    }

    public ArrayList<ClipRect> getClipRects() {
        return new ArrayList<>(clipRects);
    }

    public void setScale(float scale) {
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(totalLength, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setCutStartProgress(float start) {
        cutStart = start;
        cutStop = -1;
        invalidate();
    }

    public void setCutStopProgress(float stop) {
        cutStop = stop;
        invalidate();
    }

    public float getCutStartProgress() {
        return cutStart;
    }

    public float getCutStopProgress() {
        return cutStop;
    }

    public void clearCut() {
        cutStart = -1;
        cutStop = -1;
        invalidate();
    }

    /** Colour of the recorded spans (the name is the callers'). */
    public void setFillColoe(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /** Redraws with the current size, e.g. after layout. */
    public void refresh() {
        invalidate();
    }

    /** Seconds shown across the bar's width at the current scale. */
    public float getVisibleLength() {
        return totalLength / scale;
    }

    public float getVisibleStart() {
        return progress - getVisibleLength() / 2;
    }

    public float getVisibleEnd() {
        return progress + getVisibleLength() / 2;
    }

    private float secondsPerPixel() {
        return getVisibleLength() / Math.max(1, getWidth());
    }

    private float toX(float seconds) {
        return (seconds - getVisibleStart()) / secondsPerPixel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, backPaint);
        for (ClipRect clip : clipRects) {
            float l = Math.max(0, toX(clip.getStart()));
            float r = Math.min(w, toX(clip.getEnd()));
            if (r > l) {
                canvas.drawRect(l, h / 3f, r, h, fillPaint);
            }
        }
        if (cutStart >= 0) {
            float stop = cutStop >= 0 ? cutStop : progress;
            canvas.drawRect(Math.max(0, toX(Math.min(cutStart, stop))), 0,
                    Math.min(w, toX(Math.max(cutStart, stop))), h, cutPaint);
        }
        // Marks with their labels, the finest step whose labels do not overlap.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        float room = (textPaint.measureText("00:00") + 8) * secondsPerPixel();
        float step = 300;
        for (float s : new float[]{300, 900, 1800, 3600, 7200, 10800, 21600}) {
            step = s;
            if (s >= room) {
                break;
            }
        }
        for (float t = (float) Math.ceil(Math.max(0, getVisibleStart()) / step) * step;
             t <= Math.min(totalLength, getVisibleEnd()); t += step) {
            float x = toX(t);
            canvas.drawLine(x, 0, x, h / 4f, textPaint);
            canvas.drawText(format.format(getDateByProgress(t)), x + 2, h / 4f + textPaint.getTextSize(), textPaint);
        }
        canvas.drawLine(w / 2f, 0, w / 2f, h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || !isEnabled()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = true;
                lastX = event.getX();
                if (listener != null) {
                    listener.onSeekStarted(this, getVisibleStart(), getVisibleEnd());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    // Dragging right moves the day right, so the cursor goes back in time.
                    setProgress(progress - (event.getX() - lastX) * secondsPerPixel());
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                dragging = false;
                if (listener != null) {
                    listener.onSeekCompleted(this, startDate.getTime() / 1000 + (long) progress, Math.round(scale));
                }
                return true;
            default:
                return true;
        }
    }
}
