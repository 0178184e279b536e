/*
 * Callback a view uses to read a device's serial number, its name and its daylight-saving start
 * and end times, to show messages, to open a time picker for either end, and to leave with or
 * without saving.
 */
package com.mm.android.direct.cloud.devicemanager.view;

import android.app.Activity;
import android.content.Context;

public interface DeviceCallback {
    /**获取设备序列号*/
    public String getSerialNumber();
    /**获取设备名称*/
    public String getDeviceName();
    public void onStart(Context context, int type);
    public void onStatus(String serialNo,int type);
    public void release();
    public void reset();
    /**夏令时开始时间, "MM-dd HH:mm"*/
    public String getBeginTime();
    /**夏令时结束时间, "MM-dd HH:mm"*/
    public String getEndTime();
    public void showMessage(String message, int code);
    /**不保存返回*/
    public void back();
    /**保存并返回*/
    public void save();
    /**index 0 编辑开始时间, 1 编辑结束时间*/
    public void showTimePicker(Activity activity, int index);
}
