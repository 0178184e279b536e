/*
 * Holds the OEM settings as trimmed strings keyed by tag, plus one P2PInfo that the parser fills
 * in place. The boolean getters run Boolean.parseBoolean on the stored text, so only a
 * case-insensitive "true" reads as true, and a missing or empty tag reads as false. The string
 * getters return the trimmed text as stored, including flags such as HttpsEnable that are kept as
 * strings.
 */
package com.cloud.nosaas.oem;

import java.util.HashMap;
import java.util.Map;

/**
 * The OEM settings of this build, filled by {@link ConfigParser} from the config XML that the app
 * ships. Each value is kept under its tag name; a tag that the file lacks reads as an empty string.
 */
public class OEMMoudle {
    private static OEMMoudle instance;

    private final Map<String, String> values = new HashMap<>();
    private final P2PInfo p2pInfo = new P2PInfo();

    /**
     * Creates the single shared instance on first use; the method lock keeps two first callers
     * from each creating one.
     */
    public static synchronized OEMMoudle instance() {
        if (instance == null) {
            instance = new OEMMoudle();
        }
        return instance;
    }

    public void setValue(String tag, String value) {
        // A null value is kept as an empty string and other values are trimmed; a later setValue
        // for the same tag replaces the earlier value.
        values.put(tag, value == null ? "" : value.trim());
    }

    private String value(String tag) {
        String value = values.get(tag);
        return value == null ? "" : value;
    }

    /**
     * Returns the same P2PInfo object on every call, so ConfigParser's setters change it in place.
     */
    public P2PInfo getP2pInfo() {
        return p2pInfo;
    }

    public boolean isNeedCloudAccount() {
        // For example, a stored "TRUE" gives true, while "1" or "yes" gives false.
        return Boolean.parseBoolean(value("NeedCloudAccount"));
    }

    public boolean isNeedSynchronize() {
        return Boolean.parseBoolean(value("NeedSynchronize"));
    }

    public boolean isEnableDoorAlarm() {
        return Boolean.parseBoolean(value("EnableDoorAlarm"));
    }

    public String getSenderID() {
        return value("SenderID");
    }

    public String getApiKey() {
        return value("ApiKey");
    }

    public String getClientId() {
        return value("ClientId");
    }

    public String getDefaultChnName() {
        return value("DefaultChnName");
    }

    public String getTokenSvrAddr() {
        return value("TokenSvrAddr");
    }

    public String getTokenSvrAddrPortHttp() {
        return value("TokenSvrAddrPortHttp");
    }

    public String getTokenSvrAddrPortHttps() {
        return value("TokenSvrAddrPortHttps");
    }

    public String getHttpsEnable() {
        return value("HttpsEnable");
    }

    public String getIsOSVersion() {
        return value("IsOSVersion");
    }

    public String getIsIdentifier() {
        return value("IsIdentifier");
    }

    public String getIdentifier() {
        return value("Identifier");
    }

    public String getIOSPushServer() {
        return value("IOSPushServer");
    }

    public String getIOSPushPort() {
        return value("IOSPushPort");
    }

    public String getAndroidPushServer() {
        return value("AndroidPushServer");
    }

    public String getAndroidPushPort() {
        return value("AndroidPushPort");
    }
}
