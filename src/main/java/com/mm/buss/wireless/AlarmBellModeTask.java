/*
 * Sets the mode of a remote alarm bell on one channel by writing a NET_CFG_REMOTE_ALARM_BELL_INFO
 * through INetSDK.SetConfig. doTask returns 0 on success or the SDK's last error. deliverResult
 * hands that code to the listener together with the requested channel and mode, so the caller can
 * tell which request finished.
 */
package com.mm.buss.wireless;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class AlarmBellModeTask extends LoginDeviceTask<Integer> {
    private int mode;
    private int channel;
    private ResultListener listener;

    public AlarmBellModeTask(DeviceInfo2 deviceInfo, int channel, int mode, ResultListener l) {
        mLoginDevice = deviceInfo;
        this.channel = channel;
        this.mode = mode;
        this.listener = l;
    }

    protected void deliverResult(Integer result) {
        // Runs the base class's post-execute step before the listener is called.
        super.onPostExecute(result);
        if (listener != null) {
            // The listener's gear parameter receives the mode that was sent.
            listener.onResult(result, channel, mode);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        int error = 0;

        NET_CFG_REMOTE_ALARM_BELL_INFO remoteAlarmBellInfo = new NET_CFG_REMOTE_ALARM_BELL_INFO();
        remoteAlarmBellInfo.emMode = mode;

        // The channel is passed as SetConfig's per-channel parameter, so only that channel's bell
        // is configured.
        int nParam = channel;

        boolean ret = INetSDK.SetConfig(handle.handle,
                1502,
                nParam, remoteAlarmBellInfo, 5000,
                null, null);

        if (!ret) {
            // The code is read straight after the failed call, before any other SDK call could
            // replace it.
            error = INetSDK.GetLastError();
        }

        return error;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    public interface ResultListener {
        void onResult(int error, int channel, int gear);
    }
}
