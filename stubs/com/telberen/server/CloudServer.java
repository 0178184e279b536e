// Stand-in for the Telberen cloud service (account, device list, messages and records) that the
// app's REST client (com.telberen.client) talks to; the real service is not available here. Written
// from the client's needs: a plain HTTP server on the JDK's com.sun.net.httpserver, bound to a free
// loopback port, keeping everything in memory. It answers POST /openapi/<method> and
// /civil/<method> with the envelope the client reads:
//   request  {"id":..,"method":..,"params":{..},"system":{..,"time":..,"nonce":..,"username":..,"sign":..}}
//   response {"id":..,"result":{"code":"0","msg":..,"data":{..}}}
// A signed request names the account in system.username ("<account>", "default\<account>" or
// "uuid\<userId>") and carries sign = md5hex(method:time:nonce:key), key being the account's
// password (as registered) or the token that user.account.GetToken issued. A method that the
// stand-in does not know gets HTTP 404. Valid codes "sent" to a phone or email are kept in an
// outbox that tests read (lastValidCode). A sign-in to an account that is signed in on a client
// pushes the status "signed in elsewhere" through the Easy4Ip stand-in to the listener the app set.
package com.telberen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

public class CloudServer {

    // API return codes the client maps to its error texts (TelberenClientManager.checkResponse)
    public static final int OK = 0;
    public static final int ERR_ACCOUNT_EXISTS = 1100;      // -> 2001 user name taken
    public static final int ERR_VALID_CODE = 1102;          // -> 2003 wrong valid code
    public static final int ERR_THIRD_NOT_BOUND = 1108;     // -> 2009 third-party account not bound
    public static final int ERR_PASSWORD = 1109;            // -> 2010 wrong password
    public static final int ERR_NOT_REGISTERED = 1111;      // -> 2018 account not registered
    public static final int ERR_VALID_CODE_EXPIRED = 1151;  // -> 2025 valid code expired
    public static final int ERR_DEVICE_NOT_EXIST = 1301;    // -> 3001 device does not exist
    public static final int ERR_DEVICE_NOT_ADDED = 1305;    // -> 3005 device not added
    public static final int ERR_DEVICE_ADDED = 1306;        // -> 3006 device already added
    public static final int ERR_DEVICE_OFFLINE = 1309;      // -> 3009 device offline
    public static final int ERR_PARAMS = 10003;             // -> 7 wrong parameters
    public static final int ERR_AUTH = 12000;               // -> 3 authentication failed
    public static final int ERR_PHONE_BOUND = 12102;        // -> 23007 phone bound to another account
    public static final int ERR_EMAIL_BOUND = 12103;        // -> 23008 email bound to another account
    public static final int ERR_IMAGE_CODE = 15000;         // -> 23020 wrong picture code

    /** the account status pushed to a signed-in client when the account signs in again */
    public static final int STATUS_SIGNED_IN_ELSEWHERE = 40004;

    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** One account. phone and email are the names it signs in with (either may be empty). */
    public static class User {
        public final String userId;
        public String phone = "";
        public String email = "";
        public String password;
        public String nickname = "";
        /** the avatar picture (image file bytes) or null; served at GET /avatar/<userId> */
        public byte[] avatar = null;
        public String country = "";
        public String token = null;
        public String sessionId = null;
        public JsonObject pushConfig = null;
        public final Map<String, String> thirdAccounts = new LinkedHashMap<>();
        public final LinkedHashMap<String, JsonObject> devices = new LinkedHashMap<>();
        /** cloud-bound devices (device.list / device.manager), by device id */
        public final LinkedHashMap<String, JsonObject> boundDevices = new LinkedHashMap<>();
        public final List<JsonObject> pushMessages = new ArrayList<>();
        public final List<JsonObject> videoMessages = new ArrayList<>();
        /** sign-ins (user.account.Login), oldest first: "time" and "client" (the request's app id) */
        public final List<JsonObject> logins = new ArrayList<>();

        User(String userId) {
            this.userId = userId;
        }

        public String account() {
            return email.length() > 0 ? email : phone;
        }
    }

    private static class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Handler {
        JsonObject handle(User user, JsonObject params) throws Failure;
    }

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextId = new AtomicLong(1000);
    private final List<User> users = new ArrayList<>();
    private final Map<String, Code> validCodes = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final List<String> exports = new ArrayList<>();
    private final List<JsonObject> systemMessages = new ArrayList<>();
    private final List<JsonObject> deviceAlarms = new ArrayList<>();
    private final List<JsonObject> apAlarms = new ArrayList<>();
    private final List<JsonObject> cloudRecords = new ArrayList<>();
    private final List<JsonObject> localRecords = new ArrayList<>();
    private final Map<String, JsonObject> ptzMoves = new HashMap<>();
    /** devices the cloud knows (can be bound with their code), by device id */
    private final Map<String, JsonObject> cloudDevices = new LinkedHashMap<>();
    private final Map<String, Long> sirens = new HashMap<>();
    /** ability switches (things.enable / device.ability): "deviceId/channelId/type" -> "on" or "off" */
    private final Map<String, String> abilityEnables = new HashMap<>();
    /** newest firmware offered per device catalog (e.g. "VTO"): version and description */
    private final Map<String, String[]> firmware = new HashMap<>();
    /** upgrades under way, by device id: status and percent */
    private final Map<String, String[]> upgrades = new HashMap<>();
    /** event logs reported by the app (log.event.*): each entry is one log with "user" added */
    private final List<JsonObject> eventLogs = new ArrayList<>();
    /** device password resets taken (see serveReset) */
    private final List<JsonObject> resetRequests = new ArrayList<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Boolean> anonymous = new HashMap<>();

    private HttpServer server;
    private ExecutorService executor;
    private int sirenSeconds = 30;

    public CloudServer() {
        registerAccountApi();
        registerDeviceApi();
        registerMessageApi();
        registerRecordApi();
        registerCloudDeviceApi();
        registerEventLogApi();
        registerDeviceMediaApi();
    }

    /** What the app reported to the event log, oldest first ("user" is the user id or "tourist"). */
    public List<JsonObject> eventLogs() {
        synchronized (lock) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject o : eventLogs) {
                copy.add(o.deepCopy());
            }
            return copy;
        }
    }

    private void registerEventLogApi() {
        handle("log.event.UserEventLogReport", (u, p) -> {
            addEventLogs(u.userId, p);
            return new JsonObject();
        });
        open("log.event.TouristEventLogReport", (u, p) -> {
            addEventLogs("tourist", p);
            return new JsonObject();
        });
    }

    private void addEventLogs(String user, JsonObject p) {
        JsonElement logs = p.get("logs");
        if (logs == null || !logs.isJsonArray()) {
            return;
        }
        synchronized (lock) {
            for (JsonElement e : logs.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    JsonObject log = e.getAsJsonObject().deepCopy();
                    log.addProperty("user", user);
                    eventLogs.add(log);
                }
            }
        }
    }

    // ---------------------------------------------------------------- life cycle

    /** Starts listening on a free loopback port; returns the port. */
    public synchronized int start() throws IOException {
        if (server != null) {
            return getPort();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form the app's host setting takes. */
    public String getHostAndPort() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    public String getUrl() {
        return "http://" + getHostAndPort();
    }

    // ---------------------------------------------------------------- for tests and the start

    /** Creates an account directly (as if registered); type "phone" or "email". */
    public User addAccount(String type, String account, String password) {
        synchronized (lock) {
            User user = new User(String.valueOf(nextId.incrementAndGet()));
            setName(user, type, account);
            user.password = password;
            users.add(user);
            return user;
        }
    }

    public User findAccount(String account) {
        synchronized (lock) {
            return byName(account);
        }
    }

    /** The last valid code "sent" to the phone or email, or null. */
    public String lastValidCode(String account) {
        synchronized (lock) {
            return outbox.get(norm(account));
        }
    }

    /** The text shown in the picture code codeId, or null. */
    public String imageCodeText(String codeId) {
        synchronized (lock) {
            return imageCodes.get(codeId);
        }
    }

    /** The account exports sent so far (JSON text of each). */
    public List<String> exports() {
        synchronized (lock) {
            return new ArrayList<>(exports);
        }
    }

    public JsonObject lastPtzMove(String deviceId, String channelId) {
        synchronized (lock) {
            return ptzMoves.get(deviceId + "/" + channelId);
        }
    }

    public void setSirenSeconds(int seconds) {
        sirenSeconds = seconds;
    }

    public long addSystemMessage(String title, String content, String url, String imgUrl, long timeMillis) {
        JsonObject m = new JsonObject();
        long id = nextId.incrementAndGet();
        m.addProperty("msgId", id);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("url", url);
        m.addProperty("imgUrl", imgUrl);
        m.addProperty("time", formatTime(timeMillis));
        m.addProperty("msgType", "system");
        synchronized (lock) {
            systemMessages.add(m);
        }
        return id;
    }

    public long addPushMessage(String account, String type, String title, String content,
            String deviceId, String channelId, long timeMillis) {
        JsonObject m = new JsonObject();
        long id = nextId.incrementAndGet();
        m.addProperty("msgId", id);
        m.addProperty("type", type);
        m.addProperty("msgType", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("deviceId", deviceId);
        m.addProperty("channelId", channelId);
        m.addProperty("time", formatTime(timeMillis));
        synchronized (lock) {
            need(account).pushMessages.add(m);
        }
        return id;
    }

    public long addVideoMessage(String account, String deviceId, String channelId, String name,
            long recordId, String region, long timeMillis) {
        JsonObject m = new JsonObject();
        long id = nextId.incrementAndGet();
        m.addProperty("msgId", id);
        m.addProperty("deviceId", deviceId);
        m.addProperty("channelId", channelId);
        m.addProperty("name", name);
        m.addProperty("time", formatTime(timeMillis));
        m.addProperty("picUrl", "/media/video/" + id + ".jpg");
        m.addProperty("recordId", String.valueOf(recordId));
        m.addProperty("recordToken", token());
        m.addProperty("region", region);
        m.addProperty("msgType", "video");
        synchronized (lock) {
            need(account).videoMessages.add(m);
        }
        return id;
    }

    /**
     * Makes a device known to the cloud so that an account can bind it with code (its security
     * code); catalog e.g. "IPC", "NVR", "VTO" or "DB10" (door station), "CHIME", "HUB".
     */
    public void registerCloudDevice(String deviceId, String code, String name, String catalog, int channels,
            String username, String password) {
        JsonObject d = new JsonObject();
        d.addProperty("deviceId", deviceId);
        d.addProperty("code", code);
        d.addProperty("name", name);
        d.addProperty("deviceModel", catalog + "-" + channels);
        d.addProperty("deviceModelName", catalog);
        d.addProperty("version", "2.800.0000000.0.R");
        d.addProperty("catalog", catalog);
        d.addProperty("brand", "general");
        d.addProperty("accessType", "PaaS");
        d.addProperty("channelNum", String.valueOf(channels));
        d.addProperty("alarmInChannels", "0");
        d.addProperty("alarmOutChannels", "0");
        d.addProperty("deviceUsername", username);
        d.addProperty("devicePassword", password);
        d.addProperty("encryptMode", "0");
        d.addProperty("sdcardStatus", "normal");
        d.addProperty("port", "37777");
        d.addProperty("rtspPort", "554");
        d.addProperty("httpPort", "80");
        d.addProperty("tlsPrivatePort", "0");
        d.addProperty("status", "online");
        d.addProperty("ability", "");
        d.addProperty("canBeUpgrade", "false");
        JsonArray chans = new JsonArray();
        for (int i = 0; i < channels; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("channelId", String.valueOf(i));
            c.addProperty("channelName", name + "-" + (i + 1));
            c.addProperty("status", "online");
            c.addProperty("ability", "");
            c.addProperty("picUrl", "");
            chans.add(c);
        }
        d.add("channels", chans);
        d.add("aplist", new JsonArray());
        synchronized (lock) {
            cloudDevices.put(deviceId, d);
        }
    }

    /** An alarm of a device channel (e.g. type "videoMotion"). */
    public long addDeviceAlarm(String deviceId, String channelId, String type, String name, long timeMillis) {
        JsonObject a = new JsonObject();
        long id = nextId.incrementAndGet();
        a.addProperty("alarmId", id);
        a.addProperty("deviceId", deviceId);
        a.addProperty("channelId", channelId);
        a.addProperty("type", type);
        a.addProperty("name", name);
        a.addProperty("title", name);
        a.addProperty("time", formatTime(timeMillis));
        a.addProperty("remark", "");
        a.addProperty("token", token());
        a.addProperty("thumbUrl", "/media/alarm/" + id + "_thumb.jpg");
        JsonArray pics = new JsonArray();
        pics.add("/media/alarm/" + id + ".jpg");
        a.add("picUrl", pics);
        a.addProperty("unread", 1);
        synchronized (lock) {
            deviceAlarms.add(a);
        }
        return id;
    }

    /** An alarm of an accessory (AP) of a device. */
    public long addApAlarm(String deviceId, String apId, String apType, String type, String name,
            boolean hasLinkage, long timeMillis) {
        JsonObject a = new JsonObject();
        long id = nextId.incrementAndGet();
        a.addProperty("alarmId", id);
        a.addProperty("deviceId", deviceId);
        a.addProperty("apId", apId);
        a.addProperty("apType", apType);
        a.addProperty("type", type);
        a.addProperty("name", name);
        a.addProperty("title", name);
        a.addProperty("time", formatTime(timeMillis));
        a.addProperty("remark", "");
        a.addProperty("hasLinkage", hasLinkage);
        a.addProperty("unread", 1);
        synchronized (lock) {
            apAlarms.add(a);
        }
        return id;
    }

    /** A cloud record of a channel; type e.g. "1000" (alarm) or "2000" (timed). */
    public long addCloudRecord(String deviceId, String channelId, String type, long beginMillis,
            long endMillis, long size) {
        JsonObject r = new JsonObject();
        long id = nextId.incrementAndGet();
        r.addProperty("recordId", String.valueOf(id));
        r.addProperty("deviceId", deviceId);
        r.addProperty("channelId", channelId);
        r.addProperty("type", type);
        r.addProperty("localBeginTime", formatTime(beginMillis));
        r.addProperty("localEndTime", formatTime(endMillis));
        r.addProperty("recordPath", "/records/" + deviceId + "/" + channelId + "/" + id + ".dav");
        r.addProperty("thumbUrl", "/records/" + deviceId + "/" + channelId + "/" + id + ".jpg");
        r.addProperty("region", "local");
        r.addProperty("encryptMode", 0);
        r.addProperty("size", size);
        synchronized (lock) {
            cloudRecords.add(r);
        }
        return id;
    }

    /** A record on the device's own storage; type "normal", "videomotion" or "human". */
    public long addLocalRecord(String deviceId, String channelId, String type, long beginMillis,
            long endMillis, long fileLength) {
        JsonObject r = new JsonObject();
        long id = nextId.incrementAndGet();
        r.addProperty("recordId", String.valueOf(id));
        r.addProperty("deviceId", deviceId);
        r.addProperty("channelId", channelId);
        r.addProperty("type", type);
        r.addProperty("streamType", "main");
        r.addProperty("beginTime", formatTime(beginMillis));
        r.addProperty("endTime", formatTime(endMillis));
        r.addProperty("fileName", "/mnt/sd/" + channelId + "/" + formatTime(beginMillis).replace(' ', '_') + ".dav");
        r.addProperty("fileLength", fileLength);
        synchronized (lock) {
            localRecords.add(r);
        }
        return id;
    }

    // ---------------------------------------------------------------- abilities, media relay, firmware

    /** Offers firmware version (with what it brings) to every device of the catalog, e.g. "VTO". */
    public void publishFirmware(String catalog, String version, String description) {
        synchronized (lock) {
            firmware.put(catalog, new String[]{version, description == null ? "" : description});
        }
    }

    /** Marks an upgrade of the device under way ("downloading" / "upgrading", percent 0-100), or ends it ("idle"). */
    public void setUpgradeProgress(String deviceId, String status, int percent) {
        synchronized (lock) {
            if ("idle".equals(status)) {
                upgrades.remove(deviceId);
            } else {
                upgrades.put(deviceId, new String[]{status, String.valueOf(percent)});
            }
        }
    }

    /** Whether the ability (e.g. "motionDetect") of the device channel is switched on. */
    public boolean isAbilityOn(String deviceId, String channelId, String type) {
        synchronized (lock) {
            return "on".equals(abilityEnables.get(deviceId + "/" + channelId + "/" + type));
        }
    }

    /** The account's device with that id: cloud-bound (device id) or in its list (did or serial). */
    private JsonObject ownDevice(User u, String deviceId) throws Failure {
        JsonObject d = u.boundDevices.get(deviceId);
        if (d != null) {
            return d;
        }
        for (JsonObject o : u.devices.values()) {
            if (deviceId.length() > 0 && (deviceId.equals(str(o, "did")) || deviceId.equals(str(o, "deviceSerialNumber")))) {
                return o;
            }
        }
        throw new Failure(ERR_DEVICE_NOT_EXIST, "device does not exist");
    }

    private JsonObject onlineDevice(User u, String deviceId) throws Failure {
        JsonObject d = ownDevice(u, deviceId);
        if ("offline".equalsIgnoreCase(str(d, "status"))) {
            throw new Failure(ERR_DEVICE_OFFLINE, "device offline");
        }
        return d;
    }

    private static String enableOf(String text) {
        return "on".equalsIgnoreCase(text) || "true".equalsIgnoreCase(text) || "1".equals(text) ? "on" : "off";
    }

    private String rtspBase() {
        return "rtsp://" + getHostAndPort();
    }

    private static String urlEncode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void registerDeviceMediaApi() {
        handle("things.enable.TransferSetEnable", (u, p) -> {
            String deviceId = str(p, "deviceId");
            onlineDevice(u, deviceId);
            if (str(p, "type").length() == 0 || str(p, "enable").length() == 0) {
                throw new Failure(ERR_PARAMS, "type or enable missing");
            }
            String channel = str(p, "channelId").length() == 0 ? "0" : str(p, "channelId");
            abilityEnables.put(deviceId + "/" + channel + "/" + str(p, "type"), enableOf(str(p, "enable")));
            return new JsonObject();
        });
        handle("things.enable.TransferGetEnable", (u, p) -> {
            String deviceId = str(p, "deviceId");
            onlineDevice(u, deviceId);
            String channel = str(p, "channelId").length() == 0 ? "0" : str(p, "channelId");
            String enable = abilityEnables.get(deviceId + "/" + channel + "/" + str(p, "type"));
            JsonObject d = new JsonObject();
            d.addProperty("enable", enable == null ? "off" : enable);
            return d;
        });
        handle("device.ability.AbilityEnableQuery", (u, p) -> {
            String deviceId = str(p, "deviceId");
            ownDevice(u, deviceId);
            JsonObject d = new JsonObject();
            JsonArray deviceOut = new JsonArray();
            if (p.has("device") && p.get("device").isJsonArray()) {
                for (JsonElement e : p.getAsJsonArray("device")) {
                    String type = str(e.getAsJsonObject(), "type");
                    String enable = abilityEnables.get(deviceId + "/device/" + type);
                    JsonObject o = new JsonObject();
                    o.addProperty("type", type);
                    o.addProperty("enable", enable == null ? "off" : enable);
                    deviceOut.add(o);
                }
            }
            JsonArray channelsOut = new JsonArray();
            if (p.has("channels") && p.get("channels").isJsonArray()) {
                for (JsonElement e : p.getAsJsonArray("channels")) {
                    JsonObject c = e.getAsJsonObject();
                    String channel = str(c, "channelId");
                    JsonArray detail = new JsonArray();
                    if (c.has("type") && c.get("type").isJsonArray()) {
                        for (JsonElement t : c.getAsJsonArray("type")) {
                            String type = t.getAsString();
                            String enable = abilityEnables.get(deviceId + "/" + channel + "/" + type);
                            JsonObject o = new JsonObject();
                            o.addProperty("type", type);
                            o.addProperty("enable", enable == null ? "off" : enable);
                            detail.add(o);
                        }
                    }
                    JsonObject out = new JsonObject();
                    out.addProperty("channelId", (int) lng(c, "channelId"));
                    out.add("detail", detail);
                    channelsOut.add(out);
                }
            }
            d.add("device", deviceOut);
            d.add("channels", channelsOut);
            return d;
        });
        handle("things.media.GetTalkTransferStreamUrl", (u, p) -> {
            String deviceId = str(p, "deviceId");
            onlineDevice(u, deviceId);
            String channel = str(p, "channelId").length() == 0 ? "0" : str(p, "channelId");
            JsonObject d = new JsonObject();
            d.addProperty("resource", rtspBase() + "/talk?device=" + urlEncode(deviceId) + "&channel=" + urlEncode(channel)
                    + "&talkType=" + urlEncode(str(p, "talkType")) + "&encrypt=" + urlEncode(str(p, "encrypt"))
                    + "&session=" + token());
            return d;
        });
        handle("things.media.GetPlaybackTransferStreamUrlByFile", (u, p) -> {
            String deviceId = str(p, "deviceId");
            onlineDevice(u, deviceId);
            JsonObject record = null;
            for (JsonObject r : filter(localRecords, "deviceId", deviceId, null, null)) {
                if (str(r, "fileName").equals(str(p, "recordId")) || str(r, "recordId").equals(str(p, "recordId"))) {
                    record = r;
                }
            }
            if (record == null) {
                throw new Failure(ERR_PARAMS, "no such record");
            }
            JsonObject d = new JsonObject();
            d.addProperty("resource", rtspBase() + "/playback?device=" + urlEncode(deviceId)
                    + "&channel=" + urlEncode(str(record, "channelId"))
                    + "&starttime=" + parseTime(str(record, "beginTime")) / 1000
                    + "&endtime=" + parseTime(str(record, "endTime")) / 1000
                    + "&file=" + urlEncode(str(record, "fileName")) + "&session=" + token());
            return d;
        });
        handle("device.upgrade.DeviceUpgradeInfoGet", (u, p) -> {
            String deviceId = str(p, "deviceId");
            JsonObject device = ownDevice(u, deviceId);
            String version = str(device, "version");
            String[] offer = firmware.get(str(device, "catalog"));
            String[] progress = upgrades.get(deviceId);
            JsonObject d = new JsonObject();
            d.addProperty("version", version);
            boolean newer = offer != null && offer[0].compareTo(version) > 0;
            d.addProperty("upgradeVersion", newer ? offer[0] : version);
            d.addProperty("description", newer ? offer[1] : "");
            d.addProperty("status", progress == null ? "idle" : progress[0]);
            d.addProperty("percent", progress == null ? "0" : progress[1]);
            return d;
        });
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method;
            if (path.startsWith("/h5/")) {
                serveH5(exchange, path.substring("/h5/".length()), exchange.getRequestURI().getQuery());
                return;
            }
            if (path.startsWith("/avatar/")) {
                serveAvatar(exchange, path.substring("/avatar/".length()));
                return;
            }
            if (path.equals("/device/password/reset")) {
                serveReset(exchange);
                return;
            }
            if (path.startsWith("/openapi/")) {
                method = path.substring("/openapi/".length());
            } else if (path.startsWith("/civil/")) {
                method = path.substring("/civil/".length());
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
                return;
            }
            JsonObject body = postBody(exchange);
            if (body == null) {
                return;
            }
            Handler handler = handlers.get(method);
            if (handler == null) {
                send(exchange, 404, "{\"error\":\"unknown method " + method + "\"}");
                return;
            }
            String id = str(body, "id");
            JsonObject params = body.has("params") && body.get("params").isJsonObject()
                    ? body.getAsJsonObject("params") : new JsonObject();
            JsonObject system = body.has("system") && body.get("system").isJsonObject()
                    ? body.getAsJsonObject("system") : new JsonObject();
            JsonObject result = new JsonObject();
            try {
                JsonObject data;
                synchronized (lock) {
                    User user = authenticate(method, system);
                    if (user == null && !anonymous.containsKey(method)) {
                        throw new Failure(ERR_AUTH, "not signed in");
                    }
                    data = handler.handle(user, params);
                }
                result.addProperty("code", String.valueOf(OK));
                result.addProperty("msg", "success");
                result.add("data", data == null ? new JsonObject() : data);
            } catch (Failure f) {
                result.addProperty("code", String.valueOf(f.code));
                result.addProperty("msg", f.getMessage());
                result.add("data", new JsonObject());
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("id", id);
            envelope.add("result", result);
            send(exchange, 200, envelope.toString());
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /**
     * The user that signed the request, or null when it is unsigned. A signed request with an
     * unknown account or a wrong sign fails (Login tells the two apart, the others say "auth").
     */
    private User authenticate(String method, JsonObject system) throws Failure {
        String username = str(system, "username");
        if (username.length() == 0) {
            return null;
        }
        boolean login = "user.account.Login".equals(method);
        User user;
        List<String> keys = new ArrayList<>();
        if (username.startsWith("uuid\\")) {
            String who = username.substring("uuid\\".length());
            user = byUserId(who);
            if (user == null) {
                user = byName(who);
            }
            if (user != null && user.token != null) {
                keys.add(user.token);
            }
        } else {
            String who = username.startsWith("default\\") ? username.substring("default\\".length()) : username;
            user = byName(who);
            if (user != null) {
                keys.add(user.password);
                if (user.token != null) {
                    keys.add(user.token);
                }
            }
        }
        if (user == null) {
            throw new Failure(login ? ERR_NOT_REGISTERED : ERR_AUTH, "account not registered");
        }
        String expected = str(system, "sign");
        for (String key : keys) {
            String sign = md5Hex(method + ":" + str(system, "time") + ":" + str(system, "nonce") + ":" + (key == null ? "" : key));
            if (sign.equals(expected)) {
                return user;
            }
        }
        throw new Failure(login ? ERR_PASSWORD : ERR_AUTH, login ? "wrong password" : "bad sign");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /** The JSON object a POST carries; null after answering 400 (not a POST, or not a JSON object). */
    private static JsonObject postBody(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 400, "{\"error\":\"POST only\"}");
            return null;
        }
        try {
            return JsonParser.parseString(readAll(exchange.getRequestBody())).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"error\":\"body is not a JSON object\"}");
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- accounts

    private void registerAccountApi() {
        open("common.validcode.GetValidCode", (u, p) -> {
            String account = str(p, "account");
            String usage = str(p, "usage");
            if (account.length() == 0) {
                throw new Failure(ERR_PARAMS, "account missing");
            }
            boolean exists = byName(account) != null;
            // a change first proves the signed-in account's own current name, then the new free one
            boolean ownName = "ChangeAccount".equals(usage) && u != null && byName(account) == u;
            if (("Register".equals(usage) || "BindAccount".equals(usage) || "ChangeAccount".equals(usage)) && exists && !ownName) {
                throw new Failure(ERR_ACCOUNT_EXISTS, "account already registered");
            }
            if ("ResetPassword".equals(usage) && !exists) {
                throw new Failure(ERR_NOT_REGISTERED, "account not registered");
            }
            String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
            validCodes.put(norm(account), new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
            outbox.put(norm(account), code);
            return new JsonObject();
        });
        open("common.validcode.CheckValidCode", (u, p) -> {
            checkCode(str(p, "account"), str(p, "validCode"), false);
            String accessToken = token();
            accessTokens.put(accessToken, norm(str(p, "account")));
            JsonObject d = new JsonObject();
            d.addProperty("valid", true);
            d.addProperty("accessToken", accessToken);
            return d;
        });
        open("common.validcode.GetImageValidCode", (u, p) -> {
            String codeId = token();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                text.append((char) ('A' + random.nextInt(26)));
            }
            imageCodes.put(codeId, text.toString());
            JsonObject d = new JsonObject();
            d.addProperty("codeId", codeId);
            // the picture is the code's text itself, base64-encoded (no renderer in the stand-in)
            d.addProperty("image", Base64.getEncoder().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8)));
            d.addProperty("expiredTime", 300);
            return d;
        });
        open("common.validcode.CheckImageValidCode", (u, p) -> {
            String text = imageCodes.get(str(p, "codeId"));
            if (text == null || !text.equalsIgnoreCase(str(p, "code"))) {
                throw new Failure(ERR_IMAGE_CODE, "wrong picture code");
            }
            imageCodes.remove(str(p, "codeId"));
            JsonObject d = new JsonObject();
            d.addProperty("valid", true);
            return d;
        });
        open("user.account.Register", (u, p) -> {
            String account = str(p, "account");
            if (account.length() == 0 || str(p, "password").length() == 0) {
                throw new Failure(ERR_PARAMS, "account and password needed");
            }
            if (byName(account) != null) {
                throw new Failure(ERR_ACCOUNT_EXISTS, "account already registered");
            }
            checkCode(account, str(p, "validCode"), true);
            User user = new User(String.valueOf(nextId.incrementAndGet()));
            setName(user, str(p, "type"), account);
            user.password = str(p, "password");
            user.country = str(p, "country");
            users.add(user);
            return new JsonObject();
        });
        open("user.account.ForgetPassword", (u, p) -> {
            User user = byName(str(p, "account"));
            if (user == null) {
                throw new Failure(ERR_NOT_REGISTERED, "account not registered");
            }
            if (str(p, "password").length() == 0) {
                throw new Failure(ERR_PARAMS, "password missing");
            }
            checkCode(str(p, "account"), str(p, "validCode"), true);
            user.password = str(p, "password");
            user.token = null;
            return new JsonObject();
        });
        open("user.account.ThirdAccountAuth", (u, p) -> {
            String type = str(p, "type");
            for (User user : users) {
                if (p.has("authCode") && str(p, "authCode").equals(user.thirdAccounts.get(type))) {
                    issueToken(user);
                    JsonObject d = new JsonObject();
                    d.addProperty("username", user.userId);
                    d.addProperty("token", user.token);
                    d.addProperty("sessionId", user.sessionId);
                    return d;
                }
            }
            throw new Failure(ERR_THIRD_NOT_BOUND, "third-party account not bound");
        });
        handle("user.account.Login", (u, p) -> {
            if (u.token != null) {
                // the account is signed in on a client: the app there hears it through its listener
                Easy4IpComponentApi.instance().pushStatus(STATUS_SIGNED_IN_ELSEWHERE);
            }
            JsonObject login = new JsonObject();
            login.addProperty("time", formatTime(System.currentTimeMillis()));
            login.addProperty("timezoneOffset", p.has("timezoneOffset") ? p.get("timezoneOffset").getAsString() : "");
            u.logins.add(login);
            return profile(u, true);
        });
        handle("common.service.GetH5Pages", (u, p) -> {
            // the web pages this cloud serves for the signed-in user (see serveH5)
            JsonObject d = new JsonObject();
            JsonArray pages = new JsonArray();
            JsonObject record = new JsonObject();
            record.addProperty("type", "loginRecord");
            record.addProperty("url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort()
                    + "/h5/loginRecord?key=" + pageKey(u));
            pages.add(record);
            d.add("pages", pages);
            return d;
        });
        handle("user.account.GetToken", (u, p) -> {
            issueToken(u);
            JsonObject d = new JsonObject();
            d.addProperty("username", u.userId);
            d.addProperty("sessionId", u.sessionId);
            d.addProperty("token", u.token);
            d.addProperty("failNum", "");
            return d;
        });
        handle("user.account.ModifyPassword", (u, p) -> {
            if (!str(p, "oldPassword").equals(u.password)) {
                throw new Failure(ERR_PASSWORD, "wrong password");
            }
            if (str(p, "newPassword").length() == 0) {
                throw new Failure(ERR_PARAMS, "new password missing");
            }
            u.password = str(p, "newPassword");
            return new JsonObject();
        });
        handle("user.account.BindEmailOrPhone", (u, p) -> {
            String account = str(p, "account");
            User other = byName(account);
            if (other != null && other != u) {
                throw new Failure("phone".equals(str(p, "type")) ? ERR_PHONE_BOUND : ERR_EMAIL_BOUND, "already bound");
            }
            checkCode(account, str(p, "validCode"), true);
            setName(u, str(p, "type"), account);
            return new JsonObject();
        });
        handle("user.account.UnbindEmailOrPhone", (u, p) -> {
            String type = str(p, "type");
            String current = "phone".equals(type) ? u.phone : u.email;
            if (current.length() == 0 || !norm(current).equals(norm(str(p, "account")))) {
                throw new Failure(ERR_PARAMS, "not bound to this account");
            }
            String other = "phone".equals(type) ? u.email : u.phone;
            if (other.length() == 0) {
                throw new Failure(ERR_PARAMS, "the last sign-in name cannot be unbound");
            }
            checkCode(current, str(p, "validCode"), true);
            setName(u, type, "");
            return new JsonObject();
        });
        handle("user.account.ExchangeEmailOrPhone", (u, p) -> {
            String oldAccount = str(p, "oldAccount");
            String proved = accessTokens.get(str(p, "accessToken"));
            if (proved == null || !proved.equals(norm(oldAccount)) || byName(oldAccount) != u) {
                throw new Failure(ERR_VALID_CODE, "old account not proved");
            }
            String newAccount = str(p, "newAccount");
            User other = byName(newAccount);
            if (other != null && other != u) {
                throw new Failure("phone".equals(str(p, "newType")) ? ERR_PHONE_BOUND : ERR_EMAIL_BOUND, "already bound");
            }
            checkCode(newAccount, str(p, "newValidCode"), true);
            accessTokens.remove(str(p, "accessToken"));
            setName(u, str(p, "oldType"), "");
            setName(u, str(p, "newType"), newAccount);
            return new JsonObject();
        });
        handle("user.account.CheckCancellation", (u, p) -> {
            JsonObject d = new JsonObject();
            d.addProperty("bHaveBindDev", !u.devices.isEmpty());
            d.addProperty("bHaveShareDev", false);
            d.addProperty("bOpenUser", false);
            return d;
        });
        handle("user.account.Cancellation", (u, p) -> {
            if (byName(str(p, "account")) != u) {
                throw new Failure(ERR_PARAMS, "not this account");
            }
            checkCode(str(p, "account"), str(p, "validCode"), true);
            JsonObject d = new JsonObject();
            d.addProperty("bHaveBindDev", !u.devices.isEmpty());
            d.addProperty("bOpenUser", false);
            users.remove(u);
            return d;
        });
        handle("user.account.ExportAccountInfo", (u, p) -> {
            checkCode(str(p, "account"), str(p, "validCode"), true);
            JsonObject export = profile(u, false);
            export.addProperty("sentTo", str(p, "account"));
            JsonArray devices = new JsonArray();
            for (JsonObject d : u.devices.values()) {
                devices.add(d.deepCopy());
            }
            export.add("devices", devices);
            exports.add(export.toString());
            return new JsonObject();
        });
        handle("user.account.UnbindThirdAccount", (u, p) -> {
            if (u.thirdAccounts.remove(str(p, "type")) == null) {
                throw new Failure(ERR_THIRD_NOT_BOUND, "third-party account not bound");
            }
            return new JsonObject();
        });
        handle("user.info.GetUserInfo", (u, p) -> profile(u, false));
        handle("user.info.ModifyUserNickname", (u, p) -> {
            u.nickname = str(p, "nickname");
            return new JsonObject();
        });
        handle("user.info.ModifyUserAvatar", (u, p) -> {
            u.avatar = Base64.getDecoder().decode(str(p, "avatar"));
            return new JsonObject();
        });
        handle("user.push.SetClientPushConfig", (u, p) -> {
            if (str(p, "clientPushId").length() == 0) {
                throw new Failure(ERR_PARAMS, "clientPushId missing");
            }
            u.pushConfig = p.deepCopy();
            return new JsonObject();
        });
        open("common.service.GetServerConfig", (u, p) -> {
            JsonObject d = new JsonObject();
            JsonArray services = new JsonArray();
            for (String type : new String[]{"api", "push", "p2p", "ViewWeb"}) {
                JsonObject s = new JsonObject();
                s.addProperty("type", type);
                s.addProperty("host", InetAddress.getLoopbackAddress().getHostAddress());
                s.addProperty("port", getPort());
                String wanted = str(p, "type");
                if (wanted.length() == 0 || wanted.equals(type)) {
                    services.add(s);
                }
            }
            d.add("services", services);
            return d;
        });
    }

    private JsonObject profile(User u, boolean withEntry) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", u.userId);
        d.addProperty("phone", u.phone);
        d.addProperty("email", u.email);
        d.addProperty("nickname", u.nickname);
        d.addProperty("country", u.country);
        String avatarMd5 = u.avatar == null ? "" : md5Hex(u.avatar);
        d.addProperty("avatarUrl", u.avatar == null ? "" : getUrl() + "/avatar/" + u.userId + "?md5=" + avatarMd5);
        d.addProperty("avatarMD5", avatarMd5);
        if (withEntry) {
            d.addProperty("entryUrl", getUrl());
        }
        JsonArray third = new JsonArray();
        for (Map.Entry<String, String> e : u.thirdAccounts.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("type", e.getKey());
            t.addProperty("nickname", e.getValue());
            third.add(t);
        }
        d.add("thirdAccounts", third);
        return d;
    }

    private void issueToken(User u) {
        if (u.token == null) {
            u.token = token();
        }
        u.sessionId = token();
    }

    /** Checks the valid code last sent to account; consume removes it after a match. */
    private void checkCode(String account, String code, boolean consume) throws Failure {
        Code sent = validCodes.get(norm(account));
        if (sent == null || sent.expires < System.currentTimeMillis()) {
            throw new Failure(ERR_VALID_CODE_EXPIRED, "no valid code or it expired");
        }
        if (!sent.code.equals(code)) {
            throw new Failure(ERR_VALID_CODE, "wrong valid code");
        }
        if (consume) {
            validCodes.remove(norm(account));
        }
    }

    // ---------------------------------------------------------------- DMSS device list

    private static final String[] DEVICE_FIELDS = {"did", "channelCount", "deviceAddType", "deviceDdnsDomain",
            "deviceIp", "deviceName", "devicePassword", "devicePort", "deviceSerialNumber", "deviceUserName",
            "extra", "hasVto", "isSupportPreview", "moduleType", "playbackType", "previewType", "roomName",
            "showRoomName", "soundOnly"};

    private void registerDeviceApi() {
        handle("dmss.manage.UserDevicesGet", (u, p) -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : u.devices.values()) {
                list.add(d.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("deviceList", list);
            return data;
        });
        handle("dmss.manage.UserDeviceAdd", (u, p) -> {
            String did = str(p, "did");
            if (did.length() == 0) {
                throw new Failure(ERR_PARAMS, "did missing");
            }
            if (u.devices.containsKey(did)) {
                throw new Failure(ERR_DEVICE_ADDED, "device already added");
            }
            JsonObject device = new JsonObject();
            for (String f : DEVICE_FIELDS) {
                device.addProperty(f, str(p, f));
            }
            u.devices.put(did, device);
            return new JsonObject();
        });
        handle("dmss.manage.UserDeviceModify", (u, p) -> {
            JsonObject device = u.devices.get(str(p, "did"));
            if (device == null) {
                throw new Failure(ERR_DEVICE_NOT_ADDED, "device not added");
            }
            for (String f : DEVICE_FIELDS) {
                if (p.has(f) && !p.get(f).isJsonNull()) {
                    device.addProperty(f, str(p, f));
                }
            }
            return new JsonObject();
        });
        handle("dmss.manage.UserDeviceDel", (u, p) -> {
            if (u.devices.remove(str(p, "did")) == null) {
                throw new Failure(ERR_DEVICE_NOT_ADDED, "device not added");
            }
            return new JsonObject();
        });
        handle("things.ptz.PtzMove", (u, p) -> {
            requireDevice(str(p, "deviceId"));
            ptzMoves.put(str(p, "deviceId") + "/" + str(p, "channelId"), p.deepCopy());
            return new JsonObject();
        });
        handle("things.control.StartSiren", (u, p) -> {
            String deviceId = requireDevice(str(p, "deviceId"));
            long now = System.currentTimeMillis();
            Long until = sirens.get(deviceId);
            if (until == null || until < now) {
                until = now + sirenSeconds * 1000L;
                sirens.put(deviceId, until);
            }
            JsonObject d = new JsonObject();
            d.addProperty("time", (int) ((until - now + 999) / 1000));
            d.addProperty("clientLocalTime", formatTime(now));
            return d;
        });
    }

    /** The device id if some account has the device (by did or serial number). */
    private String requireDevice(String deviceId) throws Failure {
        for (User user : users) {
            for (JsonObject d : user.devices.values()) {
                if (deviceId.equals(str(d, "did")) || deviceId.equals(str(d, "deviceSerialNumber"))) {
                    return deviceId;
                }
            }
        }
        throw new Failure(ERR_DEVICE_NOT_EXIST, "device does not exist");
    }

    // ---------------------------------------------------------------- cloud-bound devices

    private void registerCloudDeviceApi() {
        handle("device.manager.UserDeviceBind", (u, p) -> {
            JsonObject known = cloudDevices.get(str(p, "deviceId"));
            if (known == null) {
                throw new Failure(ERR_DEVICE_NOT_EXIST, "device does not exist");
            }
            if (!str(known, "code").equals(str(p, "code"))) {
                throw new Failure(ERR_PARAMS, "wrong device code");
            }
            for (User other : users) {
                if (other != u && other.boundDevices.containsKey(str(p, "deviceId"))) {
                    throw new Failure(ERR_DEVICE_ADDED, "device bound to another account");
                }
            }
            if (u.boundDevices.containsKey(str(p, "deviceId"))) {
                throw new Failure(ERR_DEVICE_ADDED, "device already bound");
            }
            JsonObject bound = known.deepCopy();
            bound.remove("code");
            bound.addProperty("bindId", nextId.incrementAndGet());
            if (str(p, "deviceUsername").length() > 0) {
                bound.addProperty("deviceUsername", str(p, "deviceUsername"));
                bound.addProperty("devicePassword", str(p, "devicePassword"));
            }
            u.boundDevices.put(str(p, "deviceId"), bound);
            JsonObject d = new JsonObject();
            d.addProperty("bindStatus", "bindBySelf");
            d.addProperty("deviceName", str(bound, "name"));
            d.addProperty("userAccount", u.account());
            return d;
        });
        handle("device.manager.UserDeviceUnbind", (u, p) -> {
            if (u.boundDevices.remove(str(p, "deviceId")) == null) {
                throw new Failure(ERR_DEVICE_NOT_ADDED, "device not bound");
            }
            if ("true".equals(str(p, "deleteCloudRecords"))) {
                cloudRecords.removeAll(filter(cloudRecords, "deviceId", str(p, "deviceId"), null, null));
            }
            if ("true".equals(str(p, "deleteCloudAlarms"))) {
                deviceAlarms.removeAll(filter(deviceAlarms, "deviceId", str(p, "deviceId"), null, null));
            }
            return new JsonObject();
        });
        handle("device.manager.DeviceNameModify", (u, p) -> {
            JsonObject d = u.boundDevices.get(str(p, "deviceId"));
            if (d == null) {
                throw new Failure(ERR_DEVICE_NOT_ADDED, "device not bound");
            }
            String channelId = str(p, "channelId");
            if (channelId.length() == 0) {
                d.addProperty("name", str(p, "name"));
            } else {
                boolean found = false;
                for (JsonElement e : d.getAsJsonArray("channels")) {
                    if (channelId.equals(str(e.getAsJsonObject(), "channelId"))) {
                        e.getAsJsonObject().addProperty("channelName", str(p, "name"));
                        found = true;
                    }
                }
                if (!found) {
                    throw new Failure(ERR_PARAMS, "no such channel");
                }
            }
            return new JsonObject();
        });
        for (String m : new String[]{"device.time.TimeZoneConfigByDay", "device.time.TimeZoneConfigByWeek"}) {
            final String mode = m.endsWith("Day") ? "day" : "week";
            handle(m, (u, p) -> {
                JsonObject d = u.boundDevices.get(str(p, "deviceId"));
                if (d == null) {
                    throw new Failure(ERR_DEVICE_NOT_ADDED, "device not bound");
                }
                JsonObject tz = new JsonObject();
                tz.addProperty("mode", mode);
                tz.addProperty("timeZone", (int) lng(p, "timeZone"));
                tz.addProperty("areaIndex", str(p, "areaIndex"));
                tz.addProperty("beginSunTime", str(p, "beginSunTime"));
                tz.addProperty("endSunTime", str(p, "endSunTime"));
                d.add("timeZoneConfig", tz);
                return new JsonObject();
            });
        }
        for (String m : new String[]{"device.time.TimeZoneQueryByDay", "device.time.TimeZoneQueryByWeek"}) {
            handle(m, (u, p) -> {
                JsonObject d = u.boundDevices.get(str(p, "deviceId"));
                if (d == null) {
                    throw new Failure(ERR_DEVICE_NOT_ADDED, "device not bound");
                }
                if (d.has("timeZoneConfig")) {
                    return d.getAsJsonObject("timeZoneConfig").deepCopy();
                }
                JsonObject tz = new JsonObject();
                tz.addProperty("mode", "day");
                tz.addProperty("timeZone", 0);
                tz.addProperty("areaIndex", "0");
                tz.addProperty("beginSunTime", "");
                tz.addProperty("endSunTime", "");
                return tz;
            });
        }
        handle("device.list.DeviceBasicListPageGet", (u, p) -> {
            long after = lng(p, "bindId");
            int limit = (int) lng(p, "limit");
            JsonArray out = new JsonArray();
            for (JsonObject d : u.boundDevices.values()) {
                if (after > 0 && lng(d, "bindId") <= after) {
                    continue;
                }
                if (limit > 0 && out.size() >= limit) {
                    break;
                }
                JsonObject b = new JsonObject();
                b.addProperty("bindId", lng(d, "bindId"));
                b.addProperty("deviceId", str(d, "deviceId"));
                JsonArray chans = new JsonArray();
                for (JsonElement e : d.getAsJsonArray("channels")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("channelId", str(e.getAsJsonObject(), "channelId"));
                    chans.add(c);
                }
                b.add("channels", chans);
                b.add("aplist", new JsonArray());
                out.add(b);
            }
            JsonObject data = new JsonObject();
            data.add("deviceList", out);
            return data;
        });
        handle("device.list.DeviceDetailsInfoGetByDeviceIds", (u, p) -> {
            JsonArray out = new JsonArray();
            JsonArray wanted = p.has("deviceList") && p.get("deviceList").isJsonArray() ? p.getAsJsonArray("deviceList") : new JsonArray();
            for (JsonElement e : wanted) {
                JsonObject d = u.boundDevices.get(str(e.getAsJsonObject(), "deviceId"));
                if (d != null) {
                    out.add(d.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("deviceList", out);
            return data;
        });
        handle("device.list.DeviceDetailsInfoGetByDeviceId", (u, p) -> {
            JsonObject d = u.boundDevices.get(str(p, "deviceId"));
            if (d == null) {
                throw new Failure(ERR_DEVICE_NOT_ADDED, "device not bound");
            }
            JsonArray out = new JsonArray();
            out.add(d.deepCopy());
            JsonObject data = new JsonObject();
            data.add("deviceList", out);
            return data;
        });
    }

    // ---------------------------------------------------------------- messages

    private void registerMessageApi() {
        handle("cloud.message.GetSystemMessageList", (u, p) -> page("messages", systemMessages,
                lng(p, "msgId"), -1, (int) lng(p, "count"), "msgId", new String[]{"msgId", "time", "title"}));
        handle("cloud.message.GetSystemMessageDetail", (u, p) -> copyOf(find(systemMessages, "msgId", lng(p, "msgId"))));
        handle("cloud.message.GetUserPushMessageList", (u, p) -> page("messages", u.pushMessages,
                lng(p, "msgId"), -1, (int) lng(p, "count"), "msgId", new String[]{"msgId", "time", "title"}));
        handle("cloud.message.GetUserPushMessageDetail", (u, p) -> copyOf(find(u.pushMessages, "msgId", lng(p, "msgId"))));
        handle("cloud.message.GetUserLatestMessage", (u, p) -> {
            JsonArray out = new JsonArray();
            JsonArray types = p.has("msgType") && p.get("msgType").isJsonArray() ? p.getAsJsonArray("msgType") : new JsonArray();
            for (JsonElement t : types) {
                String type = t.getAsString();
                List<JsonObject> source = new ArrayList<>();
                source.addAll(systemMessages);
                source.addAll(u.pushMessages);
                source.addAll(u.videoMessages);
                JsonObject latest = null;
                for (JsonObject m : source) {
                    if (type.equals(str(m, "msgType")) && (latest == null || lng(m, "msgId") > lng(latest, "msgId"))) {
                        latest = m;
                    }
                }
                if (latest != null) {
                    JsonObject m = new JsonObject();
                    m.addProperty("msgId", lng(latest, "msgId"));
                    m.addProperty("msgType", type);
                    m.addProperty("time", str(latest, "time"));
                    m.addProperty("title", str(latest, "title"));
                    out.add(m);
                }
            }
            JsonObject d = new JsonObject();
            d.add("messages", out);
            return d;
        });
        handle("cloud.message.GetVideoMessageList", (u, p) -> page("messages",
                filter(u.videoMessages, "deviceId", str(p, "deviceId"), "channelId", str(p, "channelId")),
                lng(p, "msgId"), -1, (int) lng(p, "count"), "msgId", null));
        handle("cloud.message.DeleteVideoMessage", (u, p) -> {
            removeIds(u.videoMessages, "msgId", longs(p, "msgIds"));
            return new JsonObject();
        });
        handle("cloud.message.GetDeviceAlarmMessage", (u, p) -> {
            List<JsonObject> alarms = inTime(filter(deviceAlarms, "deviceId", str(p, "deviceId"), "channelId",
                    str(p, "channelId")), str(p, "beginTime"), str(p, "endTime"));
            JsonObject d = page("alarms", alarms, lng(p, "beginAlarmId"), lng(p, "endAlarmId"), (int) lng(p, "count"), "alarmId", null);
            d.addProperty("name", str(p, "deviceId") + "/" + str(p, "channelId"));
            return d;
        });
        handle("cloud.message.GetDeviceAlarmMessageByAlarmId", (u, p) -> {
            JsonObject d = new JsonObject();
            d.add("alarm", copyOf(find(deviceAlarms, "alarmId", lng(p, "alarmId"))));
            return d;
        });
        handle("cloud.message.GetApAlarmMessage", (u, p) -> {
            List<JsonObject> alarms = inTime(filter(apAlarms, "deviceId", str(p, "deviceId"), "apId", str(p, "apId")),
                    str(p, "beginTime"), str(p, "endTime"));
            JsonObject d = page("alarms", alarms, lng(p, "beginAlarmId"), lng(p, "endAlarmId"), (int) lng(p, "count"), "alarmId", null);
            d.addProperty("name", str(p, "apId"));
            d.addProperty("apType", alarms.isEmpty() ? "" : str(alarms.get(0), "apType"));
            return d;
        });
        handle("cloud.message.GetDeviceLatestAlarmMessage", (u, p) -> {
            JsonArray out = new JsonArray();
            JsonArray list = p.has("deviceList") && p.get("deviceList").isJsonArray() ? p.getAsJsonArray("deviceList") : new JsonArray();
            for (JsonElement e : list) {
                JsonObject dev = e.getAsJsonObject();
                String deviceId = str(dev, "deviceId");
                JsonObject entry = new JsonObject();
                entry.addProperty("deviceId", deviceId);
                JsonArray chn = new JsonArray();
                for (String channelId : strings(dev, "channelIds")) {
                    JsonObject latest = latest(filter(deviceAlarms, "deviceId", deviceId, "channelId", channelId));
                    if (latest != null) {
                        chn.add(latest.deepCopy());
                    }
                }
                JsonArray ap = new JsonArray();
                for (String apId : strings(dev, "apIds")) {
                    JsonObject latest = latest(filter(apAlarms, "deviceId", deviceId, "apId", apId));
                    if (latest != null) {
                        ap.add(latest.deepCopy());
                    }
                }
                entry.add("chnAlarms", chn);
                entry.add("apAlarms", ap);
                out.add(entry);
            }
            JsonObject d = new JsonObject();
            d.add("alarmList", out);
            return d;
        });
        handle("cloud.message.DeleteDeviceAlarmMessage", (u, p) -> {
            removeIds(filter(deviceAlarms, "deviceId", str(p, "deviceId"), "channelId", str(p, "channelId")),
                    deviceAlarms, "alarmId", longs(p, "alarmIds"));
            return new JsonObject();
        });
        handle("cloud.message.DeleteDeviceAlarmMessageByTime", (u, p) -> {
            deviceAlarms.removeAll(inTime(filter(deviceAlarms, "deviceId", str(p, "deviceId"), "channelId",
                    str(p, "channelId")), str(p, "beginTime"), str(p, "endTime")));
            return new JsonObject();
        });
        handle("cloud.message.DeleteApAlarmMessage", (u, p) -> {
            removeIds(filter(apAlarms, "deviceId", str(p, "deviceId"), "apId", str(p, "apId")),
                    apAlarms, "alarmId", longs(p, "alarmIds"));
            return new JsonObject();
        });
        handle("cloud.message.DeleteApAlarmMessageByTime", (u, p) -> {
            apAlarms.removeAll(inTime(filter(apAlarms, "deviceId", str(p, "deviceId"), "apId", str(p, "apId")),
                    str(p, "beginTime"), str(p, "endTime")));
            return new JsonObject();
        });
        handle("cloud.message.GetApLinkageMessage", (u, p) -> {
            JsonObject ap = find(apAlarms, "alarmId", lng(p, "alarmId"));
            JsonArray out = new JsonArray();
            if (ap != null && ap.get("hasLinkage").getAsBoolean()) {
                // the channel alarms of the same device within a minute of the accessory alarm
                long t = parseTime(str(ap, "time"));
                for (JsonObject a : deviceAlarms) {
                    if (str(a, "deviceId").equals(str(ap, "deviceId")) && Math.abs(parseTime(str(a, "time")) - t) <= 60000) {
                        JsonObject linked = a.deepCopy();
                        JsonArray pics = a.getAsJsonArray("picUrl");
                        linked.addProperty("picUrl", pics.size() == 0 ? "" : pics.get(0).getAsString());
                        out.add(linked);
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.add("alarms", out);
            return d;
        });
    }

    // ---------------------------------------------------------------- records

    private void registerRecordApi() {
        handle("cloud.record.QueryCloudRecords", (u, p) -> {
            List<JsonObject> records = filter(cloudRecords, "deviceId", str(p, "deviceId"), "channelId", str(p, "channelId"));
            records = recordsOfType(records, str(p, "type"));
            records = overlapping(records, "localBeginTime", "localEndTime", str(p, "localBeginTime"), str(p, "localEndTime"));
            Collections.sort(records, (a, b) -> Long.compare(parseTime(str(a, "localBeginTime")), parseTime(str(b, "localBeginTime"))));
            long after = lng(p, "recordId");
            int count = (int) lng(p, "count");
            JsonArray out = new JsonArray();
            boolean started = after <= 0;
            for (JsonObject r : records) {
                if (!started) {
                    started = lng(r, "recordId") == after;
                    continue;
                }
                if (count > 0 && out.size() >= count) {
                    break;
                }
                out.add(r.deepCopy());
            }
            JsonObject d = new JsonObject();
            d.add("records", out);
            return d;
        });
        handle("cloud.record.QueryCloudRecordBitmap", (u, p) -> bitmap(recordsOfType(filter(cloudRecords, "deviceId",
                str(p, "deviceId"), "channelId", str(p, "channelId")), str(p, "type")), "localBeginTime",
                (int) lng(p, "year"), (int) lng(p, "month")));
        handle("cloud.record.DeleteCloudRecordByRecordIds", (u, p) -> {
            List<JsonObject> gone = new ArrayList<>();
            JsonArray ids = p.has("records") && p.get("records").isJsonArray() ? p.getAsJsonArray("records") : new JsonArray();
            for (JsonElement e : ids) {
                String id = str(e.getAsJsonObject(), "recordId");
                for (JsonObject r : filter(cloudRecords, "deviceId", str(p, "deviceId"), "channelId", str(p, "channelId"))) {
                    if (str(r, "recordId").equals(id)) {
                        gone.add(r);
                    }
                }
            }
            cloudRecords.removeAll(gone);
            JsonObject d = new JsonObject();
            d.addProperty("count", gone.size());
            return d;
        });
        handle("cloud.record.DeleteCloudRecordByTime", (u, p) -> {
            List<JsonObject> gone = overlapping(recordsOfType(filter(cloudRecords, "deviceId", str(p, "deviceId"),
                    "channelId", str(p, "channelId")), str(p, "type")), "localBeginTime", "localEndTime",
                    str(p, "localBeginTime"), str(p, "localEndTime"));
            cloudRecords.removeAll(gone);
            JsonObject d = new JsonObject();
            d.addProperty("count", gone.size());
            return d;
        });
        handle("cloud.record.DeleteCloudRecordByDeviceId", (u, p) -> {
            cloudRecords.removeAll(filter(cloudRecords, "deviceId", str(p, "deviceId"), "channelId", str(p, "channelId")));
            return new JsonObject();
        });
        handle("cloud.record.GenerateRecordUrlById", (u, p) -> {
            JsonObject record = null;
            for (JsonObject r : filter(cloudRecords, "deviceId", str(p, "deviceId"), null, null)) {
                if (lng(r, "recordId") == lng(p, "recordId")) {
                    record = r;
                }
            }
            if (record == null) {
                throw new Failure(ERR_PARAMS, "no such record");
            }
            JsonObject d = new JsonObject();
            d.addProperty("url", getUrl() + str(record, "recordPath"));
            d.addProperty("token", token());
            return d;
        });
        handle("things.record.GetLocalRecords", (u, p) -> {
            List<JsonObject> records = filter(localRecords, "deviceId", str(p, "deviceId"), "channelId", str(p, "channelId"));
            String type = str(p, "type");
            if (type.length() > 0 && !"all".equals(type)) {
                records = filter(records, "type", type, null, null);
            }
            records = overlapping(records, "beginTime", "endTime", str(p, "beginTime"), str(p, "endTime"));
            Collections.sort(records, (a, b) -> Long.compare(parseTime(str(a, "beginTime")), parseTime(str(b, "beginTime"))));
            int start = Math.max(0, (int) lng(p, "start"));
            int limit = (int) lng(p, "limit");
            JsonArray out = new JsonArray();
            for (int i = start; i < records.size() && (limit <= 0 || out.size() < limit); i++) {
                out.add(records.get(i).deepCopy());
            }
            JsonObject d = new JsonObject();
            d.add("records", out);
            return d;
        });
        handle("things.record.GetLocalRecordBitmap", (u, p) -> {
            List<JsonObject> records = filter(localRecords, "deviceId", str(p, "deviceId"), "channelId", str(p, "channelId"));
            return bitmap(records, "beginTime", (int) lng(p, "year"), (int) lng(p, "month"));
        });
    }

    private static List<JsonObject> recordsOfType(List<JsonObject> records, String type) {
        if (type == null || type.length() == 0 || "all".equalsIgnoreCase(type)) {
            return records;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records) {
            if (type.equalsIgnoreCase(str(r, "type"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** One character per day of month: '1' where a record begins on that day. */
    private static JsonObject bitmap(List<JsonObject> records, String beginKey, int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Math.max(0, month - 1), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        char[] flags = new char[days];
        java.util.Arrays.fill(flags, '0');
        for (JsonObject r : records) {
            long t = parseTime(str(r, beginKey));
            Calendar rc = Calendar.getInstance();
            rc.setTimeInMillis(t);
            if (rc.get(Calendar.YEAR) == year && rc.get(Calendar.MONTH) + 1 == month) {
                flags[rc.get(Calendar.DAY_OF_MONTH) - 1] = '1';
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("bitmap", new String(flags));
        return d;
    }

    // ---------------------------------------------------------------- web pages

    /** Page keys handed out by GetH5Pages: key -> user id. */
    private final Map<String, String> pageKeys = new HashMap<>();

    private String pageKey(User u) {
        for (Map.Entry<String, String> e : pageKeys.entrySet()) {
            if (e.getValue().equals(u.userId)) {
                return e.getKey();
            }
        }
        byte[] b = new byte[12];
        random.nextBytes(b);
        String key = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        pageKeys.put(key, u.userId);
        return key;
    }

    /** GET /avatar/<userId>: the account's avatar picture as stored, 404 without one. */
    private void serveAvatar(HttpExchange exchange, String userId) throws IOException {
        byte[] image;
        synchronized (lock) {
            User user = byUserId(userId);
            image = user == null ? null : user.avatar;
        }
        if (image == null) {
            send(exchange, 404, "{\"error\":\"no avatar\"}");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    /**
     * The device password-reset service (CloudBussiness.getResetUrl): a POST of {"qrCode": text of
     * the device's reset QR code, "productType": app edition}. The code is taken when it names
     * (as one of its fields) the serial of a device the cloud knows; the security code then goes to
     * the device's owner. Answers {"code": 1, "msg": ..} when taken, another code with the reason
     * when not.
     */
    private void serveReset(HttpExchange exchange) throws IOException {
        JsonObject body = postBody(exchange);
        if (body == null) {
            return;
        }
        String qrCode = str(body, "qrCode").trim();
        JsonObject answer = new JsonObject();
        synchronized (lock) {
            String deviceId = null;
            for (String field : qrCode.split("[^A-Za-z0-9]+")) {
                if (field.length() > 0 && knownDevice(field)) {
                    deviceId = field;
                    break;
                }
            }
            if (qrCode.length() == 0) {
                answer.addProperty("code", ERR_PARAMS);
                answer.addProperty("msg", "qrCode missing");
            } else if (deviceId == null) {
                answer.addProperty("code", ERR_DEVICE_NOT_EXIST);
                answer.addProperty("msg", "device does not exist");
            } else {
                JsonObject request = new JsonObject();
                request.addProperty("deviceId", deviceId);
                request.addProperty("qrCode", qrCode);
                request.addProperty("productType", str(body, "productType"));
                request.addProperty("securityCode", String.format("%06d", random.nextInt(1000000)));
                resetRequests.add(request);
                answer.addProperty("code", 1);
                answer.addProperty("msg", "security code sent");
            }
        }
        send(exchange, 200, answer.toString());
    }

    /** A device registered with the cloud or in an account's device list (by id or serial). */
    private boolean knownDevice(String deviceId) {
        if (cloudDevices.containsKey(deviceId)) {
            return true;
        }
        for (User user : users) {
            for (JsonObject d : user.devices.values()) {
                if (deviceId.equals(str(d, "did")) || deviceId.equals(str(d, "deviceSerialNumber"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Password resets taken, oldest first: deviceId, qrCode, productType and the securityCode sent. */
    public List<JsonObject> resetRequests() {
        synchronized (lock) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject o : resetRequests) {
                copy.add(o.deepCopy());
            }
            return copy;
        }
    }

    /** GET /h5/loginRecord?key=..: the user's sign-ins as a plain HTML table, newest first. */
    private void serveH5(HttpExchange exchange, String page, String query) throws IOException {
        String key = "";
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("key=")) {
                    key = part.substring(4);
                }
            }
        }
        StringBuilder html = new StringBuilder();
        synchronized (lock) {
            String userId = pageKeys.get(key);
            User u = null;
            for (User candidate : users) {
                if (candidate.userId.equals(userId)) {
                    u = candidate;
                }
            }
            if (!"loginRecord".equals(page) || u == null) {
                byte[] out = "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(404, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
                return;
            }
            html.append("<html><head><title>Login record</title></head><body><h3>Login record</h3><table>");
            html.append("<tr><th>Time</th><th>Time zone offset</th></tr>");
            for (int i = u.logins.size() - 1; i >= 0; i--) {
                JsonObject l = u.logins.get(i);
                html.append("<tr><td>").append(str(l, "time")).append("</td><td>")
                        .append(str(l, "timezoneOffset")).append("</td></tr>");
            }
            html.append("</table></body></html>");
        }
        byte[] out = html.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- helpers

    private void handle(String method, Handler handler) {
        handlers.put(method, (u, p) -> {
            if (u == null) {
                throw new Failure(ERR_AUTH, "not signed in");
            }
            return handler.handle(u, p);
        });
    }

    private void open(String method, Handler handler) {
        handlers.put(method, handler);
        anonymous.put(method, Boolean.TRUE);
    }

    private User byName(String name) {
        String n = norm(name);
        if (n.length() == 0) {
            return null;
        }
        for (User u : users) {
            if (n.equals(norm(u.phone)) || n.equals(norm(u.email))) {
                return u;
            }
        }
        return null;
    }

    private User byUserId(String userId) {
        for (User u : users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private User need(String account) {
        User u = byName(account);
        if (u == null) {
            throw new IllegalArgumentException("no account " + account);
        }
        return u;
    }

    private static void setName(User user, String type, String account) {
        if ("phone".equals(type)) {
            user.phone = account == null ? "" : account;
        } else {
            user.email = account == null ? "" : account;
        }
    }

    private static String norm(String account) {
        return account == null ? "" : account.trim().toLowerCase(Locale.US);
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format(Locale.US, "%02x", x));
        }
        return s.toString();
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String key) {
        String s = str(o, key);
        if (s.length() == 0) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Long> longs(JsonObject o, String key) {
        List<Long> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsLong());
            }
        }
        return out;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** Items whose key1 equals value1 and key2 equals value2 (a null or empty value matches all). */
    private static List<JsonObject> filter(List<JsonObject> items, String key1, String value1, String key2, String value2) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if ((value1 == null || value1.length() == 0 || value1.equals(str(o, key1)))
                    && (value2 == null || value2.length() == 0 || value2.equals(str(o, key2)))) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> inTime(List<JsonObject> items, String begin, String end) {
        long b = begin.length() == 0 ? Long.MIN_VALUE : parseTime(begin);
        long e = end.length() == 0 ? Long.MAX_VALUE : parseTime(end);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            long t = parseTime(str(o, "time"));
            if (t >= b && t <= e) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> overlapping(List<JsonObject> items, String beginKey, String endKey, String begin, String end) {
        long b = begin.length() == 0 ? Long.MIN_VALUE : parseTime(begin);
        long e = end.length() == 0 ? Long.MAX_VALUE : parseTime(end);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (parseTime(str(o, beginKey)) <= e && parseTime(str(o, endKey)) >= b) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Newest first (by idKey): items with id below before (when > 0) and above after (when > 0),
     * at most count (all when count <= 0), copied with only the given fields (all when null).
     */
    private static JsonObject page(String listName, List<JsonObject> items, long before, long after, int count,
            String idKey, String[] fields) {
        List<JsonObject> sorted = new ArrayList<>(items);
        Collections.sort(sorted, (a, b) -> Long.compare(lng(b, idKey), lng(a, idKey)));
        JsonArray out = new JsonArray();
        for (JsonObject o : sorted) {
            long id = lng(o, idKey);
            if ((before > 0 && id >= before) || (after > 0 && id <= after)) {
                continue;
            }
            if (count > 0 && out.size() >= count) {
                break;
            }
            if (fields == null) {
                out.add(o.deepCopy());
            } else {
                JsonObject c = new JsonObject();
                for (String f : fields) {
                    if (o.has(f)) {
                        c.add(f, o.get(f).deepCopy());
                    }
                }
                out.add(c);
            }
        }
        JsonObject d = new JsonObject();
        d.add(listName, out);
        return d;
    }

    private static JsonObject find(List<JsonObject> items, String idKey, long id) throws Failure {
        for (JsonObject o : items) {
            if (lng(o, idKey) == id) {
                return o;
            }
        }
        throw new Failure(ERR_PARAMS, "no such message");
    }

    private static JsonObject latest(List<JsonObject> items) {
        JsonObject best = null;
        for (JsonObject o : items) {
            if (best == null || lng(o, "alarmId") > lng(best, "alarmId")) {
                best = o;
            }
        }
        return best;
    }

    private static JsonObject copyOf(JsonObject o) {
        return o.deepCopy();
    }

    private static void removeIds(List<JsonObject> items, String idKey, List<Long> ids) {
        removeIds(items, items, idKey, ids);
    }

    private static void removeIds(List<JsonObject> candidates, List<JsonObject> from, String idKey, List<Long> ids) {
        for (Iterator<JsonObject> it = new ArrayList<>(candidates).iterator(); it.hasNext(); ) {
            JsonObject o = it.next();
            if (ids.contains(lng(o, idKey))) {
                from.remove(o);
            }
        }
    }

    static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new java.util.Date(millis));
    }

    static long parseTime(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(text.trim().replace('T', ' ')).getTime();
        } catch (ParseException e) {
            try {
                long v = Long.parseLong(text.trim());
                return v < 100000000000L ? v * 1000L : v;
            } catch (NumberFormatException n) {
                return 0;
            }
        }
    }

    static String md5Hex(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder s = new StringBuilder();
            for (byte b : d) {
                s.append(String.format(Locale.US, "%02x", b));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
