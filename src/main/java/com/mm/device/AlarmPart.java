package com.mm.device;

import java.io.Serializable;

/**
 * One part (sensor, siren, key fob, smart lock, local alarm input) of an alarm box, as the
 * alarmpart table keeps it: the box's serial (alarmboxsn), the part's serial (sn), its name, its
 * alarm input channel on the box (channelID), its kind (partType), the camera channel linked to it
 * (assChannelID), the bit mask of scenes it is armed in (modeState) and whether it is enabled.
 * Online and low-power are what the box last reported and are not stored.
 */
public class AlarmPart implements Serializable {
    private static final long serialVersionUID = 1L;

    private int partId = -1;
    private String deviceSn;
    private String sn;
    private String name;
    private int channel;
    private int channelId;
    private String linkedDeviceSn;
    private int partType;
    private int modeMask;
    private boolean enabled;
    private boolean online;
    private boolean lowPower;

    /** The row id in the alarmpart table, -1 until stored. */
    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    /** The serial of the alarm box the part belongs to. */
    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceUid() {
        return deviceSn;
    }

    public void setDeviceId(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /** The part's own serial. */
    public String getSn() {
        return sn;
    }

    public void setSerialNumber(String sn) {
        this.sn = sn;
    }

    /** Identifies the part across boxes: box serial and part serial. */
    public String getKey() {
        return deviceSn + ":" + sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The part's alarm input channel on the box. */
    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannelNo() {
        return channel;
    }

    /** The id of the camera channel linked to the part, 0 when none is linked. */
    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getLinkedDeviceSn() {
        return linkedDeviceSn;
    }

    public void setLinkedDeviceSn(String linkedDeviceSn) {
        this.linkedDeviceSn = linkedDeviceSn;
    }

    /** The kind of part (5 smart lock, 8 siren, 9 local input, 10/11 keys, ...). */
    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public int getType() {
        return partType;
    }

    /** Bit n set: the part is armed in scene n. */
    public int getModeMask() {
        return modeMask;
    }

    public void setModeMask(int modeMask) {
        this.modeMask = modeMask;
    }

    public int getModeState() {
        return modeMask;
    }

    public void setModeState(int modeState) {
        this.modeMask = modeState;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isLowPower() {
        return lowPower;
    }

    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
    }
}
