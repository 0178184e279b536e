// Stand-in for the vendor's NetSDK (not served by any registry): SDKDEV_SYSTEM_ATTR_CFG, with the fields the app reads and writes.
package com.company.NetSDK;

public class SDKDEV_SYSTEM_ATTR_CFG implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte byVideoCaptureNum;
    public byte byAudioCaptureNum;
    public byte byAlarmInNum;
    public byte byAlarmOutNum;
    public byte byDiskNum;
    public byte byDevType;
}
