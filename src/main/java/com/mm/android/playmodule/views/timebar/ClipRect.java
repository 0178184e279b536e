package com.mm.android.playmodule.views.timebar;

/**
 * One span on a time bar, as offsets from the bar's start in the bar's own units (seconds or
 * milliseconds, whatever the bar's max is counted in). start is never after end.
 */
public class ClipRect {

    private long start;
    private long end;

    public ClipRect(long start, long end) {
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getLength() {
        return end - start;
    }

    public boolean contains(float value) {
        return value >= start && value <= end;
    }

    @Override
    public String toString() {
        return "ClipRect[" + start + ", " + end + "]";
    }
}
