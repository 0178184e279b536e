/*
 * Queries the logged-in device for its extended alarm inputs and counts how many inputs belong to
 * each alarm box number. doTask fills the boxCounts map and returns 0, or the SDK's last error
 * code if the query fails. onPostExecute passes that code and the map to the listener through
 * deliverResult. The map is only filled on success, so on error the listener receives an empty
 * map.
 */
package com.mm.buss.alarmbox;

import android.util.SparseArray;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.company.NetSDK.NET_EXALARMCHANNELS_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class AlarmBoxQueryTask extends LoginDeviceTask<Integer> {
    private BoxCountListener boxCountListener;
    /**
     * Maps each alarm box number to the number of inputs reported for it; doTask fills it on the
     * worker side and deliverResult hands the same instance to the listener.
     */
    private SparseArray<Integer> boxCounts;

    public AlarmBoxQueryTask(DeviceInfo2 deviceInfo, BoxCountListener l) {
        mLoginDevice = deviceInfo;
        boxCountListener = l;
        boxCounts = new SparseArray<Integer>();
    }

    protected void deliverResult(Integer result) {
        // Runs the base class's post-execute step before the listener sees the result.
        super.onPostExecute(result);

        if (boxCountListener != null) {
            boxCountListener.onBoxCounts(result, boxCounts);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        NET_EXALARMCHANNELS msg = new NET_EXALARMCHANNELS(100, 100);
        boolean ret = INetSDK.QueryDevState(handle.handle, 341, msg, 5000);
        int error = 0;

        if (ret) {
            // Only the first nRetExAlarmInCount entries of the returned array are read.
            int cnt = msg.nRetExAlarmInCount;
            // count of the current box, taken from that box's stored total
            int count = 0;
            for (int i = 0; i < cnt; i++) {
                NET_EXALARMCHANNELS_INFO info = msg.pstuExAlarmInInfo[i];
                // Each box continues from its own stored total, so its inputs need not come
                // consecutively. Boxes 1,2,1 give {1:2, 2:1}.
                Integer prev = boxCounts.get(info.nExAlarmBoxNum);
                count = prev == null ? 0 : prev;
                boxCounts.put(info.nExAlarmBoxNum, ++count);
            }
        } else {
            // On failure the error comes from GetLastError, read straight after the failed call,
            // and boxCounts stays empty.
            error = INetSDK.GetLastError();
        }

        return error;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    public interface BoxCountListener {
        void onBoxCounts(int error, SparseArray<Integer> counts);
    }
}
