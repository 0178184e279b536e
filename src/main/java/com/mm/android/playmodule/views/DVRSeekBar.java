package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal seek bar of the playback screens. Progress runs from 0 to max in the caller's units;
 * the clip rects (same units) are drawn as filled spans over the track: recorded spans in DVR
 * mode, the part already played otherwise. In DVR mode a drag released in a gap between spans
 * snaps to the start of the next span (or the end of the last one).
 */
public class DVRSeekBar extends View {

    /**
     * Touch callbacks. x and y are the touch position in the bar's own coordinates. Listeners
     * implement either the tracking-touch names or the seek names; each pair forwards to the other.
     */
    public interface SeekBarListener {
        default void onStartTrackingTouch(DVRSeekBar bar, float x, float y) {
            onSeekStart(bar, x, y);
        }

        default void onProgressChanged(DVRSeekBar bar, float x, float y) {
            onSeekMove(bar, x, y);
        }

        default void onStopTrackingTouch(DVRSeekBar bar) {
            onSeekStop(bar);
        }

        default void onSeekStart(DVRSeekBar bar, float x, float y) {
        }

        default void onSeekMove(DVRSeekBar bar, float x, float y) {
        }

        default void onSeekStop(DVRSeekBar bar) {
        }
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private float max = 100;
    private float progress;
    private boolean dvr = true;
    private boolean canTouch = true;
    private final List<ClipRect> clipRects = new ArrayList<>();
    private SeekBarListener listener;

    public DVRSeekBar(Context context) {
        this(context, null);
    }

    public DVRSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DVRSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.rgb(0x55, 0x55, 0x55));
        clipPaint.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    /** Clears spans and progress; max is kept. */
    public void reset() {
        clipRects.clear();
        progress = 0;
        invalidate();
    }

    public void setMax(long max) {
        this.max = max > 0 ? max : 0;
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public float getMax() {
        return max;
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setClipRects(List<ClipRect> rects) {
        clipRects.clear();
        if (rects != null) {
            clipRects.addAll(rects);
        }
        invalidate();
    }

    public List<ClipRect> getClipRects() {
        return new ArrayList<>(clipRects);
    }

    /** true: spans are recordings and seeks land inside them; false: plain progress bar. */
    public void setDVR(boolean dvr) {
        this.dvr = dvr;
    }

    public boolean isDVR() {
        return dvr;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public boolean isCanTouch() {
        return canTouch;
    }

    public void setFillColor(int color) {
        clipPaint.setColor(color);
        invalidate();
    }

    private float clamp(float value) {
        if (value < 0) {
            return 0;
        }
        return value > max ? max : value;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /** Bar position (pixels from the view's left) of a progress value. */
    public float progressToX(float value) {
        return max <= 0 ? getPaddingLeft() : getPaddingLeft() + trackWidth() * value / max;
    }

    /** Progress value at a touch x (pixels from the view's left). */
    public float xToProgress(float x) {
        return clamp((x - getPaddingLeft()) / trackWidth() * max);
    }

    /** In DVR mode a value in a gap moves to the next span's start (or the last span's end). */
    float snapToClip(float value) {
        if (!dvr || clipRects.isEmpty()) {
            return value;
        }
        ClipRect last = null;
        for (ClipRect clip : clipRects) {
            if (clip.contains(value)) {
                return value;
            }
            if (clip.getStart() > value) {
                return clip.getStart();
            }
            last = clip;
        }
        return last != null ? last.getEnd() : value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float trackTop = h * 0.4f;
        float trackBottom = h * 0.6f;
        rect.set(getPaddingLeft(), trackTop, getPaddingLeft() + trackWidth(), trackBottom);
        canvas.drawRect(rect, trackPaint);
        for (ClipRect clip : clipRects) {
            rect.set(progressToX(clamp(clip.getStart())), trackTop, progressToX(clamp(clip.getEnd())), trackBottom);
            canvas.drawRect(rect, clipPaint);
        }
        canvas.drawCircle(progressToX(progress), h / 2, h / 4, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // The listener may refuse the drag through setCanTouch(false).
                if (listener != null) {
                    listener.onStartTrackingTouch(this, event.getX(), event.getY());
                }
                if (!canTouch) {
                    setPressed(false);
                    return false;
                }
                setProgress(xToProgress(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!canTouch) {
                    return false;
                }
                setProgress(xToProgress(event.getX()));
                if (listener != null) {
                    listener.onProgressChanged(this, event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!canTouch) {
                    setPressed(false);
                    return false;
                }
                setProgress(snapToClip(xToProgress(event.getX())));
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
