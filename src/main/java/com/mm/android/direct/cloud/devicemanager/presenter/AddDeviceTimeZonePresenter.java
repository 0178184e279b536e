/*
 * Drives the time zone step of adding a device: choosing a city area, an optional summer time
 * window, and sending both to the device. The constructor seeds the default window "03-01 00:00"
 * to "11-01 00:00" and preselects the city whose zone text contains the phone's raw UTC offset.
 * onClick routes the back, picker, switch and preview taps; the preview tap builds JSON from the
 * device fields and starts SetDeviceTimeZoneTask. onActivityResult applies picker results, and
 * onTimeTypeSelected queries the device, whose answers come back through the two get callbacks.
 * Shared state is the device entity (area index, zone id, summer times) and the two summer times
 * in "MM-dd HH:mm" display form.
 */
package com.mm.android.direct.cloud.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.timezone.CityZoneProvider;
import com.mm.android.direct.cloud.devicemanager.view.AddDeviceTimeZoneView;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.logic.utility.CharArrayUtils;
import com.mm.logic.utility.TimeUtil;

import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class AddDeviceTimeZonePresenter implements View.OnClickListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, GetDeviceTimeInfoTask.GetDeviceTimeInfoListener, GetDeviceTimeZoneTask.GetDeviceTimeZoneListener {

    private AddDeviceTimeZoneView view;
    private Activity activity;
    private DeviceEntity device;
    /**
     * A value of 1 skips storing the JSON and serial number through AccountUtils before sending.
     */
    private int mode;
    private String beginSumTime;
    private String endSumTime;
    private boolean skipConfirm = false;

    public AddDeviceTimeZonePresenter(Activity activity, AddDeviceTimeZoneView view, DeviceEntity device) {
        this.activity = activity;
        this.view = view;
        this.device = device;
        beginSumTime = "03-01 00:00";
        endSumTime = "11-01 00:00";
        this.view.setBeginSumTime(beginSumTime);
        this.view.setEndSumTime(endSumTime);
        matchTimeZoneArea();
    }

    /**
     * Turns the display form into the device form, e.g. "03-01 00:00" gives "03-01-00-00-00"; the
     * input needs a space and a colon, or the array access throws.
     */
    private String convertToDeviceTime(String timeStr) {
        String[] strs = timeStr.split(" ");
        String[] time = strs[1].split(":");
        return strs[0] + "-" + time[0] + "-" + time[1] + "-00";
    }

    /**
     * Division truncates toward zero and the sign is taken from the minutes, e.g. 25200000 ms
     * gives 420 minutes and "GMT+07:00", and -16200000 ms gives -270 minutes and "GMT-04:30";
     * without the GMT prefix and colon, 420 minutes gives "+0700".
     */
    private String formatUtcOffset(boolean gmtStr, boolean gmtOffsetNeedsColon, int offsetMillis) {
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }

        StringBuilder builder = new StringBuilder(9);
        if (gmtStr) {
            builder.append("GMT");
        }
        builder.append(sign);

        appendNumber(builder, 2, offsetMinutes / 60);

        if (gmtOffsetNeedsColon) {
            builder.append(':');
        }

        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros up to count digits, e.g. 5 gives "05"; longer values are appended
     * unchanged, e.g. 123 stays "123".
     */
    private void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append("0");
        }
        builder.append(string);
    }

    /**
     * Reverses convertToDeviceTime and drops the seconds, e.g. "03-01-00-00-00" gives "03-01
     * 00:00".
     */
    private String convertFromDeviceTime(String timeStr) {
        String[] times = timeStr.split("-");
        return times[0] + "-" + times[1] + " " + times[2] + ":" + times[3];
    }

    /**
     * substring(3) drops "GMT", so "+07:00" is matched by contains against each city's zone text;
     * the first match wins, and with no match the area index and text are left unchanged.
     */
    private void matchTimeZoneArea() {
        for (CityZoneProvider.CityItem item : CityZoneProvider.getInstance().getCities(activity)) {
            if (item.getTimeZone().contains(currentUtcOffset().substring(3))) {
                device.setAreaIndex(item.getId());
                String str = CharArrayUtils.concat("(", item.getTimeZone(), ")", item.getName());
                view.setTimeZoneText(str);
                break;
            }
        }
    }

    private String buildTimeInfoJson() {
        try {
            for (CityZoneProvider.ZoneItem timeZoneItem : CityZoneProvider.getInstance().getZones(activity)) {
                // The area index is used as a position in the city list, and that city's offset is
                // matched against the zone names by the same "+HH:MM" contains test to set the
                // device's zone id.
                if(timeZoneItem.getName().contains(CityZoneProvider.getInstance().getCities(activity).get(device.getAreaIndex()).getTimeZone().substring(3))) {
                    LogHelper.i("blue", "zone=" + timeZoneItem.getId(), null);
                    device.setTimeZone(timeZoneItem.getId());
                    break;
                }

            }

            // With summer time off, the device gets empty begin and end times, and the fields fall
            // back to the defaults so the range check below runs on the default window.
            String beginSun = "";
            String endSum = "";
            if (view.isSummerTimeEnabled()) {
                beginSun = convertToDeviceTime(beginSumTime);
                endSum = convertToDeviceTime(endSumTime);
            } else {
                beginSumTime = "03-01 00:00";
                endSumTime = "11-01 00:00";
            }
            long begin = TimeUtil.parseTime(beginSumTime);
            long end = TimeUtil.parseTime(endSumTime);
            // Windows whose parsed times differ by 3600000 or less are rejected; the empty string
            // makes onClick skip sending.
            if (Math.abs(end - begin) <= 3600000) {
                view.showMessage(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), 0);
                return "";
            }
            device.setBeginSunTime(beginSun);
            device.setEndSumTime(endSum);
            return JsonUtil.makeDeviceTimeInfo(device);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private String currentUtcOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving, so the matched city follows the standard
        // offset.
        return formatUtcOffset(true, true, timeZone.getRawOffset());
    }

    public void showExitDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        // Not cancelable, so the user must choose; confirming closes the screen without sending
        // anything.
        builder.setCancelable(false);
        builder.setMessage(R.string.cloud_add_device_time_zone_exit);
        builder.setPositiveButton(R.string.common_button_confirm, new CommonAlertDialog.ClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                view.close();
            }
        }).setNegativeButton(R.string.common_button_cancel, new CommonAlertDialog.ClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 158:
                // On RESULT_OK, code 158 carries the chosen city as a serializable extra, and 160
                // carries both summer times in display form.
                CityZoneProvider.CityItem item = (CityZoneProvider.CityItem) data.getSerializableExtra("city");
                device.setAreaIndex(item.getId());
                String str = CharArrayUtils.concat("(", item.getTimeZone(), ")", item.getName());
                view.setTimeZoneText(str);
                break;

            case 160:
                beginSumTime = data.getStringExtra("beginSumTime");
                endSumTime = data.getStringExtra("endSumTime");
                view.setBeginSumTime(beginSumTime);
                view.setEndSumTime(endSumTime);
                break;

        }
    }

    public void onTimeTypeSelected(int timeType) {
        // Only time type 1 queries the device, so only it shows loading. Platform 2 uses the time
        // zone query; other platforms use the time info query. Both answer through the callbacks
        // below.
        if (timeType == 1) {
            view.showLoading();
            if (device.getDevPlatform() == 2) {
                new GetDeviceTimeZoneTask(device.getSN(), this).execute("");
            } else {
                new GetDeviceTimeInfoTask(device.getSN(), this).execute("");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                showExitDialog();
                break;

            case R.id.add_device_time_zone:
                this.view.showTimeZonePicker(device.getAreaIndex());
                break;

            case R.id.add_device_summer_time_switch:
                // Here view is the clicked widget, which shadows the field; the widget's selected
                // state acts as the switch, and this.view shows or hides the summer time rows to
                // match.
                boolean selected = !view.isSelected();
                view.setSelected(selected);
                this.view.setSummerTimeVisibility(selected ? View.VISIBLE : View.GONE);
                break;

            case R.id.add_device_summer_time_select:
                this.view.showSummerTimePicker(beginSumTime, endSumTime);
                break;

            case R.id.add_device_def_switch:
                // This switch only flips its own selected state; nothing in this presenter reads
                // it.
                view.setSelected(!view.isSelected());
                break;

            case R.id.add_device_tiem_zone_preview:

                // An empty result means the window was rejected or the JSON failed; otherwise
                // loading is shown, the JSON and serial are stored unless mode is 1, and the task
                // reports to onSetDeviceTimeZoneResult.
                String json = buildTimeInfoJson();
                if (!"".equals(json)) {
                    this.view.showLoading();
                    if (mode != 1) {
                        AccountUtils.setTimeZoneJson(activity, json);
                        AccountUtils.setTimeZoneDeviceSn(activity, this.view.getSerialNumber());
                    }
                    new SetDeviceTimeZoneTask(json, device, this).execute();
                }

                break;
        }
    }

    @Override
    public void onGetDeviceTimeInfoResult(int resultCode, DeviceEntity device) {
        view.hideLoading();
        if (resultCode == 20000) {
            for (CityZoneProvider.CityItem item : CityZoneProvider.getInstance().getCities(activity)) {
                if (item.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(item.getId());
                    String str = CharArrayUtils.concat("(", item.getTimeZone(), ")", item.getName());
                    view.setTimeZoneText(str);
                    if (StringUtils.isNotEmpty(device.getBeginSunTime()) && StringUtils.isNotEmpty(device.getEndSumTime())) {
                        this.beginSumTime = convertFromDeviceTime(device.getBeginSunTime());
                        this.endSumTime = convertFromDeviceTime(device.getEndSumTime());
                        view.setSummerTimeChecked(true);
                        view.setSummerTimeVisibility(View.VISIBLE);
                        view.setBeginSumTime(beginSumTime);
                        view.setEndSumTime(endSumTime);
                    }

                    break;
                }
            }
        } else {
            view.showMessage(activity.getString(R.string.common_msg_get_cfg_failed), 0);

        }

    }

    @Override
    public void onGetDeviceTimeZoneResult(int resultCode, DeviceEntity deviceInfo) {
        view.hideLoading();
        if (resultCode == 20000) {
            for (CityZoneProvider.CityItem item : CityZoneProvider.getInstance().getCities(activity)) {
                if (item.getId() == deviceInfo.getAreaIndex()) {
                    this.device.setAreaIndex(item.getId());
                    String str = CharArrayUtils.concat("(", item.getTimeZone(), ")", item.getName());
                    view.setTimeZoneText(str);
                    if (StringUtils.isNotEmpty(deviceInfo.getBeginSunTime()) && StringUtils.isNotEmpty(deviceInfo.getEndSumTime())) {
                        this.beginSumTime = convertFromDeviceTime(deviceInfo.getBeginSunTime());
                        this.endSumTime = convertFromDeviceTime(deviceInfo.getEndSumTime());
                        view.setSummerTimeChecked(true);
                        view.setSummerTimeVisibility(View.VISIBLE);
                        view.setBeginSumTime(beginSumTime);
                        view.setEndSumTime(endSumTime);
                    }

                    break;
                }
            }
        } else {
            view.showMessage(activity.getString(R.string.common_msg_get_cfg_failed), 0);

        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int resultCode) {
        view.hideLoading();

        // Code 20000 closes the screen; any other code leaves it open with a save failure message.
        if (resultCode == 20000) {
            view.close();
        } else {
            view.showMessage(activity.getResources().getString(R.string.common_msg_save_cfg_failed), 0);
        }

    }
}
