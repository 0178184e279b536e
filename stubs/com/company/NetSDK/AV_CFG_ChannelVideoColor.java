// Stand-in for the vendor's NetSDK (not served by any registry): AV_CFG_ChannelVideoColor, with the fields the app reads and writes.
package com.company.NetSDK;

public class AV_CFG_ChannelVideoColor implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public AV_CFG_VideoColor[] stuColor = {new AV_CFG_VideoColor(), new AV_CFG_VideoColor(), new AV_CFG_VideoColor()};
}
