package com.mm.buss.module.config;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.buss.commonmodule.config.GetNewConfigTask;
import com.mm.buss.commonmodule.config.SetNewConfigTask;
import com.mm.buss.config.video.VideoColorNotifier;
import com.mm.device.DeviceInfo2;

/**
 * Reads and writes a channel's video colour (brightness, contrast, hue, saturation: the device's
 * "VideoColor" config) in the background. The outcome goes to VideoColorNotifier's listener.
 */
public class VideoColorModule {
    /** The device's named config holding a channel's colour settings. */
    public static final String CMD_VIDEO_COLOR = "VideoColor";

    private static VideoColorModule instance;

    public static synchronized VideoColorModule getInstance() {
        if (instance == null) {
            instance = new VideoColorModule();
        }
        return instance;
    }

    private VideoColorModule() {
    }

    /**
     * Fills color from the device. The caller keeps the object; it is valid once the notifier
     * reports 0.
     */
    public void getVideoColor(DeviceInfo2 device, int channel, AV_CFG_ChannelVideoColor color) {
        new GetNewConfigTask(device, channel, CMD_VIDEO_COLOR, color, new GetNewConfigTask.GetNewConfigCallback() {
            @Override
            public void onGetNewConfigResult(int result, int channel, Object userData) {
                VideoColorNotifier.getInstance().notifyColorLoaded(result);
            }
        }).execute();
    }

    /** Writes color as the channel's colour settings. */
    public void setVideoColor(DeviceInfo2 device, int channel, AV_CFG_ChannelVideoColor color) {
        new SetNewConfigTask(device, channel, CMD_VIDEO_COLOR, color, new SetNewConfigTask.SetNewConfigCallback() {
            @Override
            public void onSetNewConfigResult(int result) {
                VideoColorNotifier.getInstance().notifyColorSaved(result);
            }
        }).execute();
    }
}
