package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of one list row: inflates the row layout once, keeps itself as the row's tag, and
 * caches the child views looked up by id.
 */
public class ItemViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    private final View itemView;

    private ItemViewHolder(Context context, int layoutId, ViewGroup parent) {
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
    }

    /** The holder of a recycled row, or a new row and holder when there is none. */
    public static ItemViewHolder obtain(Context context, int layoutId, View convertView, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
            return (ItemViewHolder) convertView.getTag();
        }
        return new ItemViewHolder(context, layoutId, parent);
    }

    /** The child view with the given id (null when the row has none). */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getItemView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }

    public View getRootView() {
        return itemView;
    }
}
