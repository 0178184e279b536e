package com.cloud.utils;

/**
 * Device kinds kept in DeviceEntity.devType. The cloud-bound kinds are 2, 3, 5, 6 and 7 (the rows
 * DeviceDao.updateAll keeps in step with the cloud list); 0 and 1 are devices added locally.
 */
public class AppConstant {
    /** local recorder (DVR / NVR) */
    public static final int DVR_TYPE = 0;
    /** local IP camera */
    public static final int LOCAL_IPC_TYPE = 1;
    /** cloud IP camera */
    public static final int IPC_TYPE = 2;
    /** cloud recorder (NVR) */
    public static final int NVR_TYPE = 3;
    /**
     * door station / DB10 door bell: door device with video (RTSP playback), PIR, share and linked
     * chimes; woken up before its records are queried
     */
    public static final int DB10_TYPE = 5;
    /** door station (VTO): the same kind as the DB10 door bell */
    public static final int VTO_TYPE = DB10_TYPE;
    /** chime (ring bell) linked to a door station: ring volume and sound, no video, no share */
    public static final int RING_TYPE = 6;
    /** hub: a video device whose channels each keep their own online state */
    public static final int HUB_TYPE = 7;

    /** The devType of a cloud device from its catalog ("IPC", "NVR", "VTO", "DB10", "CHIME", "HUB"...). */
    public static int typeOfCatalog(String catalog) {
        if (catalog == null) {
            return IPC_TYPE;
        }
        String c = catalog.trim().toUpperCase(java.util.Locale.US);
        if (c.equals("NVR") || c.equals("DVR") || c.equals("XVR")) {
            return NVR_TYPE;
        } else if (c.equals("HUB") || c.equals("ARC") || c.equals("ALARM")) {
            return HUB_TYPE;
        } else if (c.equals("DB10") || c.equals("DOORBELL") || c.equals("VTO") || c.equals("DOOR")) {
            return DB10_TYPE;
        } else if (c.equals("CHIME") || c.equals("RING")) {
            return RING_TYPE;
        }
        return IPC_TYPE;
    }
}
