package com.mm.android.mobilecommon.widget.swipe;

/**
 * A helper class to the SwipeLayout.OnSwipeListener interface.
 * The class is used to create an anonymous instance and need not to override all methods.
 */
public class SimpleSwipeListener implements SwipeLayout.OnSwipeListener {
    /**
     * Every callback has an empty body, so a subclass overrides only the events it needs and the
     * rest are ignored.
     */
    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onUpdate(SwipeLayout layout, int topOffset, int bottomOffset) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
