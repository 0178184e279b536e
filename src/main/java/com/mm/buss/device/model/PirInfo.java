/*
 * Holds the PIR settings parsed from a device reply (a radius and per-index enable flags) together
 * with the result code inherited from ResultInfo.
 */
package com.mm.buss.device.model;

import android.util.SparseBooleanArray;

public class PirInfo extends ResultInfo {

    int       radius;
    SparseBooleanArray enables;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setEnables(SparseBooleanArray enables) {
        this.enables = enables;
    }

    public SparseBooleanArray getEnables() {
        return enables;
    }

}
