/*
 * Edits the video colour of one device channel: bind loads the settings through VideoColorModule
 * into channelColor, getColor exposes the first colour entry for changes in place, and save writes
 * the whole structure back to the same device and channel. bind must run first, since channelColor
 * and the device are unset before it.
 */
package com.mm.android.direct.cctv.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.buss.module.config.VideoColorModule;
import com.mm.device.DeviceInfo2;

public class VideoColorController {
    private DeviceInfo2 device;
    private int channelId;
    public AV_CFG_ChannelVideoColor channelColor;

    public void bind(DeviceInfo2 device, int channelId) {
        this.device = device;
        this.channelId = channelId;
        // The structure is created once and refilled on later binds, so references handed out by
        // getColor stay valid across rebinds.
        if (this.channelColor == null) {
            this.channelColor = new AV_CFG_ChannelVideoColor();
        }

        VideoColorModule.getInstance().getVideoColor(device, channelId, this.channelColor);
    }

    /**
     * Sets brightness, contrast, hue and saturation of the first entry to 50 each, then writes
     * them to the device at once.
     */
    public void resetToDefault() {
        AV_CFG_VideoColor color = this.channelColor.stuColor[0];
        color.nBrightness = 50;
        color.nContrast = 50;
        color.nHue = 50;
        color.nSaturation = 50;
        this.save();
    }

    public AV_CFG_VideoColor getColor() {
        return this.channelColor.stuColor[0];
    }

    public void save() {
        VideoColorModule.getInstance().setVideoColor(this.device, this.channelId, this.channelColor);
    }
}
