// Stand-in for the vendor's LeChange open SDK (not served by any registry): logs devices in
// (P2P by serial or direct by IP) against the simulated devices. Login parameters arrive as the
// JSON of the app's DeviceLoginParams; keys are matched without regard to case
// (sn, ip, port, user/username, pwd/password).
package com.lechange.opensdk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.Component.NameSolution.NameSolution;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LCOpenSDK_LoginManager {
    private static LCOpenSDK_LoginManager instance;

    private LCOpenSDK_LoginListener listener;
    private LCOpenSDK_NetsdkLogin netsdkLogin;
    private final Map<String, String[]> p2pServers = new LinkedHashMap<>();
    private String reporterServer;
    /** devices registered with addDevices: key -> their login params */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private boolean initialized;

    public static synchronized LCOpenSDK_LoginManager getInstance() {
        if (instance == null) {
            instance = new LCOpenSDK_LoginManager();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public synchronized void setNetSDKLogin(LCOpenSDK_NetsdkLogin login) {
        netsdkLogin = login;
    }

    public synchronized void setListener(LCOpenSDK_LoginListener l) {
        listener = l;
    }

    public synchronized void addP2pSvr(String server, int port, String file, String key, boolean init) {
        p2pServers.put(server, new String[]{String.valueOf(port), key});
    }

    public synchronized void initP2pSvrWithHost(String server, int port, String file, String key, boolean init) {
        p2pServers.clear();
        p2pServers.put(server, new String[]{String.valueOf(port), key});
        initialized = true;
    }

    public synchronized void initReporterSvrWithHost(String server, int port, int servType, int reportPort) {
        reporterServer = server + ":" + port;
    }

    // ---- login parameter JSON ----

    private static String get(JsonObject o, String... names) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            for (String n : names) {
                if (e.getKey().equalsIgnoreCase(n) && e.getValue().isJsonPrimitive()) {
                    return e.getValue().getAsString();
                }
            }
        }
        return "";
    }

    private static String sn(JsonObject o) {
        return get(o, "sn", "deviceSn", "serial");
    }

    private static int port(JsonObject o) {
        try {
            return Integer.parseInt(get(o, "port"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int connectType(JsonObject o) {
        try {
            return Integer.parseInt(get(o, "type", "connectType", "ctype"));
        } catch (NumberFormatException e) {
            return get(o, "ip").isEmpty() ? 0 : 2;
        }
    }

    /** Logs in with one set of parameters; the key is the sn (the device id for IP devices). */
    private static long login(JsonObject o) {
        String key = sn(o);
        String ip = get(o, "ip");
        return SimulatedDevices.login(key, ip.isEmpty() ? key : ip, port(o), get(o, "user", "username", "userName"),
                get(o, "pwd", "password", "passWord", "psw"));
    }

    /** Login handle for the parameters, 0 with getErrNo(sn) set when the login fails. */
    public long getNetSDKHandler(String json, boolean tcp, int timeout) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        return login(o);
    }

    public int getErrNo(String sn) {
        return SimulatedDevices.errorOf(sn);
    }

    public String getDevLogInfo(String sn) {
        return SimulatedDevices.loginInfoJson(sn);
    }

    /** Private port of the device with this serial; 0 when unknown. */
    public int getP2PPort(String sn, int channel, int type) {
        SimDevice d = SimulatedDevices.find(sn);
        return d == null || !d.online ? 0 : d.port;
    }

    private static List<JsonObject> list(String json) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement e = JsonParser.parseString(json);
        if (e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                l.add(x.getAsJsonObject());
            }
        } else if (e.isJsonObject()) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** Registers devices and logs each in, reporting every result to the listener (type 4). */
    public void addDevices(String json) {
        for (JsonObject o : list(json)) {
            synchronized (this) {
                devices.put(sn(o), o);
            }
            loginAndReport(o);
        }
    }

    private void loginAndReport(JsonObject o) {
        String key = sn(o);
        long h = login(o);
        LCOpenSDK_LoginListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            l.onLoginResult(4, key, h != 0 ? 0 : SimulatedDevices.errorOf(key), connectType(o), SimulatedDevices.loginInfoJson(key));
        }
    }

    public void delDevices(String json) {
        for (JsonObject o : list(json)) {
            String key = sn(o);
            synchronized (this) {
                devices.remove(key);
            }
            SimulatedDevices.logout(key);
        }
    }

    public void delAllDevices() {
        List<String> keys;
        synchronized (this) {
            keys = new ArrayList<>(devices.keySet());
            devices.clear();
        }
        for (String k : keys) {
            SimulatedDevices.logout(k);
        }
    }

    /** Logs out every registered device and reports each disconnect. */
    public void disConnectAll() {
        List<JsonObject> l;
        LCOpenSDK_LoginListener lis;
        synchronized (this) {
            l = new ArrayList<>(devices.values());
            lis = listener;
        }
        for (JsonObject o : l) {
            if (SimulatedDevices.logout(sn(o)) && lis != null) {
                lis.onNetSDKDisconnect(sn(o), connectType(o));
            }
        }
    }

    public void reConnectAll() {
        List<JsonObject> l;
        synchronized (this) {
            l = new ArrayList<>(devices.values());
        }
        for (JsonObject o : l) {
            loginAndReport(o);
        }
    }

    /** A login result pushed from outside ({"sn":..,"code":..}): forwarded to the listener. */
    public void notifyLoginResult(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        LCOpenSDK_LoginListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            String key = sn(o);
            int code;
            try {
                code = Integer.parseInt(get(o, "code", "errCode"));
            } catch (NumberFormatException e) {
                code = SimulatedDevices.errorOf(key);
            }
            l.onLoginResult(4, key, code, connectType(o), SimulatedDevices.loginInfoJson(key));
        }
    }

    public void unInit() {
        delAllDevices();
        synchronized (this) {
            p2pServers.clear();
            initialized = false;
        }
    }

    /**
     * 0 with the P2P cloud server's name in out when the device with this serial is online, else 2.
     * len[0] holds the buffer size and gets the length written.
     */
    public int getDevState(String sn, byte[] out, int[] len) {
        SimDevice d = SimulatedDevices.find(sn);
        if (d == null || !d.online) {
            return 2;
        }
        String server = NameSolution.instance().getEasy4ipCloud();
        if (server == null) {
            synchronized (this) {
                server = p2pServers.isEmpty() ? "" : p2pServers.keySet().iterator().next();
            }
        }
        byte[] b = server.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(b.length, Math.min(out.length, len != null && len.length > 0 && len[0] > 0 ? len[0] : out.length));
        System.arraycopy(b, 0, out, 0, n);
        if (len != null && len.length > 1) {
            len[1] = n;
        }
        return 0;
    }
}
