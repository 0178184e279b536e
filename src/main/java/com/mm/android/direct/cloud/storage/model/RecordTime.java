/*
 * Mutable pair of a calendar time and an integer index; time starts null and index 0.
 */
package com.mm.android.direct.cloud.storage.model;

import java.util.Calendar;

public class RecordTime {
    private Calendar time;
    private int index;

    public Calendar getTime() {
        return time;
    }

    public void setTime(Calendar time) {
        this.time = time;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
