/*
 * Declares one mapping from a real position to a mapped position.
 */
package com.mm.android.mobilecommon.widget.swipe.position;

/**
 * 位置映射
 */

public interface PositionMapper {

    int mapPosition(int realPosition);

}
