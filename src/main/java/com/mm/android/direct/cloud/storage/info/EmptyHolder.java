/*
 * Marker type with no state; its constructor does nothing.
 */
package com.mm.android.direct.cloud.storage.info;

public class EmptyHolder{
    public EmptyHolder(){

    }
}
