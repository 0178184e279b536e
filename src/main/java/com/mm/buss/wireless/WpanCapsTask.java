/*
 * Builds a list of channel entries for wireless gateway settings. When queryRemote is set, it asks
 * the device for remote low-rate WPAN capabilities on channels 0 to getUserId() - 1. It adds an
 * entry, named with nameFormat plus a two-digit number, for each channel whose caps report
 * wireless gateway support. When addDefault is set, one fixed entry for channel "0" is appended
 * afterwards. doTask returns 0 in all cases, so a failed query only yields fewer entries in the
 * list the listener receives.
 */
package com.mm.buss.wireless;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.device.DeviceInfo2;
import com.mm.net.ChannelItem;

import java.util.LinkedList;
import java.util.List;

public class WpanCapsTask extends LoginDeviceTask<Integer> {
    private ChannelListener listener;
    /**
     * Filled in doTask, with remote entries first and the default entry last, and passed to the
     * listener as the same instance.
     */
    private List<ChannelItem> channels = new LinkedList<ChannelItem>();
    private boolean addDefault;
    private boolean queryRemote;
    private String namePrefix;
    private String nameFormat;

    public WpanCapsTask(DeviceInfo2 device, String namePrefix, String nameFormat, boolean addDefault,
                        boolean queryRemote, ChannelListener listener) {
        mLoginDevice = device;
        this.addDefault = addDefault;
        this.queryRemote = queryRemote;
        this.listener = listener;
        this.namePrefix = namePrefix;
        this.nameFormat = nameFormat;
    }

    protected void deliverResult(Integer result) {
        if (listener != null) {
            listener.onChannels(result, channels);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        if (queryRemote) {
            NET_IN_GET_REMOTELOWRATEWPAN_CAPS stIn = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
            // The requested channel count comes from mLoginDevice.getUserId(), and the request
            // lists channels 0 through that value minus one.
            stIn.nChannelCount = mLoginDevice.getUserId();
            for (int i = 0; i < mLoginDevice.getUserId(); i++) {
                stIn.stChannels[i] = i;
            }

            NET_OUT_GET_REMOTELOWRATEWPAN_CAPS stOut = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
            boolean ret = INetSDK.GetRemoteLowRateWPANCaps(handle.handle, stIn, stOut, 5000);

            if (ret) {
                // Only the first nRetChannelCount caps entries are read.
                for (int i = 0; i < stOut.nRetChannelCount; i++) {
                    if (stOut.stCaps[i].bSupportWirelessGateway) {
                        // The id is the zero-based index and the label number is one-based: i = 2
                        // with nameFormat "Ch" gives id "2" and name "Ch03". nameFormat becomes
                        // part of the format string, so any "%" in it is read as a format
                        // specifier.
                        channels.add(new ChannelItem("" + i, String.format(nameFormat + "%02d", i + 1), 0));
                    }
                }
            }
        }

        if (addDefault) {
            // Added after any remote entries with id "0" and a third argument of 1, where remote
            // entries use 0; namePrefix "Local" gives "Local01".
            channels.add(new ChannelItem("0", namePrefix + "01", 1));
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    public interface ChannelListener {
        void onChannels(int error, List<ChannelItem> channels);
    }
}
