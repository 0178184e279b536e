// Stand-in for the vendor's Easy4Ip component (not served by any registry): AES-256 for stored
// passwords, and the device cloud calls (PIR, bell, ring volume, linkage, sharing, abilities),
// answered from the simulated devices (SimulatedDevices) with per-device in-memory state. Every
// answer is JSON with "code": 20000 on success (20010: unknown device, 20011: device offline,
// 20012: bad request, 20013: wrong password) plus the answer's fields at the top level.
package com.mm.easy4IpApi;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Easy4IpComponentApi {
    public static final int OK = 20000;
    public static final int UNKNOWN_DEVICE = 20010;
    public static final int OFFLINE = 20011;
    public static final int BAD_REQUEST = 20012;
    /** the device refused the old password (the code the app's password page reads as such) */
    public static final int WRONG_PASSWORD = 40035;

    private static Easy4IpComponentApi instance;

    private ISdkListener listener;
    /** serial -> topic -> stored fields */
    private final Map<String, Map<String, JsonObject>> store = new HashMap<>();
    /** linked pairs "a|b" */
    private final Set<String> links = new LinkedHashSet<>();

    public static synchronized Easy4IpComponentApi instance() {
        if (instance == null) {
            instance = new Easy4IpComponentApi();
        }
        return instance;
    }

    public synchronized void SetListener(ISdkListener l) {
        listener = l;
    }

    /** Stand-in only: the cloud pushes an account status (as the real service does). */
    public void pushStatus(int status) {
        ISdkListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            l.onStatus(status);
        }
    }

    // ---- AES-256 ----

    private static SecretKeySpec key(String key) throws GeneralSecurityException {
        byte[] k = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(k, "AES");
    }

    /** Base64 of AES-256 (key = SHA-256 of the key text) of the UTF-8 text. */
    public String AesEncrypt256(String key, String plain) {
        if (plain == null) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(key));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of AES-128 (key = MD5 of the key text) of the UTF-8 text. */
    public String AesEncrypt(String key, String plain) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverse of AesEncrypt256; "" when the text was not encrypted with that key. */
    public String AesDecrypt256(String key, String cipherText) {
        if (cipherText == null || cipherText.isEmpty()) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(key));
            return new String(c.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    // ---- web page authorization ----

    /**
     * {"timestamp", "nonce", "sign"} for the cloud's web pages: sign = Base64 of SHA-256 over
     * user, timestamp, nonce and the SHA-256 of the password.
     */
    public String GenerateAuthorization(String user, String password) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
            String nonce = java.util.UUID.randomUUID().toString();
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            String pwdHash = Base64.getEncoder().encodeToString(
                    sha.digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8)));
            String sign = Base64.getEncoder().encodeToString(sha.digest(
                    ((user == null ? "" : user) + timestamp + nonce + pwdHash).getBytes(StandardCharsets.UTF_8)));
            JsonObject o = new JsonObject();
            o.addProperty("timestamp", timestamp);
            o.addProperty("nonce", nonce);
            o.addProperty("sign", sign);
            return o.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static String answer(int code, JsonObject fields) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", code == OK ? "success" : "error " + code);
        if (fields != null) {
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                if (!e.getKey().equals("code")) {
                    o.add(e.getKey(), e.getValue());
                }
            }
        }
        return o.toString();
    }

    private static JsonObject parse(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static SimDevice device(String sn) {
        return SimulatedDevices.find(sn);
    }

    private synchronized JsonObject topic(String sn, String topic, JsonObject defaults) {
        Map<String, JsonObject> m = store.computeIfAbsent(sn, k -> new HashMap<>());
        JsonObject o = m.get(topic);
        if (o == null) {
            o = defaults;
            m.put(topic, o);
        }
        return o;
    }

    private String get(String sn, String topic, JsonObject defaults) {
        SimDevice d = device(sn);
        if (d == null) {
            return answer(UNKNOWN_DEVICE, null);
        }
        if (!d.online) {
            return answer(OFFLINE, null);
        }
        synchronized (this) {
            return answer(OK, topic(sn, topic, defaults).deepCopy());
        }
    }

    private String set(String sn, String topic, String json, JsonObject defaults) {
        SimDevice d = device(sn);
        if (d == null) {
            return answer(UNKNOWN_DEVICE, null);
        }
        if (!d.online) {
            return answer(OFFLINE, null);
        }
        JsonObject in = parse(json);
        if (in == null || in.size() == 0) {
            return answer(BAD_REQUEST, null);
        }
        synchronized (this) {
            JsonObject o = topic(sn, topic, defaults);
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return answer(OK, null);
    }

    // ---- device calls ----

    public String GetDevicePir(String sn, String params) {
        JsonObject def = new JsonObject();
        def.addProperty("radius", 5);
        JsonArray shaped = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("index", i);
            s.addProperty("enable", "on");
            shaped.add(s);
        }
        def.add("shapedEnable", shaped);
        return get(sn, "pir", def);
    }

    public String SetDevicePir(String sn, String json) {
        return set(sn, "pir", json, parse(GetDevicePirDefaults()));
    }

    private String GetDevicePirDefaults() {
        return "{\"radius\":5,\"shapedEnable\":[{\"index\":0,\"enable\":\"on\"},{\"index\":1,\"enable\":\"on\"},{\"index\":2,\"enable\":\"on\"}]}";
    }

    public String GetRingMusicSize(String sn, String params) {
        JsonObject def = new JsonObject();
        def.addProperty("volume", 50);
        return get(sn, "ringVolume", def);
    }

    public String SetRingMusicSize(String sn, String json) {
        JsonObject def = new JsonObject();
        def.addProperty("volume", 50);
        return set(sn, "ringVolume", json, def);
    }

    private static JsonObject bellDefaults() {
        JsonObject def = new JsonObject();
        JsonArray list = new JsonArray();
        String[] names = {"Ding dong", "Classic", "Chime", "Melody"};
        for (int i = 0; i < names.length; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("index", i);
            m.addProperty("name", names[i]);
            list.add(m);
        }
        def.add("musicList", list);
        def.addProperty("current", 0);
        return def;
    }

    public String GetBellMusicList(String sn, String params) {
        return get(sn, "bell", bellDefaults());
    }

    /** Makes the ringtone with the request's "index" ({"index": 2}) the one in use ("current"). */
    public String SetBellMusic(String sn, String json) {
        JsonObject in = parse(json);
        if (in == null || !in.has("index")) {
            return answer(BAD_REQUEST, null);
        }
        int index = in.get("index").getAsInt();
        if (index < 0 || index >= bellDefaults().getAsJsonArray("musicList").size()) {
            return answer(BAD_REQUEST, null);
        }
        JsonObject current = new JsonObject();
        current.addProperty("current", index);
        return set(sn, "bell", current.toString(), bellDefaults());
    }

    /**
     * Rings the bells named in the request: "bellDev" (serials) and/or "sn"/"deviceId". Every one
     * must be known and online.
     */
    public String UserTestBellRing(String json) {
        JsonObject in = parse(json);
        if (in == null) {
            return answer(BAD_REQUEST, null);
        }
        Set<String> sns = new LinkedHashSet<>();
        if (in.has("sn") || in.has("deviceId")) {
            sns.add(in.has("sn") ? in.get("sn").getAsString() : in.get("deviceId").getAsString());
        }
        if (in.has("bellDev") && in.get("bellDev").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("bellDev")) {
                sns.add(e.getAsString());
            }
        }
        if (sns.isEmpty()) {
            return answer(BAD_REQUEST, null);
        }
        for (String sn : sns) {
            SimDevice d = device(sn);
            if (d == null) {
                return answer(UNKNOWN_DEVICE, null);
            }
            if (!d.online) {
                return answer(OFFLINE, null);
            }
        }
        for (String sn : sns) {
            SimDevice d = device(sn);
            synchronized (d) {
                d.bellRinging = true;
            }
        }
        return answer(OK, null);
    }

    public String SetDeviceAbilityStatus(String sn, String body) {
        return set(sn, "ability", body, new JsonObject());
    }

    public String DeviceWakeUp(String sn, String params) {
        SimDevice d = device(sn);
        return answer(d == null ? UNKNOWN_DEVICE : d.online ? OK : OFFLINE, null);
    }

    /** Whether the serial belongs to a known device, with its kind and state. */
    public String CheckDeviceInfo(String sn, String json) {
        SimDevice d = device(sn);
        if (d == null) {
            return answer(UNKNOWN_DEVICE, null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("sn", d.serial);
        o.addProperty("deviceType", d.deviceType);
        o.addProperty("kind", d.kind.name());
        o.addProperty("online", d.online);
        o.addProperty("port", d.port);
        o.addProperty("channels", d.channels);
        return answer(OK, o);
    }

    /** Changes the device password: fields whose names contain "old" and "new" carry the two. */
    public String ModifyDevicePasswd(String sn, String json) {
        SimDevice d = device(sn);
        if (d == null) {
            return answer(UNKNOWN_DEVICE, null);
        }
        JsonObject in = parse(json);
        if (in == null) {
            return answer(BAD_REQUEST, null);
        }
        String oldPwd = null;
        String newPwd = null;
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            String k = e.getKey().toLowerCase();
            if (e.getValue().isJsonPrimitive() && k.contains("old")) {
                oldPwd = e.getValue().getAsString();
            } else if (e.getValue().isJsonPrimitive() && k.contains("new")) {
                newPwd = e.getValue().getAsString();
            }
        }
        // the app may send the fields AES-encrypted with the device's serial key (first 16
        // characters of the lower-case MD5 hex of the upper-case serial); the device reads them back
        oldPwd = fromSerialKey(d.serial, oldPwd);
        newPwd = fromSerialKey(d.serial, newPwd);
        if (newPwd == null || newPwd.isEmpty()) {
            return answer(BAD_REQUEST, null);
        }
        synchronized (d) {
            if (oldPwd != null && !oldPwd.equals(d.password)) {
                return answer(WRONG_PASSWORD, null);
            }
            d.password = newPwd;
        }
        return answer(OK, null);
    }

    /** The text AesEncrypt'ed with the serial's key, decrypted; the text itself when it is not such. */
    private static String fromSerialKey(String serial, String text) {
        if (text == null || serial == null) {
            return text;
        }
        try {
            String hex = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(serial.toUpperCase(java.util.Locale.US).getBytes(StandardCharsets.UTF_8))));
            byte[] k = MessageDigest.getInstance("MD5").digest(hex.substring(0, 16).getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String[] pair(JsonObject in) {
        String a = null;
        String b = null;
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) {
                continue;
            }
            if (a == null) {
                a = e.getValue().getAsString();
            } else if (b == null) {
                b = e.getValue().getAsString();
            }
        }
        return new String[]{a, b};
    }

    /** The devices the request's device is (un)linked with: "linkSnList" when given, else the second text field. */
    private static Set<String> others(JsonObject in, String[] p) {
        Set<String> others = new LinkedHashSet<>();
        if (in.has("linkSnList") && in.get("linkSnList").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("linkSnList")) {
                others.add(e.getAsString());
            }
        }
        if (others.isEmpty() && p[1] != null) {
            others.add(p[1]);
        }
        return others;
    }

    /** Links the device of the request's first text field with the others (see others). */
    public String LinkThings(String json) {
        JsonObject in = parse(json);
        if (in == null) {
            return answer(BAD_REQUEST, null);
        }
        String[] p = pair(in);
        Set<String> others = others(in, p);
        if (p[0] == null || others.isEmpty()) {
            return answer(BAD_REQUEST, null);
        }
        for (String o : others) {
            if (device(p[0]) == null || device(o) == null) {
                return answer(UNKNOWN_DEVICE, null);
            }
        }
        synchronized (this) {
            for (String o : others) {
                if (!links.contains(o + "|" + p[0])) {
                    links.add(p[0] + "|" + o);
                }
            }
        }
        return answer(OK, null);
    }

    /** Takes the links of the request's first device with the others away; 20012 when none was linked. */
    public String unLinkThings(String json) {
        JsonObject in = parse(json);
        if (in == null) {
            return answer(BAD_REQUEST, null);
        }
        String[] p = pair(in);
        boolean removed = false;
        synchronized (this) {
            for (String o : others(in, p)) {
                removed |= links.remove(p[0] + "|" + o) | links.remove(o + "|" + p[0]);
            }
        }
        return answer(removed ? OK : BAD_REQUEST, null);
    }

    /**
     * The devices linked with the one named in the request, as "links": [serials]; a request that
     * names a door station ({"doorDev": sn}) also gets them as "bellDev", one that names a bell
     * ({"bellDev": sn}) as "doorDev".
     */
    public String QueryLinkThings(String json) {
        JsonObject in = parse(json);
        if (in == null) {
            return answer(BAD_REQUEST, null);
        }
        String sn = pair(in)[0];
        JsonArray l = new JsonArray();
        synchronized (this) {
            for (String k : links) {
                String[] ab = k.split("\\|", 2);
                if (ab[0].equals(sn)) {
                    l.add(ab[1]);
                } else if (ab[1].equals(sn)) {
                    l.add(ab[0]);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("links", l);
        if (in.has("doorDev")) {
            o.add("bellDev", l);
        } else if (in.has("bellDev")) {
            o.add("doorDev", l);
        }
        return answer(OK, o);
    }

    /** Accounts the device is shared with ("shares"; empty until SetDeviceShare sets them). */
    public String GetDeviceShare(String sn) {
        JsonObject def = new JsonObject();
        def.add("shares", new JsonArray());
        return get(sn, "share", def);
    }

    /** Most accounts one device can be shared with. */
    public static final int SHARE_LIMIT = 6;
    /** The device's share list is full. */
    public static final int SHARE_FULL = 40206;

    /**
     * Replaces the accounts the device is shared with: {"shares": [{"account": ..} or "account", ..]}.
     * More than SHARE_LIMIT accounts are refused with SHARE_FULL.
     */
    public String SetDeviceShare(String sn, String json) {
        JsonObject in = parse(json);
        if (in == null || !in.has("shares") || !in.get("shares").isJsonArray()) {
            return answer(BAD_REQUEST, null);
        }
        if (in.getAsJsonArray("shares").size() > SHARE_LIMIT) {
            return answer(SHARE_FULL, null);
        }
        JsonObject def = new JsonObject();
        def.add("shares", new JsonArray());
        return set(sn, "share", json, def);
    }

    public int GetDevicePrivatePort(String sn) {
        SimDevice d = device(sn);
        return d == null || !d.online ? 0 : d.port;
    }

    /** Help (FAQ) server: system properties easy4ip.faq.host / easy4ip.faq.port. */
    public String GetFaqSvrIp() {
        return System.getProperty("easy4ip.faq.host", "127.0.0.1");
    }

    public int GetFaqSvrPort() {
        return Integer.getInteger("easy4ip.faq.port", 80);
    }
}
