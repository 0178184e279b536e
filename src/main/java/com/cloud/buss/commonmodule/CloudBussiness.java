package com.cloud.buss.commonmodule;

import com.cloud.nosaas.oem.OEMMoudle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of the device password-reset service: which server the reset requests (read from a
 * device's reset QR code) go to, and the extra parameters each request carries. Until a server
 * is set, the OEM token server (TokenSvrAddr and its HTTPS or HTTP port) is used. Requests go over
 * HTTPS when the OEM config enables it (HttpsEnable), as the cloud client's do.
 */
public class CloudBussiness {
    private static CloudBussiness instance;

    private String resetServer;
    private final Map<String, String> resetParams = new LinkedHashMap<String, String>();

    public static synchronized CloudBussiness getInstance() {
        if (instance == null) {
            instance = new CloudBussiness();
        }
        return instance;
    }

    private CloudBussiness() {
    }

    /**
     * Sets the server ("host" or "host:port"; an empty one keeps the earlier) and one parameter
     * of the reset requests. A null value removes the parameter.
     */
    public synchronized void setResetParams(String server, String key, String value) {
        if (server != null && !server.trim().isEmpty()) {
            resetServer = server.trim();
        }
        if (key != null && !key.isEmpty()) {
            if (value == null) {
                resetParams.remove(key);
            } else {
                resetParams.put(key, value);
            }
        }
    }

    /** The parameters every reset request carries, in the order they were set. */
    public synchronized Map<String, String> getResetParams() {
        return new LinkedHashMap<String, String>(resetParams);
    }

    /**
     * "host:port" of the reset server; the port is the OEM token server's HTTPS or HTTP port when
     * not given.
     */
    public synchronized String getResetServer() {
        String server = resetServer;
        if (server == null || server.isEmpty()) {
            server = OEMMoudle.instance().getTokenSvrAddr();
        }
        if (server == null || server.isEmpty()) {
            return null;
        }
        if (server.indexOf(':') < 0) {
            String port = isHttps() ? OEMMoudle.instance().getTokenSvrAddrPortHttps()
                    : OEMMoudle.instance().getTokenSvrAddrPortHttp();
            if (port != null && !port.isEmpty()) {
                server = server + ":" + port;
            }
        }
        return server;
    }

    /** Where reset requests are posted, or null when no server is known. */
    public String getResetUrl() {
        String server = getResetServer();
        return server == null ? null : (isHttps() ? "https://" : "http://") + server + "/device/password/reset";
    }

    private static boolean isHttps() {
        return Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
    }
}
