/*
 * Describes one recording on top of BaseEntity's uuid and extras. It records where the file is
 * stored (on the device, a private cloud or the public cloud), its create and expire times,
 * duration, size, type, thumbnail and encryption details. RecordType pairs each kind of record
 * with the text it carries. Start and end times come from the create and expire fields, and the
 * record id is parsed from the channel name.
 */
package com.mm.android.mobilecommon.entity;

public class DeviceEntity2 extends BaseEntity {
    /**
     * Device kinds carry words such as "Manual", cloud kinds carry numeric strings such as "1000",
     * and four constants (CloudNiceDay, All, Manual, Event) carry an empty string. A lookup by
     * description therefore cannot tell those four apart.
     */
    public enum RecordType {
        DeviceAll("All"),
        DeviceManual("Manual"),
        DeviceEvent("Event"),
        DeviceHeaderDetect("HeaderDetect"),
        CloudManual("1"),
        CloudVideoMsg("2"),
        CloudAlarmMsg("1000"),
        CloudHeaderDetect("1001"),
        CloudTimeRecord("2000"),
        CloudNiceDay(""),
        SaasDeviceAll("all"),
        DeviceDetect("videomotion"),
        DeviceNormal("normal"),
        DeviceHuman("human"),
        All(""),
        Manual(""),
        Event("");

        private String description;
        RecordType(String desc){
            description = desc;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum StorageSource {
        DeviceLocal,
        PrivateCloud,
        PublicCloud
    }

    private String owner;
    /**
     * serialNo and model are public, so they can change without going through their setters.
     */
    public String serialNo;
    public String model;
    private StorageSource storageSource;
    private String snapshotPath;
    private String snapshotUrl;

    private long createTime;

    private long duration;

    private long dataSize;

    private long expireTime;

    /**
     * 录像文件 重要性
     */
    private int priority;

    private String ipAddress;

    private String channelName;

    private RecordType recordType;

    private String location;
    
    /**
     * 录像文件的状态
     */
    private int status;

    /**
     * 缩略图URL
     */
    private String thumbnailUrl;

    /**
     * 录像的简单描述
     */
    private String remark;

    /**
     * 加密模式 (how the record's pictures are encrypted; 0 means not encrypted)
     */
    private int encryptMode;

    /** Serial number of the device and the channel the record belongs to. */
    private String deviceSn;

    private String channelId;

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public StorageSource getStorageSource() {
        return storageSource;
    }

    public void setStorageSource(StorageSource storageSource) {
        this.storageSource = storageSource;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocation() {
        return location;
    }

    public int getStatus() {
        return status;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /** Start of the record: its create time. */
    public long getStartTime() {
        return createTime;
    }

    /** End of the record: its expire time. */
    public long getEndTime() {
        return expireTime;
    }

    /** The cloud's id of the record, kept as text in the channel name; 0 when it is not a number. */
    public long getRecordId() {
        try {
            // Trims first, so " 42 " gives 42. null, "", "abc" and any number outside the long
            // range give 0.
            return channelName == null ? 0 : Long.parseLong(channelName.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
