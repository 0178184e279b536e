/*
 * Holds three account flags for cancellation: whether the account has bound devices, whether it
 * has shared devices, and whether it is a third-party user. Plain setters and getters read and
 * write the flags, and toString prints all three for logging.
 */
package com.mm.android.mobilecommon.entity.account;

import com.mm.android.mobilecommon.entity.BaseEntity;

/**
 * 账号注销信息
 */
public class AccountCancellationInfo extends BaseEntity {

    /**
     * 是否存在绑定的设备
     */
    private boolean hasBindDev;

    /**
     * 是否存在分享设备
     */
    private boolean hasShareDev;

    /**
     * 是否是三方用户
     */
    private boolean openPlatformUser;

    /**
     * All three flags start false, so an entity the setters never fill reports no bound devices,
     * no shared devices and not a third-party user.
     */
    public void setHasBindDev(boolean hasBindDev) {
        this.hasBindDev = hasBindDev;
    }

    public void setOpenPlatformUser(boolean openPlatformUser) {
        this.openPlatformUser = openPlatformUser;
    }

    public boolean getHasBindDev() {
        return hasBindDev;
    }

    public void setHasShareDev(boolean hasShareDev) {
        this.hasShareDev = hasShareDev;
    }

    public boolean isOpenPlatformUser() {
        return openPlatformUser;
    }

    public boolean getHasShareDev() {
        return hasShareDev;
    }

    /**
     * The third flag is printed under the label isOpenPlatformUser, not its field name, so search
     * logs for that label.
     */
    @Override
    public String toString() {
        return "AccountCancellationInfo{" +
                "hasBindDev=" + hasBindDev +
                ", hasShareDev=" + hasShareDev +
                ", isOpenPlatformUser=" + openPlatformUser +
                '}';
    }
}
