/*
 * Holds a server endpoint as protocol, host, port and path on top of BaseEntity's uuid. Port is 0
 * and the strings are null until set.
 */
package com.mm.android.mobilecommon.entity;

public class ServerInfo extends BaseEntity {
    private int port;
    private String host;
    private String protocol;
    private String path;

    public void setPort(int port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getPort() {
        return port;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getProtocol() {
        return protocol;
    }
}
