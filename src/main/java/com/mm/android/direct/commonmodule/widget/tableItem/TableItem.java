/*
 * Builds a fixed horizontal row in code: an optional icon, a title that takes the remaining width
 * and an arrow at the end, all sized in dp through dp().
 */
package com.mm.android.direct.commonmodule.widget.tableItem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;

/**
 * One row of a settings table: an icon, a title and an arrow at the right end. The whole row is
 * the click target.
 */
public class TableItem extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final ImageView arrowView;

    public TableItem(Context context) {
        this(context, null);
    }

    public TableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clickable so the whole row takes presses and click listeners, rather than its children.
        setClickable(true);
        int pad = dp(16);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(dp(50));

        iconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.rightMargin = dp(12);
        // Starts hidden so the title begins at the left padding until an icon is set.
        iconView.setVisibility(GONE);
        addView(iconView, iconParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xFF333333);
        // Zero width with weight 1 makes the title fill the space between icon and arrow, which
        // keeps the arrow at the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.table_item_arrow);
        addView(arrowView, new LayoutParams(dp(16), dp(16)));
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel instead of truncating: at density 1.33, dp(12) is 15.96 and
        // becomes 16.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setIconBackgroundRes(int resId) {
        iconView.setBackgroundResource(resId);
        // Resource id 0 hides the icon again, and the title moves back to the left.
        iconView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }
}
