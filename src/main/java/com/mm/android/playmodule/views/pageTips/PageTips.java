package com.mm.android.playmodule.views.pageTips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Page indicator of the live preview windows: "current / count" in a small label, shown over the
 * play window while there is more than one page.
 */
public class PageTips extends LinearLayout {

    private final TextView textView;
    private int pageCount;
    private int position;

    public PageTips(Context context) {
        this(context, null);
    }

    public PageTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * position is 1-based, as the live page passes it. Portrait shows "2/4"; landscape the longer
     * "Page 2/4".
     */
    public void setPageInfo(int pageCount, int position, boolean portrait) {
        this.pageCount = pageCount;
        this.position = position;
        String text = position + "/" + Math.max(pageCount, 1);
        textView.setText(portrait ? text : "Page " + text);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPosition() {
        return position;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextBackground(int resId) {
        setBackgroundResource(0);
        textView.setBackgroundResource(resId);
    }

    /** Background of the whole tip (landscape); the label itself loses its own. */
    public void setBackGroud(int resId) {
        textView.setBackgroundResource(0);
        setBackgroundResource(resId);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
