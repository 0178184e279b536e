/*
 * Keeps one number, offset, as shared state: how far the surface is shifted left, which layout and
 * getOpenStatus read and the drag callback writes. Touches go to a ViewDragHelper that captures
 * only the surface, clamps it between closed and fully open, and on release settles it to one end.
 * computeScroll drives that settling, and each step returns through onViewPositionChanged, which
 * moves the menu and notifies listeners. open and close animate the same way, or jump to the
 * target when not animated or before the view has a width.
 */
package com.mm.android.mobilecommon.widget.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that slides left to reveal a menu. The last child is the surface (the row's content, as
 * wide as the layout); the first child is the menu (SwipeItemAdapter hooks its delete action to
 * child 0), laid out right of the surface and shown as the surface is dragged left. Released past half of the menu width it opens, otherwise closes.
 */
public class SwipeLayout extends ViewGroup {

    public enum Status {
        Close, Open, Middle
    }

    public interface OnSwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;

    private final List<OnSwipeListener> listeners = new ArrayList<OnSwipeListener>();

    private boolean swipeEnabled = true;

    /**
     * Last status reported to listeners, so onOpen and onClose fire once per change rather than on
     * every drag step.
     */
    private Status lastStatus = Status.Close;

    /** How far the surface is moved left, 0 (closed) to the menu width (open). */
    private int offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void addSwipeListener(OnSwipeListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeSwipeListener(OnSwipeListener l) {
        listeners.remove(l);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * With a 120 px menu, offset 0 gives Close, 60 gives Middle and 120 gives Open.
     */
    public Status getOpenStatus() {
        int menu = getMenuWidth();
        if (offset <= 0 || menu == 0) {
            return Status.Close;
        }
        return offset >= menu ? Status.Open : Status.Middle;
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getMenuView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getMenuWidth() {
        View menu = getMenuView();
        // A GONE menu counts as width 0, which blocks dragging and turns open() into a move to 0.
        return menu == null || menu.getVisibility() == GONE ? 0 : menu.getMeasuredWidth();
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveTo(getMenuWidth(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    private void moveTo(int target, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            offset = target;
            return;
        }
        // Start callbacks fire only for a real move; a target above the current offset is reported
        // as opening.
        if (target != offset) {
            dispatchStart(target > offset);
        }
        // Animation needs a laid-out view; smoothSlideViewTo returns false when the surface is
        // already at the target, and the code then falls through to the jump.
        if (smooth && getWidth() > 0) {
            if (dragHelper.smoothSlideViewTo(surface, getPaddingLeft() - target, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
                return;
            }
        }
        // Without animation, the children are placed at once rather than only at the next layout
        // pass, and then any status change is reported.
        offset = target;
        requestLayout();
        layoutChildren();
        dispatchStatus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View surface = getSurfaceView();
        if (surface != null) {
            measureChild(surface, widthMeasureSpec, heightMeasureSpec);
            height = surface.getMeasuredHeight();
        }
        View menu = getMenuView();
        if (menu != null) {
            LayoutParams lp = menu.getLayoutParams();
            // A menu with a fixed pixel width keeps it; match_parent or wrap_content is measured
            // up to the layout's width, with the height forced to a known surface height.
            int wSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int hSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec;
            menu.measure(wSpec, hSpec);
            height = Math.max(height, menu.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && surface != null) {
            width = surface.getMeasuredWidth();
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clamps the offset in case the menu shrank or was hidden since the last layout.
        offset = Math.min(offset, getMenuWidth());
        layoutChildren();
    }

    private void layoutChildren() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // With no padding, a 400 px surface, a 120 px menu and offset 120, the surface spans -120
        // to 280 and the menu 280 to 400.
        int left = getPaddingLeft() - offset;
        int top = getPaddingTop();
        surface.layout(left, top, left + surface.getMeasuredWidth(), top + surface.getMeasuredHeight());
        View menu = getMenuView();
        if (menu != null) {
            int menuLeft = left + surface.getMeasuredWidth();
            menu.layout(menuLeft, top, menuLeft + menu.getMeasuredWidth(), top + menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // Once a horizontal drag is under way, the parent, such as a scrolling list, is
            // stopped from taking the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle animation started by moveTo or onViewReleased; the helper
        // moves the surface and calls onViewPositionChanged.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void dispatchStart(boolean opening) {
        // Listeners are iterated over a copy so that a callback can add or remove listeners
        // without breaking the loop.
        for (OnSwipeListener l : new ArrayList<OnSwipeListener>(listeners)) {
            if (opening) {
                l.onStartOpen(this);
            } else {
                l.onStartClose(this);
            }
        }
    }

    private void dispatchStatus() {
        Status status = getOpenStatus();
        if (status == lastStatus) {
            return;
        }
        lastStatus = status;
        // Middle is recorded but not reported, so a drag that starts closed and returns closed
        // still ends with onClose.
        for (OnSwipeListener l : new ArrayList<OnSwipeListener>(listeners)) {
            if (status == Status.Open) {
                l.onOpen(this);
            } else if (status == Status.Close) {
                l.onClose(this);
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView() && getMenuWidth() > 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the left edge between padding minus menu width (open) and padding (closed);
            // with a 120 px menu and no padding, that is -120 to 0.
            int min = getPaddingLeft() - getMenuWidth();
            return Math.max(min, Math.min(getPaddingLeft(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return getPaddingTop();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMenuWidth();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // A grab on a closed row is reported as starting to open; a grab when open or in the
            // middle is reported as starting to close.
            dispatchStart(getOpenStatus() == Status.Close);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            offset = getPaddingLeft() - left;
            View menu = getMenuView();
            if (menu != null) {
                int menuLeft = left + changedView.getWidth();
                // The helper moves only the captured surface, so the menu is moved by hand to stay
                // attached to it.
                menu.layout(menuLeft, menu.getTop(), menuLeft + menu.getMeasuredWidth(), menu.getBottom());
            }
            for (OnSwipeListener l : new ArrayList<OnSwipeListener>(listeners)) {
                // Listeners get the surface's shift from its padding position, which is zero or
                // negative: -60 halfway into a 120 px menu.
                l.onUpdate(SwipeLayout.this, left - getPaddingLeft(), 0);
            }
            dispatchStatus();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (OnSwipeListener l : new ArrayList<OnSwipeListener>(listeners)) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int menu = getMenuWidth();
            // Velocity is ignored: with a 120 px menu, a release at offset 70 opens fully, and at
            // 60 or less the row closes.
            boolean open = offset > menu / 2;
            dragHelper.settleCapturedViewAt(getPaddingLeft() - (open ? menu : 0), getPaddingTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }
}
