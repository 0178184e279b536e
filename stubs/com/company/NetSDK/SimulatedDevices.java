// Stand-in for the vendor's NetSDK (not served by any registry): the in-memory registry of the
// simulated devices that the INetSDK stand-in and the login components answer from. Stand-in-only API.
package com.company.NetSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Devices are listed in a JSON settings file (see stubs/simulated-devices.json):
 * <pre>
 * { "devices": [ { "name": "...", "address": "192.168.1.108", "serial": "...", "port": 37777,
 *     "user": "admin", "password": "...", "kind": "DVR|NVR|CAMERA|VTO|ALARM_BOX", "online": true,
 *     "channels": 4, "disks": [ {"totalMB": 1907729, "freeMB": 812345} ], "alarmIn": 4, "alarmOut": 2,
 *     "maxLoginAttempts": 5, "deviceType": "DH-XVR5104C", "softwareVersion": "4.000.0000000.1",
 *     "wireless": [ {"serial": "...", "name": "...", "type": 2, "senseMethod": 1, "online": true, "lowPower": false, "channel": 0} ],
 *     "records": [ {"channel": 0, "start": "2024-05-01 08:00:00", "end": "2024-05-01 09:30:00", "type": 0} ] } ] }
 * </pre>
 * {@link #load(File)} replaces the registry; {@link #loadDefault()} reads the file named by the
 * system property {@code netsdk.devices}, else {@code stubs/simulated-devices.json}, else
 * {@code simulated-devices.json} relative to the working directory.
 */
public final class SimulatedDevices {

    public static final String DEFAULT_FILE = "stubs/simulated-devices.json";

    private static final List<SimDevice> devices = new ArrayList<>();
    /** login handle -> session */
    private static final Map<Long, Session> sessions = new HashMap<>();
    /** login key (serial or app device id) -> session */
    private static final Map<String, Session> sessionsByKey = new HashMap<>();
    /** login key -> last login error / login info JSON */
    private static final Map<String, Integer> keyErrors = new HashMap<>();
    private static final Map<String, Integer> keyLeftTimes = new HashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(0x20000L);

    private SimulatedDevices() {
    }

    /** One logged-in connection. */
    static final class Session {
        final long handle;
        final String key;
        final SimDevice device;

        Session(long handle, String key, SimDevice device) {
            this.handle = handle;
            this.key = key;
            this.device = device;
        }
    }

    // ---- loading ----

    public static synchronized List<SimDevice> loadDefault() {
        String prop = System.getProperty("netsdk.devices");
        File f = null;
        if (prop != null && !prop.isEmpty()) {
            f = new File(prop);
        } else if (new File(DEFAULT_FILE).isFile()) {
            f = new File(DEFAULT_FILE);
        } else if (new File("simulated-devices.json").isFile()) {
            f = new File("simulated-devices.json");
        }
        if (f == null || !f.isFile()) {
            clear();
            return devices();
        }
        return load(f);
    }

    public static synchronized List<SimDevice> load(File file) {
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return loadJson(JsonParser.parseReader(r));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read simulated devices from " + file, e);
        }
    }

    public static synchronized List<SimDevice> loadJson(String json) {
        return loadJson(JsonParser.parseString(json));
    }

    private static List<SimDevice> loadJson(JsonElement root) {
        clear();
        JsonArray arr = root.isJsonArray() ? root.getAsJsonArray() : root.getAsJsonObject().getAsJsonArray("devices");
        if (arr != null) {
            for (JsonElement e : arr) {
                devices.add(parseDevice(e.getAsJsonObject()));
            }
        }
        return devices();
    }

    /** Forgets all devices and sessions. */
    public static synchronized void clear() {
        devices.clear();
        sessions.clear();
        sessionsByKey.clear();
        keyErrors.clear();
        keyLeftTimes.clear();
    }

    public static synchronized void add(SimDevice device) {
        devices.add(device);
    }

    public static synchronized List<SimDevice> devices() {
        return Collections.unmodifiableList(new ArrayList<>(devices));
    }

    /** The device with this address or serial, or null. */
    public static synchronized SimDevice find(String addressOrSerial) {
        if (addressOrSerial == null) {
            return null;
        }
        for (SimDevice d : devices) {
            if (addressOrSerial.equalsIgnoreCase(d.address) || addressOrSerial.equalsIgnoreCase(d.serial)) {
                return d;
            }
        }
        return null;
    }

    private static SimDevice parseDevice(JsonObject o) {
        SimDevice d = new SimDevice();
        d.name = str(o, "name", "");
        d.address = str(o, "address", "");
        d.serial = str(o, "serial", "");
        d.port = num(o, "port", 37777);
        d.user = str(o, "user", "admin");
        d.password = str(o, "password", "");
        d.kind = SimDevice.Kind.parse(str(o, "kind", "DVR"));
        d.online = !o.has("online") || o.get("online").getAsBoolean();
        d.channels = num(o, "channels", d.kind == SimDevice.Kind.CAMERA || d.kind == SimDevice.Kind.VTO ? 1 : 4);
        d.alarmIn = num(o, "alarmIn", 0);
        d.alarmOut = num(o, "alarmOut", 0);
        d.maxLoginAttempts = num(o, "maxLoginAttempts", 5);
        d.deviceType = str(o, "deviceType", d.kind.defaultType);
        d.softwareVersion = str(o, "softwareVersion", "4.001.0000000.0");
        d.doors = num(o, "doors", d.kind == SimDevice.Kind.VTO ? 1 : 0);
        d.coaxialAlarms = num(o, "coaxialAlarms", 0);
        if (o.has("exAlarmBoxes")) {
            for (JsonElement e : o.getAsJsonArray("exAlarmBoxes")) {
                JsonObject b = e.getAsJsonObject();
                d.exAlarmBoxes.add(new int[]{num(b, "inputs", 0), num(b, "outputs", 0)});
            }
        }
        if (o.has("disks")) {
            for (JsonElement e : o.getAsJsonArray("disks")) {
                JsonObject disk = e.getAsJsonObject();
                d.disks.add(new SimDevice.Disk(num(disk, "totalMB", 0), num(disk, "freeMB", 0)));
            }
        }
        if (o.has("wireless")) {
            for (JsonElement e : o.getAsJsonArray("wireless")) {
                JsonObject w = e.getAsJsonObject();
                SimDevice.WirelessPart p = new SimDevice.WirelessPart();
                p.serial = str(w, "serial", "");
                p.name = str(w, "name", p.serial);
                p.type = num(w, "type", 2);
                p.senseMethod = num(w, "senseMethod", 1);
                p.online = !w.has("online") || w.get("online").getAsBoolean();
                p.lowPower = w.has("lowPower") && w.get("lowPower").getAsBoolean();
                p.channel = num(w, "channel", d.wireless.size());
                p.gateway = w.has("gateway") && w.get("gateway").getAsBoolean();
                if (w.has("lockUsers")) {
                    // keys enrolled at a smart lock: {"id": "1", "type": 2, "name": "..."} (1 card, 2 code, 3 fingerprint)
                    for (JsonElement k : w.getAsJsonArray("lockUsers")) {
                        JsonObject u = k.getAsJsonObject();
                        p.lockUsers.put(str(u, "id", ""), new Object[]{num(u, "type", 2), str(u, "name", "")});
                    }
                }
                d.wireless.add(p);
            }
        }
        if (o.has("records")) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            for (JsonElement e : o.getAsJsonArray("records")) {
                JsonObject r = e.getAsJsonObject();
                try {
                    d.records.add(new SimDevice.Record(num(r, "channel", 0),
                            fmt.parse(str(r, "start", "")).getTime(),
                            fmt.parse(str(r, "end", "")).getTime(),
                            num(r, "type", 0), num(r, "stream", 0)));
                } catch (ParseException ex) {
                    throw new IllegalArgumentException("bad record time in " + r, ex);
                }
            }
            Collections.sort(d.records, (a, b) -> Long.compare(a.start, b.start));
        }
        d.resetState();
        return d;
    }

    private static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    private static int num(JsonObject o, String k, int def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
    }

    // ---- login ----

    /**
     * Checks the credentials against the device found by address or serial. Returns a handle, or
     * 0 with the error recorded for the key and as the SDK's last error.
     */
    public static synchronized long login(String key, String addressOrSerial, int port, String user, String password) {
        SimDevice d = find(addressOrSerial);
        int error;
        if (d == null || !d.online || (port > 0 && d.port != port && !addressOrSerial.equalsIgnoreCase(d.serial))) {
            error = NetSDKErrors.NET_LOGIN_ERROR_TIMEOUT;
        } else if (d.lockedAttempts >= d.maxLoginAttempts) {
            error = NetSDKErrors.NET_LOGIN_ERROR_LOCKED;
        } else if (!d.user.equals(user)) {
            error = NetSDKErrors.NET_LOGIN_ERROR_USER;
        } else if (!d.password.equals(password)) {
            d.lockedAttempts++;
            error = d.lockedAttempts >= d.maxLoginAttempts ? NetSDKErrors.NET_LOGIN_ERROR_LOCKED
                    : NetSDKErrors.NET_LOGIN_ERROR_PASSWORD;
        } else {
            d.lockedAttempts = 0;
            Session s = key == null ? null : sessionsByKey.get(key);
            if (s == null || s.device != d) {
                s = new Session(nextHandle.addAndGet(0x101L), key, d);
                sessions.put(s.handle, s);
                if (key != null) {
                    sessionsByKey.put(key, s);
                }
            }
            if (key != null) {
                keyErrors.put(key, 0);
                keyLeftTimes.put(key, d.maxLoginAttempts);
            }
            INetSDK.setLastError(0);
            return s.handle;
        }
        if (key != null) {
            keyErrors.put(key, error);
            keyLeftTimes.put(key, d == null ? 0 : Math.max(0, d.maxLoginAttempts - d.lockedAttempts));
            Session old = sessionsByKey.remove(key);
            if (old != null) {
                sessions.remove(old.handle);
            }
        }
        INetSDK.setLastError(error);
        return 0;
    }

    /** Ends the session opened under this key (serial or app device id). */
    public static synchronized boolean logout(String key) {
        Session s = key == null ? null : sessionsByKey.remove(key);
        if (s != null) {
            sessions.remove(s.handle);
            return true;
        }
        return false;
    }

    public static synchronized void logoutAll() {
        sessions.clear();
        sessionsByKey.clear();
    }

    public static synchronized int errorOf(String key) {
        Integer e = keyErrors.get(key);
        return e == null ? 0 : e;
    }

    /** Login info JSON for the key's session (counts, type, handle), "" when none. */
    public static synchronized String loginInfoJson(String key) {
        Session s = sessionsByKey.get(key);
        Integer left = keyLeftTimes.get(key);
        if (s == null) {
            if (left == null) {
                return "";
            }
            JsonObject o = new JsonObject();
            putBoth(o, "leftLogTimes", left);
            return o.toString();
        }
        SimDevice d = s.device;
        JsonObject o = new JsonObject();
        putBoth(o, "chanNum", d.channels);
        putBoth(o, "diskNum", d.disks.size());
        putBoth(o, "inPortNum", d.alarmIn);
        putBoth(o, "outPortNum", d.alarmOut);
        putBoth(o, "dVRType", d.kind.dvrType);
        o.addProperty("dvrType", d.kind.dvrType);
        o.addProperty("DVRType", d.kind.dvrType);
        putBoth(o, "leftLogTimes", left == null ? d.maxLoginAttempts : left);
        o.addProperty("loginHandler", String.valueOf(s.handle));
        o.addProperty("LoginHandler", String.valueOf(s.handle));
        return o.toString();
    }

    /** Adds the key in lower camel case and in upper camel case, so either field naming reads it. */
    private static void putBoth(JsonObject o, String lowerCamel, int value) {
        o.addProperty(lowerCamel, value);
        o.addProperty(Character.toUpperCase(lowerCamel.charAt(0)) + lowerCamel.substring(1), value);
    }

    /** The device behind a live login handle, or null (then the last error is "invalid handle"). */
    public static synchronized SimDevice byHandle(long handle) {
        Session s = sessions.get(handle);
        return s == null ? null : s.device;
    }

    public static synchronized boolean isLoggedIn(String key) {
        return key != null && sessionsByKey.containsKey(key);
    }
}
