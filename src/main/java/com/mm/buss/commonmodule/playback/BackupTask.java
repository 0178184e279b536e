/*
 * Checks whether the logged-in user holds either of two backup rights on the device and reports
 * the outcome through a BackupCallback. doTask runs the check against the login handle and returns
 * an Integer code. onPostExecute passes that code to dispatchResult, which forwards it to the
 * callback. A result of 0 means the check passed.
 */
package com.mm.buss.commonmodule.playback;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.Channel;
import com.mm.device.DeviceInfo2;
import com.mm.params.OperationResult;
import com.mm.params.ReplayParams;

public class BackupTask extends LoginDeviceTask {
    private BackupCallback callback;
    public Channel channelInfo;

    public BackupTask(DeviceInfo2 device, Channel channelInfo, BackupCallback callback){
        this.mLoginDevice = device;
        this.channelInfo = channelInfo;
        this.callback = callback;
    }

    /**
     * Does nothing when callback is null, so a task built without a callback still runs the check.
     */
    protected void dispatchResult(Integer result) {
        if(callback != null){
            callback.onBackupResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        ReplayParams replayParams = new ReplayParams();
        replayParams.userName = mLoginDevice.getUserName();
        replayParams.rightNames = new String[]{"AuthBackup","Backup"};
        OperationResult result = new OperationResult();
        boolean isCheckSuccess = NetConfigHelper.getInstance().checkAnyUserRight(handle.handle, replayParams, result);
        // The errorCode test comes first, so -7777 is returned as is even when isCheckSuccess is
        // false; any other failed check gives -2147483269.
        if (result.errorCode == -7777) {
            return -7777;
        } else if (!isCheckSuccess) {
            return -2147483269;
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Object result) {
        dispatchResult((Integer) result);
    }

    public interface BackupCallback{
        void onBackupResult(int result);
    }
}
