package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that keeps only the pages next to the current one and can have swiping turned off, so
 * pages change only when the code moves it (the alarm message days follow the date strip).
 */
public class ViewPagerNoCache extends ViewPager {

    private boolean scrollEnabled = true;

    public ViewPagerNoCache(Context context) {
        this(context, null);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(1);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
