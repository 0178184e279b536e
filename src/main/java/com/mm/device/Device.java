package com.mm.device;

/**
 * What every stored device offers to pages that only need its identity: the row id, the shown
 * name, the uid and the push subscription. DeviceInfo2 and its subclasses implement it.
 */
public interface Device {

    int getId();

    String getName();

    String getUid();

    void setSubscribed(boolean subscribed);
}
