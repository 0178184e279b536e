/*
 * Turns touches into PTZ directions and draws the joystick. onTouchEvent passes each finger point
 * to directionAt, hands the result to report, and redraws. report keeps the last direction in
 * current so the listener hears only changes. onDraw reads knobX and knobY to place the knob under
 * the finger, or at the centre when they hold -1.
 */
package com.mm.android.playmodule.views.rudder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.control2.PtzControlPresenter;

/**
 * Round PTZ joystick of the landscape bar: the angle of the finger from the centre picks one of
 * eight directions (45 degree sectors); releasing reports unknow, which stops the move. The
 * listener hears a direction only when it changes.
 */
public class Rudder extends View {

    /**
     * index is the enum ordinal of the direction, not its position in SECTORS.
     */
    public interface RudderListener {
        void onRudderChanged(int index, PtzControlPresenter.PtzDirection ptzDirection);
    }

    /**
     * Counter-clockwise from the positive x axis, so index k covers the angles from 45k - 22.5 to
     * 45k + 22.5 degrees, and the sector number from directionAt indexes here directly.
     */
    private static final PtzControlPresenter.PtzDirection[] SECTORS = {
            PtzControlPresenter.PtzDirection.right, PtzControlPresenter.PtzDirection.rightUp,
            PtzControlPresenter.PtzDirection.up, PtzControlPresenter.PtzDirection.leftUp,
            PtzControlPresenter.PtzDirection.left, PtzControlPresenter.PtzDirection.leftDown,
            PtzControlPresenter.PtzDirection.down, PtzControlPresenter.PtzDirection.rightDown};

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RudderListener listener;
    private PtzControlPresenter.PtzDirection current = PtzControlPresenter.PtzDirection.unknow;
    /**
     * -1 on both coordinates means no finger is down; onDraw then centres the knob.
     */
    private float knobX = -1;
    private float knobY = -1;

    public Rudder(Context context) {
        this(context, null);
    }

    public Rudder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Rudder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        knobPaint.setColor(Color.argb(0xCC, 0x2E, 0x9B, 0xF0));
    }

    public void setRudderListener(RudderListener listener) {
        this.listener = listener;
    }

    public PtzControlPresenter.PtzDirection getDirection() {
        return current;
    }

    /** Direction of a point relative to the centre; inside a quarter of the radius it is unknow. */
    public PtzControlPresenter.PtzDirection directionAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        // Screen y grows downward, so it is flipped here to make "up" a positive angle for atan2.
        float dy = getHeight() / 2f - y;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Dead zone: on a 200 px wide view the radius is 100, so any point closer than 25 px to
        // the centre gives unknow.
        if (Math.hypot(dx, dy) < radius / 4) {
            return PtzControlPresenter.PtzDirection.unknow;
        }
        // atan2 gives -180..180 degrees; adding 360 to the negative angles brings them into
        // 0..360.
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        // The 22.5 shift centres each sector on its direction. For example, 30 degrees gives 52.5
        // / 45 = 1.17, so index 1 (rightUp), and 350 degrees gives 372.5 % 360 = 12.5, so index 0
        // (right).
        int sector = (int) Math.floor(((angle + 22.5) % 360) / 45);
        return SECTORS[sector];
    }

    private void report(PtzControlPresenter.PtzDirection direction) {
        // Repeated moves inside one sector change nothing, so the listener is not called again.
        if (direction != current) {
            current = direction;
            if (listener != null) {
                listener.onRudderChanged(direction.ordinal(), direction);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(cx, cy, radius, basePaint);
        // The knob is a third of the base radius.
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobY < 0 ? cy : knobY, radius / 3, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                knobX = event.getX();
                knobY = event.getY();
                report(directionAt(event.getX(), event.getY()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = -1;
                knobY = -1;
                report(PtzControlPresenter.PtzDirection.unknow);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
