package com.mm.android.mobilecommon.widget.swipe.binder;

import android.view.View;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.widget.swipe.SimpleSwipeListener;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.position.PositionMapper;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the open/closed state of the swipe rows of a list adapter, so recycled row views show the
 * right state, and keeps at most one row open: opening a row closes the others. The adapter maps
 * a position to the id of the row's SwipeLayout ({@link PositionMapper}) and may listen to
 * open/close ({@link SwipeStateListener}).
 */
public class SwipeItemBinder {

    public interface SwipeStateListener {
        void onSwipeOpened(int position, SwipeLayout layout);

        void onSwipeClosed(int position, SwipeLayout layout);
    }

    private final BaseAdapter adapter;

    private final Set<Integer> openPositions = new HashSet<Integer>();

    private final Set<SwipeLayout> shownLayouts = new HashSet<SwipeLayout>();

    public SwipeItemBinder(BaseAdapter adapter) {
        if (!(adapter instanceof PositionMapper)) {
            throw new IllegalArgumentException("adapter must map positions to swipe layout ids");
        }
        this.adapter = adapter;
    }

    private SwipeLayout findLayout(View rowView, int position) {
        int id = ((PositionMapper) adapter).mapPosition(position);
        View v = id == View.NO_ID || id == 0 ? null : rowView.findViewById(id);
        return v instanceof SwipeLayout ? (SwipeLayout) v : null;
    }

    /** A newly inflated row: hooks the row's SwipeLayout up and sets its state. */
    public void bindNewView(View rowView, int position) {
        SwipeLayout layout = findLayout(rowView, position);
        if (layout == null) {
            return;
        }
        RowListener listener = new RowListener(position);
        layout.addSwipeListener(listener);
        layout.setTag(R.id.mobile_common_swipe_binder_tag, listener);
        shownLayouts.add(layout);
        applyState(layout, position);
    }

    /** A recycled row now showing another position. */
    public void bindRecycledView(View rowView, int position) {
        SwipeLayout layout = findLayout(rowView, position);
        if (layout == null) {
            return;
        }
        Object tag = layout.getTag(R.id.mobile_common_swipe_binder_tag);
        if (tag instanceof RowListener) {
            ((RowListener) tag).position = position;
        } else {
            bindNewView(rowView, position);
            return;
        }
        applyState(layout, position);
    }

    public void updateConvertView(View rowView, int position) {
        bindRecycledView(rowView, position);
    }

    private void applyState(SwipeLayout layout, int position) {
        if (adapter instanceof SwipeItemAdapter) {
            layout.setSwipeEnabled(((SwipeItemAdapter<?>) adapter).isSwipeEnabled(position));
        }
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    /** Records the row as closed without touching its view. */
    public void markClosed(int position) {
        openPositions.remove(position);
    }

    /** Closes the row and refreshes the list. */
    public void closeItem(int position) {
        if (openPositions.remove(position)) {
            adapter.notifyDataSetChanged();
        }
    }

    private class RowListener extends SimpleSwipeListener {

        int position;

        RowListener(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // single-open mode: close every other shown row
            for (SwipeLayout other : shownLayouts) {
                if (other != layout) {
                    other.close();
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPositions.clear();
            openPositions.add(position);
            if (adapter instanceof SwipeStateListener) {
                ((SwipeStateListener) adapter).onSwipeOpened(position, layout);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
            if (adapter instanceof SwipeStateListener) {
                ((SwipeStateListener) adapter).onSwipeClosed(position, layout);
            }
        }
    }
}
