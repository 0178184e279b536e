/*
 * Holds a device's connection record as strings, mostly built from numeric codes by the long
 * constructor. That constructor maps deviceType 0–2 to CCTV, DOOR or ALARM, then uses connectType
 * to choose which address field is filled. It builds a key string pws from the P2P id, the host
 * (IP case only) and the type, and pws seeds both the unique key and the encoding of the address,
 * user name and password. Stream, preview stream and enabled codes map to fixed strings. The
 * getters at the end return the same fields under other names.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.utils.ParamUtils;

public class DeviceConnectInfo {
    private String uniqueKey;
    private String connectType;
    private String serialNumber;
    private String p2pId;
    private String ddnsAddress;
    private String ipAddress;
    private String ipHost;

    private String deviceType;
    private String userName;
    /**
     * When built by the long constructor, userName and userPassword hold the output of
     * ParamUtils.encodeValue with pws, not the values passed in; the setters store whatever they
     * are given.
     */
    private String userPassword;
    private String deviceName;
    private String channelNumber;
    private String streamType;
    private String previewStreamType;
    private String serverName;
    private String alias;

    private String enabled;



    private String reservedOne;
    private String reservedTwo;
    private String reservedThree;

    /**
     * Leaves every field null, including the reserved fields that the long constructor sets to
     * empty strings.
     */
    public DeviceConnectInfo() {
    }

    public DeviceConnectInfo(String serialNumber, int connectType, int deviceType, String p2pId, String ipHost, String userName, String userPassword, String deviceName, int channelNumber, int streamType, int previewStreamType, int enabled, String serverName, String alias){
        this.serialNumber = serialNumber;
        // Starts as CCTV, so a code outside 0–2, such as 7, falls back to it.
        String type = "CCTV";
        switch(deviceType){
            case 0:
                type = "CCTV";
            break;
            case 1:
                type = "DOOR";
                break;
            case 2:
                type = "ALARM";
                break;
            default:
                break;
        }
        this.deviceType = type;
        // For a connect code outside 0–5, pws stays empty and uniqueKey, connectType and the
        // address fields remain null. User name and password are then still encoded, using the
        // empty string.
        String pws = "";
        switch(connectType){
            case 0:
                // For p2pId "abc" and type DOOR, pws is "abc_DOOR", and the unique key is built
                // from the serial number and that string.
                pws=p2pId+"_"+this.deviceType;
                this.uniqueKey = ParamUtils.buildUniqueKey(serialNumber, pws);
                // Codes 0 and 5 produce identical fields.
                this.connectType = "P2POverSea";
                this.p2pId=p2pId;
                this.ddnsAddress = "";
                this.ipAddress="";
                this.ipHost="";
                break;
            case 1:
                pws=p2pId+"_"+this.deviceType;
                this.uniqueKey = ParamUtils.buildUniqueKey(serialNumber, pws);
                this.connectType = "QuickDDNS";
                this.p2pId="";
                // In both DDNS cases the p2pId passed in is stored only in encoded form in
                // ddnsAddress, and the p2pId field is emptied.
                this.ddnsAddress = ParamUtils.encodeValue(pws, p2pId);
                this.ipAddress="";
                this.ipHost="";
                break;
            case 2:
                pws=p2pId+"_"+this.deviceType;
                this.uniqueKey = ParamUtils.buildUniqueKey(serialNumber, pws);
                this.connectType = "DahuaDDNS";
                this.p2pId="";
                this.ddnsAddress = ParamUtils.encodeValue(pws, p2pId);
                this.ipAddress="";
                this.ipHost="";
                break;
            case 3:
                // The IP case adds the host: p2pId "abc", host "h1" and type CCTV give
                // "abc_h1_CCTV", so two hosts with the same id get different keys.
                pws=p2pId+"_"+ipHost+"_"+this.deviceType;
                this.uniqueKey = ParamUtils.buildUniqueKey(serialNumber, pws);
                this.connectType = "IP";
                this.p2pId="";
                this.ddnsAddress = "";
                // The address stored is p2pId encoded with pws, while ipHost is kept as given.
                this.ipAddress=ParamUtils.encodeValue(pws, p2pId);
                this.ipHost=ipHost;
                break;
            case 4:

                pws=p2pId+"_"+this.deviceType;
                this.uniqueKey = ParamUtils.buildUniqueKey(serialNumber, pws);
                this.connectType = "P2P";
                this.p2pId=p2pId;
                this.ddnsAddress = "";
                this.ipAddress="";
                this.ipHost="";
                break;
            case 5:

                pws=p2pId+"_"+this.deviceType;
                this.uniqueKey = ParamUtils.buildUniqueKey(serialNumber, pws);
                this.connectType = "P2POverSea";
                this.p2pId=p2pId;
                this.ddnsAddress = "";
                this.ipAddress="";
                this.ipHost="";
                break;
            default:
                break;
        }
        // Runs after the switch so pws is settled. Changing either the connect code or the device
        // type therefore changes these encoded strings.
        this.userName = ParamUtils.encodeValue(pws,userName);
        this.userPassword = ParamUtils.encodeValue(pws,userPassword);
        this.deviceName = deviceName;
        // Stored as text, so 3 becomes "3".
        this.channelNumber = channelNumber+"";
        // Stream code 0 is main and 1 is extra, while the preview code below uses 1 for main and 2
        // for extra. Codes that match neither leave the field null.
        switch(streamType){
            case 0:
                this.streamType="StreamMain";
                break;
            case 1:
                this.streamType="StreamExtra";
                break;
            default:
                break;
        }
        switch(previewStreamType){
            case 1:
                this.previewStreamType="StreamMain";
                break;
            case 2:
                this.previewStreamType="StreamExtra";
                break;
            default:
                break;
        }
        this.reservedOne = "";
        this.reservedTwo = "";
        // 0 and 1 become "false" and "true"; any other value leaves enabled null.
        switch(enabled){
            case 0:
                this.enabled="false";
                break;
            case 1:
                this.enabled="true";
                break;
            default:
                break;
        }
        this.serverName = serverName;
        this.alias = alias;
        this.reservedThree = "";
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getP2pId() {
        return p2pId;
    }

    public void setP2pId(String p2pId) {
        this.p2pId = p2pId;
    }

    public String getDdnsAddress() {
        return ddnsAddress;
    }

    public void setDdnsAddress(String ddnsAddress) {
        this.ddnsAddress = ddnsAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpHost() {
        return ipHost;
    }

    public void setIpHost(String ipHost) {
        this.ipHost = ipHost;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getPreviewStreamType() {
        return previewStreamType;
    }

    public void setPreviewStreamType(String previewStreamType) {
        this.previewStreamType = previewStreamType;
    }

    public String getReservedOne() {
        return reservedOne;
    }

    public void setReservedOne(String reservedOne) {
        this.reservedOne = reservedOne;
    }

    public String getReservedTwo() {
        return reservedTwo;
    }

    public void setReservedTwo(String reservedTwo) {
        this.reservedTwo = reservedTwo;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getReservedThree() {
        return reservedThree;
    }

    public void setReservedThree(String reservedThree) {
        this.reservedThree = reservedThree;
    }

    /** The record's id in the cloud (its unique key). */
    public String getDid() {
        return uniqueKey;
    }

    /**
     * From here on the getters return fields already exposed above, so a setter call changes both
     * names at once.
     */
    public String getName() {
        return deviceName;
    }

    /** The port, kept in the host field. */
    public String getPort() {
        return ipHost;
    }

    public String getUsername() {
        return userName;
    }

    public String getPassword() {
        return userPassword;
    }

    /**
     * Non-empty only in the IP case, and then in encoded form.
     */
    public String getIp() {
        return ipAddress;
    }

    /**
     * Non-empty only in the two DDNS cases, in encoded form.
     */
    public String getDomain() {
        return ddnsAddress;
    }

    /** The P2P serial number. */
    public String getSn() {
        return p2pId;
    }

    /**
     * Live view reads streamType and playback reads previewStreamType, and the two use different
     * code mappings in the constructor.
     */
    public String getLiveStreamType() {
        return streamType;
    }

    public String getPlaybackStreamType() {
        return previewStreamType;
    }

    /** The door station's serial number, kept in the server name field. */
    public String getDoorSn() {
        return serverName;
    }

    /** The door station's name, kept in the alias field. */
    public String getDoorName() {
        return alias;
    }
}
