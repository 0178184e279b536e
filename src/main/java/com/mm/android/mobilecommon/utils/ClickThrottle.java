package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Click throttling (a click within the interval of the previous accepted click is refused) and a
 * few small view helpers used next to it.
 */
public class ClickThrottle {

    /** Default interval between two accepted clicks. */
    public static final long DEFAULT_INTERVAL = 500L;

    private static long lastClickTime = 0L;

    /**
     * Returns true when this click comes within {@code interval} ms of the last accepted one (the
     * click should then be ignored); otherwise records it and returns false.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        if (delta >= 0 && delta < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isTooFrequent(long interval) {
        return isFastClick(interval);
    }

    public static boolean isRapidClick(long interval) {
        return isFastClick(interval);
    }

    /** Shows and enables the views when visible is true, hides (GONE) and disables them otherwise. */
    public static void setVisible(boolean visible, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
                v.setEnabled(visible);
            }
        }
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            view.setLayoutParams(lp);
        }
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /** Converts a size in sp to pixels. */
    public static int toPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
