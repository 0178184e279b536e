package com.mm.buss.commonmodule.login;

/**
 * Told by DeviceLoginManager when a logged-in device drops: the device's address or user key, its
 * port and the device id.
 */
public interface DisconnectListener {
    void onDisconnect(String user, int port, String deviceId);
}
