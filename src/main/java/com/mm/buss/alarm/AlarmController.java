/*
 * Routes alarm-input reads and writes between callers and background tasks. queryAlarmInput and
 * setAlarmInput each build a new task with this controller as its callback. The task's result
 * comes back through onQueryResult or onResult and is forwarded to the single registered Listener.
 * That listener is the only shared state: setListener replaces any earlier one, and results that
 * arrive while it is null are dropped.
 */
package com.mm.buss.alarm;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.device.DeviceInfo2;

public class AlarmController implements AlarmQueryTask.Callback, AlarmSetTask.Callback {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * produce one instance.
     */
    private static AlarmController instance = null;
    private Listener listener = null;

    public static synchronized AlarmController getInstance() {
        if (instance == null) {
            instance = new AlarmController();
        }
        return instance;
    }

    public interface Listener {
        void onQueryResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_ALARMIN_INFO info);

        void onSetResult(int result);
    }

    @Override
    public void onResult(int result) {
        if (listener != null) {
            listener.onSetResult(result);
        }
    }

    @Override
    public void onQueryResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_ALARMIN_INFO info) {
        if (listener != null) {
            listener.onQueryResult(result, handle, inputState, outputState, info);
        }
    }

    public void queryAlarmInput(DeviceInfo2 device, int channel){
        AlarmQueryTask Alarm = new AlarmQueryTask(device, channel, this);
        Alarm.execute();
    }

    public void setAlarmInput(DeviceInfo2 device, int channel, CFG_ALARMIN_INFO info){
        AlarmSetTask AlarmSetTask = new AlarmSetTask(device, channel, info, this);
        AlarmSetTask.execute();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
