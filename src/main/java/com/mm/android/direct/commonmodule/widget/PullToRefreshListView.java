package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The device lists' ListView. Refreshing by pulling is done by the SwipeRefreshLayout that the
 * screens wrap around it; this view keeps the list behaviour of ListView.
 */
public class PullToRefreshListView extends ListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
