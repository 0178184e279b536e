/*
 * Carries a device's display details on top of BaseEntity: name, firmware, hardware and MAC
 * strings, install location, type, channel count, ids and state code. The DeviceType enum pairs
 * each model constant with a type string, which is empty for the generic camera, recorder and
 * sensor kinds. ShareItem is a plain set of constants.
 */
package com.mm.android.mobilecommon.entity;

public class DeviceInfo extends BaseEntity {

    public enum ShareItem {
        ShareUserName,
        ShareUserNcikName,
        ShareFunctions,
        ShareUserIcon,
        ShareTime
    }

    /**
     * Each constant's string is empty or a fixed model text. Comparing a device's type string with
     * equals against "" would match every generic constant at once.
     */
    public enum DeviceType {

        @Deprecated
        CameraAlarm(""),
        UNKNOWN(""),
        IPC(""),
        IPC_KW12W(""),
        IPC_HFW(""),
        IPC_HDW(""),
        IPC_TC1(""),
        IPC_TK1(""),
        IPC_TC3(""),
        IPC_TK3(""),
        CE_TC5S(""),
        IPDOME(""),
        NVR(""),
        DVR(""),
        HDVR(""),
        BOX(""),
        SWITCH(""),
        JACK(""),
        INFRARED_SENSOR(""),
        MOVE_SENSOR(""),
        HCVR(""),
        G1(""),
        WP2("WP2"),
        WP3("WP3"),
        WM1("WM1"),
        WD1("WD1"),
        WR1("WR1"),
        WE1("WE1"),
        /**
         * LOCK alone carries a comma-separated list, so equals matches only the whole text
         * "K4S,K1,K6", not a single model from it.
         */
        LOCK("K4S,K1,K6"),
        WL1("WL1"),
        WS1("WS1"),
        WT1("WT1"),
        K5("K5"),
        TP7("TP7"),
        SAK923("HY-SA-K923-E1"),
        GASK9A("DH-HY-GAS-K9A-E1"),
        SAM1000("HY-SAM-1000-E1"),
        DEFENCE("defence"),
        CURTAINSENSOR("curtainsensor"),
        ALARMBELL("alarmbell"),
        MAGNETOMER("magnetomer"),
        MOBILESENSOR("mobilesensor"),
        URGENCYBUTTON("urgencybutton"),
        SMARTLOCK("smartlock"),
        WATERDETECTOR("waterdetector"),
        SMOKEDETECTOR("smokedetector"),
        /**
         * These two strings differ in form from their constant names, so the name cannot stand in
         * for the string.
         */
        SmokeAlarmDetector("fPSmokingSensor"),
        CombustibleGasDetector("fPCH4Sensor"),

        DB10("DB10"),
        WM2("WM2"),
        AD2("LC-AD2");

        private String mDeviceTypeStr;

        DeviceType(String str) {
            mDeviceTypeStr = str;
        }

        public String getDeviceTypeStr() {
            return mDeviceTypeStr;
        }
    }

    private String deviceName;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    private String ipAddress;

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Defaults shown until a value is assigned: "N/A" for firmware, "--" for hardware and MAC, and
     * a fixed Chinese placeholder for the location.
     */
    private String firmwareVersion = "N/A";
    private String hardwareVersion = "--";
    private String macAddress = "--";
    private String installLocation = "未知位置";
    private DeviceType deviceType;
    private int channelCount;
    private String deviceId;
    private String snCode;
    /** The device's state code; 4 means online. */
    private int status;

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
