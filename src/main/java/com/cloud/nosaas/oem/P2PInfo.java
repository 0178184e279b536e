package com.cloud.nosaas.oem;

/**
 * The P2P server entry of the OEM config: server address, port and password.
 */
public class P2PInfo {
    private String p2pServer = "";
    private int port;
    private String password = "";

    public String getP2PServer() {
        return p2pServer;
    }

    public void setP2PServer(String p2pServer) {
        this.p2pServer = p2pServer;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
