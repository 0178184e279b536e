/*
 * Holds the details of one device: location, model, firmware, serial number, IP address, port,
 * MAC, alias, owner, creation time and status. Most string fields start as "". getLocation and
 * getOwnerName also turn null into "", so callers can show them without null checks. The nested
 * UserInfo carries the owner's name and user id.
 */
package com.mm.android.mobilecommon.entity.account;

import com.mm.android.mobilecommon.entity.BaseEntity;

public class DeviceDetail extends BaseEntity {
    /**
     * These defaults are only a starting point, because each setter stores whatever it is given,
     * null included. Only getLocation maps null back to "", and alias has no default, so it may be
     * null.
     */
    private String location = "";
    private String model = "";
    private String firmware = "";
    private String serialNumber = "";
    private String ipAddress = "";
    private String port = "";
    private String mac = "";
    private UserInfo owner;
    private String alias;

    private long createTime;
    private int status;


    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOwner(UserInfo owner) {
        this.owner = owner;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns "" rather than null, even after setLocation(null).
     */
    public String getLocation() {
        if (location == null) {
            return "";
        }
        return location;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public UserInfo getOwner() {
        return owner;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPort() {
        return port;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Owner record whose public fields are read directly, as getOwnerName does.
     */
    public static class UserInfo extends BaseEntity {
        public String name;
        public String userId;
    }

    /**
     * Yields "" when no owner was set, but returns null when an owner exists whose name is null.
     */
    public String getOwnerName() {
        return owner == null ? "" : owner.name;
    }

    public String getFirmware() {
        return firmware;
    }

    public int getStatus() {
        return status;
    }
}
