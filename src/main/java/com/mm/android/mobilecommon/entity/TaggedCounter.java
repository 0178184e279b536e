/*
 * Pairs a text label with a count on top of BaseEntity; count starts at 0 and label at null.
 */
package com.mm.android.mobilecommon.entity;

public class TaggedCounter extends BaseEntity {
    private String label;
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }
}
