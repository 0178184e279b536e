/*
 * Lays out visible children in a single row: the first one at the left padding, the one at the
 * last index flush against the right padding, and the free width split into equal gaps between
 * them. Each child's top is set to half the height left over after the padding and the child.
 * Measuring takes this view's size from the specs and measures children against the same specs.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AverageLinearLayout extends ViewGroup {

    public AverageLinearLayout(Context context) {
        super(context);
    }

    public AverageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AverageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 让所有的子View平均分配到当前控件上
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int viewGroupWidth = getMeasuredWidth();
        int viewGroupHeight = getMeasuredHeight();
        // 得到子View的个数
        int childCount = getChildCount();
        // 得到均分数
        int childViewWidthMax = 0;
        // Starts at one less than the number of children and drops by one for each child that is
        // not VISIBLE, giving the number of gaps between visible children.
        int cellCount = childCount - 1;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == VISIBLE) {
                childViewWidthMax += childView.getMeasuredWidth();
            } else {
                cellCount -= 1;
            }
        }
        // Example: width 300, no padding and three visible children 60 wide leave 300 - 180 = 120
        // free pixels over 2 gaps, so gap is 60; with one or no visible child, gap is 0.
        int gap = cellCount > 0
                ? (viewGroupWidth - getPaddingLeft() - getPaddingRight() - childViewWidthMax) / cellCount
                : 0;

        // 当前坐标
        int currentLeft = getPaddingLeft();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == VISIBLE) {
                int childViewWidth = childView.getMeasuredWidth();
                int childViewHeight = childView.getMeasuredHeight();

                int left = currentLeft;
                int top = (viewGroupHeight - getPaddingTop() - getPaddingBottom() - childViewHeight) / 2;
                int right = currentLeft + childViewWidth;
                int bottom = top + childViewHeight;

                // Only the child at the last index is right-aligned; if that child is hidden, the
                // last visible child is placed by the running offset instead.
                if (i != childCount - 1) {
                    childView.layout(left, top, right, bottom);
                    currentLeft += gap;
                } else {
                    // r - l is this view's own width, so the child's right edge sits exactly at
                    // the right padding.
                    childView.layout(r - l - getPaddingRight() - childViewWidth, top, r - l - getPaddingRight(), bottom);
                }

                currentLeft += childViewWidth;
            }
        }
    }

    // 测量自身以及子View的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureChildren skips GONE children and measures the rest against these specs less this
        // view's padding.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }
}
