/*
 * Marker interface with no members, implemented by the swipe adapters.
 */
package com.mm.android.mobilecommon.widget.swipe.position;

public interface Swipeable {

}
