/*
 * Pairs a calendar time with an integer index, both readable only through getters.
 */
package com.mm.android.direct.cloud.storage.info;

import java.util.Calendar;

public class TimeInfo{
    private Calendar time;
    private int index;

    public int getIndex() {
        return index;
    }

    public Calendar getTime(){
        return time;
    }
}
