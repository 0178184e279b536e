package com.cloud.buss.task;

/**
 * 修改设备名称: sets the name of a platform-2 device (device.manager.DeviceNameModify without a channel). Reports 20000 and
 * the new name on success, else the error code of the call. Runs as {@link ModifyDevNameTask}; only the listener differs.
 */
public class SetDevNameTask extends ModifyDevNameTask {

    public interface ModifyDevNameListener {
        void onModifyDevNameResult2(int result, String deviceName);
    }

    private final ModifyDevNameListener listener;

    public SetDevNameTask(String deviceSn, String deviceName, ModifyDevNameListener listener) {
        super(deviceSn, deviceName, null);
        this.listener = listener;
    }

    @Override
    protected void deliver(int result, String deviceName) {
        if (listener != null) {
            listener.onModifyDevNameResult2(result, deviceName);
        }
    }
}
