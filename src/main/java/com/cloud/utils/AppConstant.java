package com.cloud.utils;

/**
 * Device kinds kept in DeviceEntity.devType for the cloud device list.
 */
public class AppConstant {
    /** DVR / NVR recorder */
    public static final int DVR_TYPE = 0;
    /** IP camera */
    public static final int IPC_TYPE = 1;
    /** door station (VTO) */
    public static final int VTO_TYPE = 2;
    /** battery camera */
    public static final int BATTERY_IPC_TYPE = 3;
    /** DB10 door bell: its cloud records are kept per device, not per channel */
    public static final int DB10_TYPE = 4;
    /** alarm hub (security box); its channels are accessories */
    public static final int HUB_TYPE = 5;
}
