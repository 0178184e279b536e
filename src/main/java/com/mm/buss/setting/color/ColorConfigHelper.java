package com.mm.buss.setting.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.buss.module.config.VideoColorModule;
import com.mm.device.DeviceInfo2;

/**
 * The play screen's access to a channel's colour settings. Reads and writes run in the
 * background through VideoColorModule; their outcome reaches VideoColorNotifier's listener.
 */
public class ColorConfigHelper {
    private static ColorConfigHelper instance;

    public static synchronized ColorConfigHelper getInstance() {
        if (instance == null) {
            instance = new ColorConfigHelper();
        }
        return instance;
    }

    private ColorConfigHelper() {
    }

    /** Fills color with the channel's settings from the device. */
    public void getChannelVideoColor(DeviceInfo2 device, int channel, AV_CFG_ChannelVideoColor color) {
        VideoColorModule.getInstance().getVideoColor(device, channel, color);
    }

    /** Writes color to the channel. */
    public void setChannelVideoColor(DeviceInfo2 device, int channel, AV_CFG_ChannelVideoColor color) {
        VideoColorModule.getInstance().setVideoColor(device, channel, color);
    }
}
