package com.mm.android.direct.cloud.devicemanager.view;

/**
 * The device time zone and summer time screen as AddDeviceTimeZonePresenter drives it.
 */
public interface AddDeviceTimeZoneView {
    String getSerialNumber();

    /** "(GMT+08:00)Beijing" style label of the chosen city. */
    void setTimeZoneText(String text);

    /** Begin of summer time, "MM-dd HH:mm". */
    void setBeginSumTime(String time);

    /** End of summer time, "MM-dd HH:mm". */
    void setEndSumTime(String time);

    boolean isSummerTimeEnabled();

    void setSummerTimeChecked(boolean checked);

    /** View.VISIBLE or View.GONE for the summer time range rows. */
    void setSummerTimeVisibility(int visibility);

    /** Opens the city list with the city of that index marked. */
    void showTimeZonePicker(int areaIndex);

    /** Opens the summer time range editor on the given range. */
    void showSummerTimePicker(String beginSumTime, String endSumTime);

    void showLoading();

    void hideLoading();

    void showMessage(String message, int code);

    void close();
}
