package com.telberen.client;

/**
 * Process-wide settings of the Telberen REST client: the app's client id and secret, project, API
 * version, push id, the user-agent information and the optional CA file for HTTPS. Every request
 * built after a change carries the new values in its "system" block.
 */
public class TelberenClientEnvironment {

    private static String client = "";
    private static String clientSecret = "";
    private static String clientPushId = "";
    private static String project = "";
    private static String apiVersion = "1.0";
    private static String clientVersion = "";
    private static String clientUaInfo = "";
    private static int caSwitch = 0;
    private static String caPath = "";

    public static synchronized void setClient(String clientId, String secret) {
        client = clientId == null ? "" : clientId;
        clientSecret = secret == null ? "" : secret;
    }

    public static synchronized String getClient() {
        return client;
    }

    public static synchronized String getClientSecret() {
        return clientSecret;
    }

    public static synchronized void setClientPushId(String pushId) {
        clientPushId = pushId == null ? "" : pushId;
    }

    public static synchronized String getClientPushId() {
        return clientPushId;
    }

    public static synchronized void setProject(String projectName) {
        project = projectName == null ? "" : projectName;
    }

    public static synchronized String getProject() {
        return project;
    }

    public static synchronized void setApiVersion(String version) {
        apiVersion = version == null ? "" : version;
    }

    public static synchronized String getApiVersion() {
        return apiVersion;
    }

    public static synchronized void setClientVersion(String version) {
        clientVersion = version == null ? "" : version;
    }

    public static synchronized String getClientVersion() {
        return clientVersion;
    }

    /**
     * Joins the user-agent parts into one "key=value" list separated by ';' (empty parts are kept
     * so that the server sees every key).
     */
    public static synchronized void setClientUaInfo(String clientType, String clientVersion,
            String clientOS, String clientOSVersion, String terminalBrand, String terminalModel,
            String appName, String appLine, String appChannel, String language) {
        StringBuilder ua = new StringBuilder();
        append(ua, "clientType", clientType);
        append(ua, "clientVersion", clientVersion);
        append(ua, "clientOS", clientOS);
        append(ua, "clientOSVersion", clientOSVersion);
        append(ua, "terminalBrand", terminalBrand);
        append(ua, "terminalModel", terminalModel);
        append(ua, "appName", appName);
        append(ua, "appLine", appLine);
        append(ua, "appChannel", appChannel);
        append(ua, "language", language);
        clientUaInfo = ua.toString();
    }

    private static void append(StringBuilder ua, String key, String value) {
        if (ua.length() > 0) {
            ua.append(';');
        }
        ua.append(key).append('=').append(value == null ? "" : value);
    }

    public static synchronized String getClientUaInfo() {
        return clientUaInfo;
    }

    /**
     * caSwitch > 0 makes the HTTPS trust manager check the server chain, against the file at
     * caPath when one is set, else against the bundled roots; 0 leaves the check to the platform's
     * trusted roots.
     */
    public static synchronized void setCa(int caSwitchValue, String caFilePath) {
        caSwitch = caSwitchValue;
        caPath = caFilePath == null ? "" : caFilePath;
    }

    public static synchronized int getCaSwitch() {
        return caSwitch;
    }

    public static synchronized String getCaPath() {
        return caPath;
    }
}
