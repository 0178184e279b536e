// Stand-in for the vendor's NetSDK (not served by any registry): SDK_PRODUCTION_DEFNITION, with the fields the app reads and writes.
package com.company.NetSDK;

public class SDK_PRODUCTION_DEFNITION implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bRainBrushControl;
    public boolean bTalkTransfer;
    public int nVideoInChannel;
    public int nAlarmInChannel;
    public int nAlarmOutChannel;
}
