/*
 * Wraps a sticky-header grid in a pull-to-refresh container and hands it to the base class as a
 * plain GridView. The constructors only forward to the base class, which calls
 * createRefreshableView to build the inner view. Pulling is fixed to the vertical direction.
 */
package com.mm.android.direct.cloud.storage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersGridView;

public class PullToRefreshStickyListHeadersGridView extends PullToRefreshAdapterViewBase<GridView> {
    public PullToRefreshStickyListHeadersGridView(Context context)
    {
        super(context);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, PullToRefreshBase.Mode mode)
    {
        super(context, mode);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle)
    {
        super(context, mode, animStyle);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = createGridView(context, attrs);
        return gv;
    }

    /**
     * Being protected, this can be overridden to supply another GridView; the layout attrs are
     * passed straight to the sticky-header grid.
     */
    protected GridView createGridView(Context context, AttributeSet attrs)
    {
        GridView gv;
        StickyGridHeadersGridView aGridView = new StickyGridHeadersGridView(context, attrs);
        gv = aGridView;
        return gv;
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

}
