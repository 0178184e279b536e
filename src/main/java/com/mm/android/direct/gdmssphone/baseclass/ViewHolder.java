package com.mm.android.direct.gdmssphone.baseclass;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter row holder: inflates the row once, keeps itself in the row's tag and caches the child
 * views looked up by id.
 */
public class ViewHolder {
    private final View view;
    private final SparseArray<View> views = new SparseArray<View>();

    private ViewHolder(View view) {
        this.view = view;
        view.setTag(this);
    }

    /**
     * Reuses convertView's holder when it has one, otherwise inflates layoutId under parent.
     */
    public static ViewHolder create(int layoutId, View convertView, Context context, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(v);
    }

    public View findViewById(int id) {
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            if (child != null) {
                views.put(id, child);
            }
        }
        return child;
    }

    public View getView() {
        return view;
    }
}
