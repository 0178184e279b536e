// Stand-in for the vendor's com.mm.Api player cameras (not served by any registry): a play time in seconds.
package com.mm.Api;

public class Time {
    private final long seconds;

    public Time(long seconds) {
        this.seconds = seconds;
    }

    @Override
    public String toString() {
        return new com.android.dahua.dhplaycomponent.windowcomponent.utils.Time(seconds).toShortString();
    }
}
