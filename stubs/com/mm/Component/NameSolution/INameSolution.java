// Stand-in for the vendor's name-solution component (not served by any registry): resolves device
// serials/domains to the simulated devices, keeps P2P server settings and per-device policies.
package com.mm.Component.NameSolution;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class INameSolution {
    protected final Map<String, String[]> p2pServers = new LinkedHashMap<>();
    protected final Map<String, Integer> policies = new HashMap<>();
    protected final Map<String, String> tcpRelay = new HashMap<>();
    protected final List<String> preLogin = new ArrayList<>();
    protected String easy4ipCloud;
    protected String appServiceHost;
    protected int appServicePort;
    protected boolean useSSL;
    protected int preLoginInterval;
    protected IDHP2PMonitor monitor;

    public static INameSolution instance() {
        return NameSolution.instance();
    }

    public synchronized void AddP2PInfo(String server, String key, String domain, int port) {
        p2pServers.put(server, new String[]{key, domain, String.valueOf(port)});
    }

    public synchronized void setEasy4ipCloud(String server) {
        easy4ipCloud = server;
    }

    public synchronized String getEasy4ipCloud() {
        return easy4ipCloud;
    }

    public synchronized void setDevicePolicy(String sn, int strategy) {
        policies.put(sn, strategy);
    }

    public synchronized int getDevicePolicy(String sn) {
        Integer p = policies.get(sn);
        return p == null ? 0 : p;
    }

    public synchronized void startPreLoginService(int interval) {
        preLoginInterval = interval;
    }

    public synchronized void deletePreLoginDevice(String deviceId) {
        preLogin.remove(deviceId);
        SimulatedDevices.logout(deviceId);
    }

    public synchronized void setP2PMonitor(IDHP2PMonitor m) {
        monitor = m;
    }

    public synchronized void setAppService(String host, int port) {
        appServiceHost = host;
        appServicePort = port;
    }

    public synchronized void setUseSSL(boolean ssl) {
        useSSL = ssl;
    }

    public synchronized void resetAllPolicy() {
        policies.clear();
        tcpRelay.clear();
    }

    /** Remembers the relay policy server for a country/device id. */
    public synchronized void setTcpRelayInfo(String server, String id) {
        tcpRelay.put(id, server);
    }

    /** {"policy": [0|1 per serial]}: 1 when a relay was registered for that serial. */
    public synchronized String getTcpRelayInfo(String[] serials) {
        StringBuilder sb = new StringBuilder("{\"policy\":[");
        for (int i = 0; i < serials.length; i++) {
            sb.append(i > 0 ? "," : "").append(tcpRelay.containsKey(serials[i]) ? 1 : 0);
        }
        return sb.append("]}").toString();
    }

    /** Address and port of the simulated device with that serial/domain, or null when unknown/offline. */
    public DevicePortInfo getDeviceInfo(QueryPortInfo query, Object reserved) {
        SimDevice d = SimulatedDevices.find(query.deviceSequence);
        if (d == null) {
            d = SimulatedDevices.find(query.domain);
        }
        if (d == null || !d.online) {
            return null;
        }
        DevicePortInfo info = new DevicePortInfo();
        info.ip = d.address;
        info.port = d.port;
        IDHP2PMonitor m = monitor;
        if (m != null) {
            m.onP2PFinish(d.serial, easy4ipCloud, d.port, d.address, query.iLocalPort, query.LoginDeviceType, 0, System.currentTimeMillis(), 0);
        }
        return info;
    }

    /**
     * Devices of a DDNS/P2P account: the simulated devices whose user and password match, as
     * {"devices":[{"serial","name","address","port","kind","channels"}]}.
     */
    public String GetDeviceList(String user, String password, String host) {
        StringBuilder sb = new StringBuilder("{\"host\":\"").append(host).append("\",\"devices\":[");
        boolean first = true;
        for (SimDevice d : SimulatedDevices.devices()) {
            if (d.user.equals(user) && d.password.equals(password)) {
                sb.append(first ? "" : ",").append("{\"serial\":\"").append(d.serial)
                        .append("\",\"name\":\"").append(d.name).append("\",\"address\":\"").append(d.address)
                        .append("\",\"port\":").append(d.port).append(",\"kind\":\"").append(d.kind)
                        .append("\",\"channels\":").append(d.channels).append('}');
                first = false;
            }
        }
        return sb.append("]}").toString();
    }
}
