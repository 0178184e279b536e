/*
 * Holds one channel's video colour configuration. load remembers the device and channel and fills
 * channelColor from them, and save and setDefaultColor write back to that same pair. load must
 * come first, since channelColor stays null until then.
 */
package com.mm.android.playmodule.manager.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.buss.setting.color.ColorConfigHelper;
import com.mm.device.DeviceInfo2;

public class VideoColorManager
{
    public AV_CFG_ChannelVideoColor channelColor;
    
    private int channel;
    
    private DeviceInfo2 device;
    
    public AV_CFG_VideoColor getColor()
    {
        return channelColor.stuColor[0];
    }
    
    public void load(DeviceInfo2 device, int channel)
    {
        this.device = device;
        this.channel = channel;
        if (this.channelColor == null)
            this.channelColor = new AV_CFG_ChannelVideoColor();
        ColorConfigHelper.getInstance().getChannelVideoColor(this.device, this.channel, this.channelColor);
    }
    
    public void save()
    {
        ColorConfigHelper.getInstance().setChannelVideoColor(this.device, this.channel, this.channelColor);
    }
    
    public void setDefaultColor()
    {
        // Only the first colour entry is reset; its four values go to 50 and are written at once.
        AV_CFG_VideoColor color = this.channelColor.stuColor[0];
        color.nBrightness = 50;
        color.nContrast = 50;
        color.nHue = 50;
        color.nSaturation = 50;
        save();
    }
}
