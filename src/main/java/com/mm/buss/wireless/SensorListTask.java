/*
 * Builds the sensor list for a logged-in device in one of two ways, selected by mode. Mode 1 pages
 * through a code-ID list to collect each sensor's serial number, name and mapped type. It then
 * pages through wireless device states and stores an online flag in each sensor's port field,
 * matched by serial number. Mode 0 fetches the coaxial sensors of one channel in a single call,
 * maps their types and skips unknown ones. Any other mode leaves the list empty, and doTask
 * returns 0 on every path, so failures show up only as a shorter list.
 */
package com.mm.buss.wireless;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;
import com.mm.net.DeviceInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SensorListTask extends LoginDeviceTask<Integer> {
    private SensorListener listener;
    /**
     * Filled by doTask and handed to the listener as the same instance.
     */
    private List<DeviceInfo> sensors = new LinkedList<DeviceInfo>();
    private int mode = -1;
    private int channel;

    public SensorListTask(DeviceInfo2 device, int mode, int channel, SensorListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
        this.channel = channel;
        this.mode = mode;
    }

    protected void deliverResult(Integer result) {
        if (listener != null) {
            listener.onSensors(result, sensors);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        if (mode == 1) {
            NET_GET_CODEID_LIST msgIn = new NET_GET_CODEID_LIST(20);

            // Paging starts at 0 and advances nStartIndex by nQueryNum after each pass. It stops
            // once the index reaches 20, the same value given to the constructor, or at the first
            // failed query.
            msgIn.nStartIndex = 0;
            do {
                boolean ret = INetSDK.QueryDevState(handle.handle,
                        5485,
                        msgIn, 10000);

                if (!ret) {
                    break;
                }

                for (int i = 0; i < msgIn.nRetCodeIDNum; i++) {
                    int type;
                    // Sense method 0 maps to type 3, 1 to 1, 3 to 2, and 5 or any other value to
                    // 0, so unknown methods are kept as type 0 rather than dropped.
                    switch (msgIn.pstuCodeIDInfo[i].emSenseMethod) {
                        case 0:
                            type = 3;
                            break;
                        case 1:
                            type = 1;
                            break;
                        case 3:
                            type = 2;
                            break;
                        case 5:
                            type = 0;
                            break;
                        default:
                            type = 0;
                    }
                    // The fixed-size name fields are converted and trimmed; String.trim strips
                    // leading and trailing characters up to space, NUL padding included.
                    sensors.add(new DeviceInfo(new String(msgIn.pstuCodeIDInfo[i].szSerialNumber).trim(),
                            new String(msgIn.pstuCodeIDInfo[i].szCustomName).trim(), type, 1));
                }

                msgIn.nStartIndex += msgIn.nQueryNum;
            } while (msgIn.nStartIndex < 20);

            Map<String, Integer> states = new HashMap<String, Integer>();
            NET_GET_WIRELESS_DEVICE_STATE stateIn = new NET_GET_WIRELESS_DEVICE_STATE(20);
            stateIn.nStartIndex = 0;
            do {
                boolean ret = INetSDK.QueryDevState(handle.handle,
                        5497,
                        stateIn, 10000);

                // A failed state page is skipped but the index still advances, so later pages are
                // still tried; this differs from the code-ID loop above.
                if (ret) {
                    for (int i = 0; i < stateIn.nRetQueryNum; i++) {
                        // Keyed by the trimmed serial number: emOnlineState 2 is stored as 0 and
                        // any other state as 1. A repeated serial number keeps the last value.
                        states.put(new String(stateIn.pstuDeviceInfo[i].szSerialNumber).trim(),
                                stateIn.pstuDeviceInfo[i].emOnlineState != 2 ? 1 : 0);
                    }
                }

                stateIn.nStartIndex += stateIn.nQueryNum;
            } while (stateIn.nStartIndex < 20);

            for (DeviceInfo sensor : sensors) {
                // The lookup uses the same trimmed serial number as the map key, so a sensor's
                // flag is found only if the state query reported that serial number.
                sensor.setPort(states.get(sensor.getSerialNumber()));
            }
        } else if (mode == 0) {
            NET_IN_GET_COAXIAL_SENSOR_INFO msgIn = new NET_IN_GET_COAXIAL_SENSOR_INFO();
            msgIn.nChannel = channel;

            NET_OUT_GET_COAXIAL_SENSOR_INFO msgOut = new NET_OUT_GET_COAXIAL_SENSOR_INFO();

            boolean ret = INetSDK.GetCoaxialSensorInfo(handle.handle, msgIn, msgOut, 5000);
            if (ret) {
                for (int i = 0; i < msgOut.nRetCount; i++) {
                    int type;
                    // Sensor type 0 maps to 3, 3 to 1, 5 to 0 and 6 to 2; any other value gives -1
                    // and the entry is skipped below.
                    switch (msgOut.stSensorInfo[i].stSensorID.emSensorType) {
                        case 0:
                            type = 3;
                            break;
                        case 3:
                            type = 1;
                            break;
                        case 5:
                            type = 0;
                            break;
                        case 6:
                            type = 2;
                            break;
                        default:
                            type = -1;
                    }

                    if (type == -1) {
                        continue;
                    }
                    sensors.add(new DeviceInfo(new String(msgOut.stSensorInfo[i].szSN).trim(),
                            new String(msgOut.stSensorInfo[i].szAlarmName).trim(), type,
                            msgOut.stSensorInfo[i].bIsOnLine ? 0 : 1));
                }
            }
        }

        // Errors from either query path are not reported through this code.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    public interface SensorListener {
        void onSensors(int error, List<DeviceInfo> sensors);
    }
}
