// Stand-in for the vendor's NetSDK (not served by any registry): NET_TIME, with the fields the app reads and writes.
package com.company.NetSDK;

public class NET_TIME implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public long dwYear;
    public long dwMonth;
    public long dwDay;
    public long dwHour;
    public long dwMinute;
    public long dwSecond;

    public NET_TIME() {
    }

    public NET_TIME(NET_TIME other) {
        dwYear = other.dwYear;
        dwMonth = other.dwMonth;
        dwDay = other.dwDay;
        dwHour = other.dwHour;
        dwMinute = other.dwMinute;
        dwSecond = other.dwSecond;
    }

    public String toString() {
        return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
    }
}
