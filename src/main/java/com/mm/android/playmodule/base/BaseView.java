/*
 * LinearLayout base whose onClick returns early for clicks that ClickThrottle.isFastClick(200)
 * reports as too fast. Since onClick returns void, that early return ends only this method; a
 * subclass that calls super.onClick still runs its own code.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.utils.ClickThrottle;

public class BaseView extends LinearLayout implements View.OnClickListener{
    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick(200l)) {//快速点击控制
            return;
        }
    }
}
