/*
 * Maps one row of the CloudChannels table: a channel identified by its device's serial number and
 * its channel number. The entity can also be passed as a Parcel or serialized. equals and hashCode
 * both use deviceSN plus num, while ordering uses num alone. isSelected, chanCoverPath and
 * alarmTypes are not table columns, and alarmTypes is stored only through the alarmTypeString text
 * that setAlarmTypes builds. toChannel wraps the entity in a Channel whose id is offset by
 * CLOUD_CHANNEL_BASE.
 */
package com.cloud.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.utils.CommonHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.device.Channel;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = ChannelEntity.TAB_NAME)
public class ChannelEntity implements Parcelable, Serializable, Comparable<ChannelEntity> {

    /**
     * generatedId makes the database assign this value on insert.
     */
    @DatabaseField(generatedId = true, columnName = COL_ID)
    private int id;

    @DatabaseField(canBeNull = false, columnName = COL_DSN)
    private String deviceSN;

    @DatabaseField(canBeNull = false, columnName = COL_NUM)
    private int num;

    @DatabaseField(columnName = COL_NAME)
    private String name;

    /**
     * Has no DatabaseField annotation, so it is never stored; only the Parcel copies it.
     */
    private boolean isSelected;

    @DatabaseField(columnName = COL_CLOUD_STATE)
    private int cloudState;

    @DatabaseField(columnName = COL_ELECTRIC)
    private int electric;

    @DatabaseField(columnName = COL_WIFI_LINK_ENABLE)
    private int wifiLinkEnable;

    @DatabaseField(columnName = COL_WIFI_SSID)
    private String wifiSSID;

    @DatabaseField(columnName = COL_WIFI_INTENSITY)
    private int wifiIntensity;

    @DatabaseField(columnName = COL_ONLINE_STATUS)
    private int onlineStatus;

    /**
     * Not a column either; it survives only inside a Parcel.
     */
    private String chanCoverPath;

    @DatabaseField(columnName = COL_ALARM_TYPES)
    private String alarmTypeString;

    @DatabaseField(columnName = COL_ABILITY)
    private String ability;

    /**
     * Not stored: after a row is loaded this is null until setAlarmTypes is called, and only
     * alarmTypeString comes back from the table.
     */
    private List<String> alarmTypes;

    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel in) {
            return new ChannelEntity(in);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a field added to one
     * method must be added at the same position in the other.
     */
    protected ChannelEntity(Parcel in) {
        id = in.readInt();
        deviceSN = in.readString();
        num = in.readInt();
        name = in.readString();
        isSelected = in.readByte() != 0;
        cloudState = in.readInt();
        electric = in.readInt();
        wifiLinkEnable = in.readInt();
        wifiSSID = in.readString();
        wifiIntensity = in.readInt();
        onlineStatus = in.readInt();
        chanCoverPath = in.readString();
        alarmTypeString = in.readString();
        ability = in.readString();
        alarmTypes = in.createStringArrayList();
    }

    public ChannelEntity() {
    }

    /**
     * Orders by num only, so channel 2 of one device and channel 2 of another compare as 0 even
     * though equals returns false for them.
     */
    @Override
    public int compareTo(ChannelEntity another) {
        return this.num == another.num ? 0 : this.num > another.num ? 1 : -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ChannelEntity entity = (ChannelEntity) obj;
        return num == entity.num
                && deviceSN.equals(entity.deviceSN);
    }

    public String getAbility() {
        return ability;
    }

    public String getAlarmTypeString() {
        return alarmTypeString;
    }

    public List<String> getAlarmTypes() {
        return alarmTypes;
    }

    public String getChanCoverPath() {
        return chanCoverPath;
    }

    public int getCloudState() {
        return cloudState;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getElectric() {
        return electric;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getWifiIntensity() {
        return wifiIntensity;
    }

    public int getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    /**
     * Built from the same two fields that equals compares, so entities that are equal get the same
     * hash.
     */
    @Override
    public int hashCode() {
        return CommonHelper.strToHash(deviceSN) * 31 + num;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    /**
     * Also rebuilds the stored text: ["1","4"] becomes "[1,4,", the trailing comma is dropped, and
     * "]" is appended, giving "[1,4]". A null or empty list leaves alarmTypeString unchanged.
     */
    public void setAlarmTypes(List<String> alarmTypes) {
        this.alarmTypes = alarmTypes;
        if (alarmTypes != null && alarmTypes.size() != 0) {
            StringBuilder sb = new StringBuilder("[");
            for (String type : alarmTypes) {
                sb.append(type).append(",");
            }
            if (sb.length() != 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            alarmTypeString = sb.toString() + "]";
        }
    }

    /**
     * Sets only the text column; alarmTypes is left alone, so the two can disagree afterwards.
     */
    public void setAlarmTypesString(String alarmTypesString) {
        this.alarmTypeString = alarmTypesString;
    }

    public void setChanCoverPath(String chanCoverPath) {
        this.chanCoverPath = chanCoverPath;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public void setWifiLinkEnable(int wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    /**
     * Offsets the channel id by CLOUD_CHANNEL_BASE: row id 5 becomes 1000005. The Channel keeps a
     * reference back to this entity.
     */
    public Channel toChannel() {
        Channel channel = new Channel();
        channel.setId(id + CLOUD_CHANNEL_BASE);
        channel.setNum(num);
        channel.setName(name);
        channel.setEntity(this);
        return channel;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(deviceSN);
        dest.writeInt(num);
        dest.writeString(name);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(cloudState);
        dest.writeInt(electric);
        dest.writeInt(wifiLinkEnable);
        dest.writeString(wifiSSID);
        dest.writeInt(wifiIntensity);
        dest.writeInt(onlineStatus);
        dest.writeString(chanCoverPath);
        dest.writeString(alarmTypeString);
        dest.writeString(ability);
        // The list goes last, matching createStringArrayList, which is the last read in the Parcel
        // constructor.
        dest.writeStringList(alarmTypes);
    }

    public static final String TAB_NAME = "CloudChannels";

    /**
     * Added to the row id in toChannel.
     */
    public static final int CLOUD_CHANNEL_BASE = 1000000;

    /**
     * Column names used by the DatabaseField annotations above; a renamed constant changes which
     * column the field maps to.
     */
    public static final String COL_ID = "id";

    public static final String COL_DSN = "deviceSn";

    public static final String COL_NUM = "num";

    public static final String COL_NAME = "name";

    public static final String COL_CLOUD_STATE = "cloud_state";

    public static final String COL_ELECTRIC = "electric";

    public static final String COL_WIFI_LINK_ENABLE = "wifiLinkEnable";

    public static final String COL_WIFI_SSID = "wifiSSID";

    public static final String COL_WIFI_INTENSITY = "wifiIntensity";

    public static final String COL_ONLINE_STATUS = "onlineStatus";

    public static final String COL_ALARM_TYPES = "alarmTypes";

    public static final String COL_ABILITY = "ability";
}
