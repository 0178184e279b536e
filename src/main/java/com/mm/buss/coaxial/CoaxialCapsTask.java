/*
 * Fetches the coaxial control IO capabilities of one channel from a logged-in device and reports
 * them, with an error code, to a CapsCallback. doTask builds the outCaps structure and passes it
 * to the SDK call to be filled. onPostExecute then hands doTask's result to deliverResult, which
 * passes that same object on to the callback.
 */
package com.mm.buss.coaxial;

import android.util.Log;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class CoaxialCapsTask extends LoginDeviceTask {
    private CoaxialCapsTask.CapsCallback callback;
    private int channel;
    /**
     * Null until doTask runs; a new structure is created on each run and is forwarded to the
     * callback even when the error code is non-zero.
     */
    private NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS outCaps;

    public CoaxialCapsTask(DeviceInfo2 loginDevice, int channel, CoaxialCapsTask.CapsCallback callback) {
        this.mLoginDevice = loginDevice;
        this.callback = callback;
        this.channel = channel;
    }

    protected void deliverResult(Integer result) {
        if(this.callback != null)
            this.callback.onCapsResult(result, this.outCaps);
    }

    @Override

    protected Integer doTask(LoginHandle loginHandle, String... params) {
        outCaps = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();

        NET_IN_GET_COAXIAL_CONTROL_IO_CAPS inparam = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
        // Only the channel goes in the input structure; the handle, capability type and a 10000 ms
        // timeout are passed to the call itself.
        inparam.nChannel = channel;

        // These error-level log lines are written around the call whatever its outcome.
        Log.e("call GetDevCaps","before");
        // 30: coaxial control IO capability type
        boolean isSuccess = INetSDK.GetDevCaps(loginHandle.handle, 30, inparam,
                outCaps, 10000);
        Log.e("call GetDevCaps","after " + isSuccess);
        if (isSuccess) {
            return 0;
        } else {
            // GetLastError is called twice, once for the log and once for the returned value, so
            // the returned code relies on the SDK still holding the same error.
            Log.e("call GetDevCaps","INetSDK.GetLastError() " + INetSDK.GetLastError());
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer)result);
    }

    public interface CapsCallback {
        void onCapsResult(int errorCode, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS outCaps);
    }
}
