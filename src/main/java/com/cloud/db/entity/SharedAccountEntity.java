package com.cloud.db.entity;

import java.io.Serializable;

/**
 * An account a device is shared with: the serial of the device, the account it is shared to and
 * whether the share is active.
 */
public class SharedAccountEntity implements Serializable {
    private String deviceSn;
    private String toAccount;
    private boolean isShared = true;

    public SharedAccountEntity() {
    }

    public SharedAccountEntity(String deviceSn, String toAccount) {
        this.deviceSn = deviceSn;
        this.toAccount = toAccount;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public boolean getIsShared() {
        return isShared;
    }

    public void setIsShared(boolean isShared) {
        this.isShared = isShared;
    }
}
