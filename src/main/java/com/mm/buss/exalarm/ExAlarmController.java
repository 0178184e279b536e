/*
 * Routes extended alarm-input reads and writes between callers and background tasks.
 * queryExAlarmInput and setExAlarmInput each create a fresh task whose callback is this
 * controller. Results come back through onQueryResult or onResult and are passed on to the single
 * registered Listener. setListener overwrites any earlier listener, and a null listener means
 * results are silently discarded.
 */
package com.mm.buss.exalarm;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.device.DeviceInfo2;

public class ExAlarmController implements ExAlarmQueryTask.Callback, ExAlarmSetTask.Callback {
    private Listener listener = null;

    /**
     * A private constructor together with Holder means the only instance is the one Holder
     * creates.
     */
    private ExAlarmController() {
    }

    public static ExAlarmController getInstance() {
        return Holder.instance;
    }

    /**
     * Holder's field is built on the first getInstance call. Class initialization ensures that
     * concurrent first calls still get one instance, without locking.
     */
    private static class Holder {
        private static final ExAlarmController instance = new ExAlarmController();
    }

    public interface Listener {
        void onQueryResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_EXALARMINPUT_INFO info);

        void onSetResult(int result);
    }

    @Override
    public void onResult(int result) {
        if (listener != null) {
            listener.onSetResult(result);
        }
    }

    @Override
    public void onQueryResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_EXALARMINPUT_INFO info) {
        if (listener != null) {
            listener.onQueryResult(result, handle, inputState, outputState, info);
        }
    }

    /**
     * Each call starts an independent task, so overlapping queries report back separately through
     * the same listener.
     */
    public void queryExAlarmInput(DeviceInfo2 device, int channel){
        ExAlarmQueryTask Exalarm = new ExAlarmQueryTask(device, channel, this);
        Exalarm.execute();
    }

    public void setExAlarmInput(DeviceInfo2 device, int channel, CFG_EXALARMINPUT_INFO info){
        ExAlarmSetTask ExalarmSetTask = new ExAlarmSetTask(device, channel, info, this);
        ExalarmSetTask.execute();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
