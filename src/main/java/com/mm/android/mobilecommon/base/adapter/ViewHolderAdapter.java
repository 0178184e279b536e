/*
 * Minimal list adapter over a caller-supplied list. Every row is inflated from one layout via
 * ViewHolder.obtain, which reuses the holder stored on a recycled row, and the subclass fills it
 * in convert. The list is kept by reference, so changes made through getItems show after
 * notifyDataSetChanged.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.viewholder.ViewHolder;

import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> items;

    protected int layoutId;

    public ViewHolderAdapter(int layoutId, List<T> items, Context context) {
        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public abstract void convert(ViewHolder viewHolder, T item, int positon, ViewGroup parent);

    @Override
    public int getCount() {
        // items must not be null, since size is called unchecked.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(layoutId, convertView, context, parent);
        convert(holder, getItem(position), position, parent);
        return holder.getItemView();
    }
}
