/*
 * Row view holder for list adapters: obtain inflates a row once and stores the holder in the row's
 * tag, and findView caches child lookups by id.
 */
package com.mm.android.mobilecommon.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private View itemView;
    private SparseArray<View> views;

    public static ViewHolder obtain(int layoutId, View convertView, Context context,
        ViewGroup parent) {
        ViewHolder holder;
        // A recycled convertView must have been created by obtain, because its tag is cast back to
        // ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it to the parent.
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            view.setTag(holder);
            holder.itemView = view;
            holder.views = new SparseArray<>();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    public View getItemView() {
        return itemView;
    }

    public View findView(int resId) {

        View view = views.get(resId);

        // An id that is not found caches null, which this check treats as a miss, so that id is
        // searched again on each call.
        if (view == null) {
            view = this.itemView.findViewById(resId);
            views.put(resId, view);
        }

        return view;
    }
}
