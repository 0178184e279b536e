/*
 * List adapter whose rows may contain a swipe-to-reveal SwipeLayout, with one open row tracked at
 * a time. getView binds each row through a SwipeItemBinder, using bindNewView for fresh rows and
 * bindRecycledView for reused ones. It then finds the row's SwipeLayout by the id mapPosition
 * returns and wires a click on its first child that reports to the child-click listener and closes
 * the row. The binder calls back onSwipeOpened and onSwipeClosed, which keep openPosition and
 * openLayout in step, and closeOpenItem and resetState close that row from outside. Subclasses
 * supply convert, isSwipeEnabled and the swipe layout id.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.viewholder.ViewHolder;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.binder.SwipeItemBinder;
import com.mm.android.mobilecommon.widget.swipe.position.PositionMapper;
import com.mm.android.mobilecommon.widget.swipe.position.Swipeable;

import java.util.List;

public abstract class SwipeItemAdapter<T> extends CommonAdapter<T> implements
    SwipeItemBinder.SwipeStateListener, PositionMapper, Swipeable {

    private int itemCount;
    protected Context context;
    protected List<T> items;
    protected SwipeItemBinder swipeManager;
    private int layoutId;
    /**
     * Position of the opened row, or -1 when none is open; openLayout is only meaningful while
     * this is not -1.
     */
    private int openPosition;
    private OnItemChildClickListener childClickListener;
    private SwipeLayout openLayout;

    /**
     * The given list is kept by reference, not copied, and the binder is created with this adapter
     * as its swipe state listener.
     */
    public SwipeItemAdapter(int layoutId, List<T> items, Context context) {
        this.swipeManager = new SwipeItemBinder(this);
        this.openPosition = -1;
        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
        notifyDataSetChanged();
    }

    public SwipeItemAdapter(int layoutId, List<T> items, Context context,
        OnItemChildClickListener childClickListener) {
        this(layoutId, items, context);
        this.childClickListener = childClickListener;
    }

    private boolean hasOpenItem() {
        return openPosition != -1;
    }

    @Override
    public boolean isItemOpened() {
        return hasOpenItem();
    }

    @Override
    public void resetState() {
        closeOpenItem();
    }

    @Override
    public void onSwipeClosed(int position, SwipeLayout layout) {
        // Clears the record only when the closing row is the one recorded as open, so a close for
        // another row leaves the record in place.
        if (openPosition == position) {
            openPosition = -1;
        }
    }

    public abstract void convert(ViewHolder viewHolder, T item, int position, ViewGroup parent);

    /**
     * Appends to the held list without notifying; callers trigger the refresh.
     */
    public void addAll(List<T> items) {
        this.items.addAll(items);
    }

    @Override
    public void onSwipeOpened(int position, SwipeLayout layout) {
        this.openPosition = position;
        this.openLayout = layout;
    }

    @Override
    public void setItems(List<T> items) {
        // Copies into the list already held rather than adopting the argument. Passing the held
        // list itself is skipped, since clearing it first would empty both.
        if (items != this.items) {
            this.clearItems();
            this.addAll(items);
        }
    }

    public abstract boolean isSwipeEnabled(int position);

    /**
     * The id of the row's SwipeLayout. Subclasses override this or {@link #mapPosition(int)};
     * View.NO_ID means the row has no swipe layout.
     */
    public int getSwipeLayoutResourceId(int position) {
        return View.NO_ID;
    }

    @Override
    public int mapPosition(int position) {
        // The swipe layout id doubles as the position mapping, so both default to View.NO_ID
        // unless a subclass overrides one.
        return getSwipeLayoutResourceId(position);
    }

    public void closeItem(int position) {
        this.swipeManager.closeItem(position);
    }

    @Override
    public void clearItems() {
        items.clear();
        itemCount = 0;
    }

    @Override
    public List<T> getItems() {
        return this.items;
    }

    public boolean closeOpenItem() {
        // Returns whether a row was open. It closes the remembered layout, tells the binder, then
        // resets openPosition to -1 so isItemOpened reports false.
        boolean result = hasOpenItem();
        if (result) {
            this.openLayout.close();
            this.swipeManager.markClosed(this.openPosition);
            this.openPosition = -1;
        }
        return result;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Both branches obtain the holder the same way; the branch only decides whether the binder
        // treats the row view as new or reused.
        if (convertView == null) {
            holder = ViewHolder.obtain(this.layoutId, convertView, context, parent);
            swipeManager.bindNewView(holder.getItemView(), position);
        } else {
            holder = ViewHolder.obtain(this.layoutId, convertView, context, parent);
            swipeManager.bindRecycledView(holder.getItemView(), position);
        }
        // findViewById returns null when the id is not in the row, for example View.NO_ID, and
        // then no swipe handling is attached.
        SwipeLayout swipeLayout = (SwipeLayout) holder.getItemView()
            .findViewById(mapPosition(position));
        if (swipeLayout != null) {
            // A row whose swipe is now disabled but which the binder still records as open gets
            // closed, so an open state does not carry over to it.
            if (!isSwipeEnabled(position) && swipeManager.isOpen(position)) {
                swipeManager.closeItem(position);
            }
            // Tapping the front child reports the click with rootPosition 0, then closes the
            // layout and the binder's record, and clears openPosition if it pointed at this row.
            swipeLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (childClickListener != null) {
                        childClickListener.onChildClick(v.getId(), 0, position);

                    }
                    swipeLayout.close();
                    closeItem(position);
                    if (SwipeItemAdapter.this.openPosition == position) {
                        SwipeItemAdapter.this.openPosition = -1;
                    }
                }
            });
        }
        convert(holder, getItem(position), position, parent);
        return holder.getItemView();
    }

    public interface OnItemChildClickListener {

        /**
         * viewId is the id of the tapped view; getView always passes 0 as rootPosition.
         */
        void onChildClick(int viewId, int rootPosition, int adapterPosition);
    }
}
