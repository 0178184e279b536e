/*
 * A view that fades in when shown and hides itself after PlayConstants.timeoutMillis without a
 * touch. Every constructor creates one Handler, which holds a single pending hide task. Showing or
 * touching the view cancels that task and posts it again, so the deadline moves forward with each
 * interaction. Hiding, whether by toggle or by the timer, sets GONE and plays the fade-out
 * animation.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.playcamera.PlayConstants;

public class BaseAutoHideView extends BaseView implements View.OnClickListener {

    /**
     * Bound to the looper of the thread that builds the view, so the hide task runs on that
     * thread.
     */
    protected Handler handler;
    private Animation hideAnimation;
    private Animation showAnimation;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
            startAnimation(hideAnimation);
        }
    };

    public BaseAutoHideView(Context context) {
        super(context);
        initAnimations(context);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        handler = new Handler();
        hideAnimation = AnimationUtils.loadAnimation(context, PlayResource.anim.alpha_over);
        showAnimation = AnimationUtils.loadAnimation(context, PlayResource.anim.alpha_on);
    }

    /**
     * Cancelling first keeps at most one hide pending; each call restarts the full timeout.
     */
    private void scheduleHide() {
        cancelHide();
        handler.postDelayed(hideRunnable, PlayConstants.timeoutMillis);
    }

    private void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

    public void toggle() {
        // Dropped in both branches so that a hide already queued cannot fire right after the view
        // is shown again.
        cancelHide();
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            startAnimation(hideAnimation);
        } else {
            setVisibility(View.VISIBLE);
            startAnimation(showAnimation);
            scheduleHide();
        }
    }

    /**
     * Unlike toggle, it does not check visibility, so it replays the fade-in even when the view is
     * already visible.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        startAnimation(showAnimation);
        scheduleHide();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch phase inside the view restarts the countdown before the event goes on to the
        // children.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleHide();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Restarts the hide timeout while the view is in use. */
    protected void resetAutoHide() {
        scheduleHide();
    }
}
