package com.mm.android.mobilecommon.base.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items that message pages drive: they replace, clear and read the
 * items, and reset the rows' state (an opened swipe row) when the page changes.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    public abstract List<T> getItems();

    public abstract void setItems(List<T> items);

    public abstract void clearItems();

    @Override
    public abstract T getItem(int position);

    /** True while a row is opened (e.g. swiped to show its menu). */
    public abstract boolean isItemOpened();

    /** Closes an opened row. */
    public abstract void resetState();

    /** Drops every item; the caller refreshes the list. */
    public void clearData() {
        clearItems();
    }
}
