/*
 * Cursor adapter with swipe handling on each row: the superclass builds or recycles the row, then
 * a SwipeItemBinder made once in the constructor binds it.
 */
package com.mm.android.mobilecommon.widget.swipe.adapters;

import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.widget.swipe.binder.SwipeItemBinder;
import com.mm.android.mobilecommon.widget.swipe.position.PositionMapper;
import com.mm.android.mobilecommon.widget.swipe.position.Swipeable;

public abstract class SimpleCursorSwipeAdapter extends SimpleCursorAdapter implements PositionMapper, Swipeable {
    private SwipeItemBinder swipeBinder;

    protected SimpleCursorSwipeAdapter() {
        super(null, 0, null, null, null);
        swipeBinder = new SwipeItemBinder(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row gets its swipe parts bound; a recycled row is only updated for its new
        // position.
        boolean isNewView = convertView == null;
        View view = super.getView(position, convertView, parent);
        if (isNewView) {
            swipeBinder.bindNewView(view, position);
        } else {
            swipeBinder.updateConvertView(view, position);
        }
        return view;
    }


}
