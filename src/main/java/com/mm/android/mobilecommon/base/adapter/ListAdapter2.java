/*
 * Base list adapter that keeps its rows in a list, inflates each row from one fixed layout through
 * ItemViewHolder, and hands the holder, item and position to the subclass's convert to fill it in.
 * The list starts empty, and setItems replaces or empties it and then notifies the view.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter2<T> extends BaseAdapter {

    protected List<T> items;
    private Context context;
    private int layoutId;

    public ListAdapter2(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = new ArrayList<>();
    }

    public void setItems(List<T> items) {

        // A non-empty list is kept by reference, so later edits to it show in the adapter. Null or
        // empty input clears the list currently held instead.
        if (items != null && !items.isEmpty()) {
            this.items = items;
        } else {
            this.items.clear();
        }

        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convert runs on every call, including for recycled rows, so it must set every view it
        // uses.
        ItemViewHolder holder = ItemViewHolder.obtain(context, layoutId, convertView, parent);
        convert(holder, getItem(position), position, parent);
        return holder.getItemView();
    }

    public abstract void convert(ItemViewHolder viewHolder, T item, int position, ViewGroup parent);
}
