/*
 * Queries a logged-in device for its video input counts and turns them, together with the
 * requested channel, into a mode value of 0, 1 or 2. That mode goes to a ChannelCountCallback
 * along with an error code. doTask runs the query and stores the mode in the channelMode field.
 * onPostExecute later passes doTask's Integer result to deliverResult, which reads that field, so
 * the reported mode is whatever doTask last left there.
 */
package com.mm.buss.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_CHN_COUNT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;

public class ChannelCountTask extends LoginDeviceTask {
    /**
     * Stays 0 when the query fails, when nMaxTotal is zero or negative, or when nMaxTotal is at
     * least 4 but channel is negative.
     */
    int channelMode = 0;
    int channel = -1;
    private ChannelCountCallback callback;

    public ChannelCountTask(DeviceInfo2 loginDevice, int channel, ChannelCountCallback callback){
        mLoginDevice = loginDevice;
        this.channel = channel;
        this.callback = callback;
    }

    protected void deliverResult(Integer result) {
        if(callback != null)
            callback.onChannelCountResult(result, channelMode);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        Integer result;
        NET_DEV_CHN_COUNT_INFO count = new NET_DEV_CHN_COUNT_INFO();
        // 82: device channel count query
        if (INetSDK.QueryDevState(loginHandle.handle, 82, count, 5000)){

            // Example: nMaxTotal 2 gives mode 2 whatever the channel; with nMaxTotal 8 and
            // nMaxLocal 4, channel 2 gives 1 and channel 5 gives 2.
            if (count.stuVideoIn.nMaxTotal < 4 && count.stuVideoIn.nMaxTotal > 0)
            {
                channelMode = 2;
            }
            else if (count.stuVideoIn.nMaxTotal >= 4)
            {
                if (channel < count.stuVideoIn.nMaxLocal && channel >= 0)
                {
                    channelMode = 1;
                }
                else if (channel >= count.stuVideoIn.nMaxLocal)
                {
                    channelMode = 2;
                }
            }
            // Success is 0 whichever mode was chosen; on failure the SDK's last error is returned
            // and channelMode keeps its previous value.
            result = 0;
        } else {
            result = INetSDK.GetLastError();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer)result);
    }

    public interface ChannelCountCallback {
        void onChannelCountResult(int errorCode, int isSingleChannel);
    }
}
