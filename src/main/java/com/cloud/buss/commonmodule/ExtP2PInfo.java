package com.cloud.buss.commonmodule;

/**
 * Holds a single destination port; LoginSAASModule fills it from the device's RTSP port.
 */
public class ExtP2PInfo {
    private int dstPort;

    public int getDstPort() {
        return dstPort;
    }

    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }
}
