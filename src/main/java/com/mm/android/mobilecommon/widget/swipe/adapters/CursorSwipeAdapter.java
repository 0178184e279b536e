/*
 * A cursor adapter base that also carries the position-mapping and swipe marker contracts; it is
 * built with no context and no cursor.
 */
package com.mm.android.mobilecommon.widget.swipe.adapters;

import android.support.v4.widget.CursorAdapter;

import com.mm.android.mobilecommon.widget.swipe.position.PositionMapper;
import com.mm.android.mobilecommon.widget.swipe.position.Swipeable;

public abstract class CursorSwipeAdapter extends CursorAdapter implements PositionMapper, Swipeable {

    protected CursorSwipeAdapter() {
        super(null, null);
    }
}
