package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * A request of the SaaS API: POST {host}/openapi/{method} with the JSON envelope
 * <pre>
 * {"id":"<api id>","method":"<method>","params":{..},
 *  "system":{"ver":..,"appId":..,"project":..,"clientVersion":..,"pushId":..,"ua":..,
 *            "time":<seconds>,"nonce":..,"username":..,"sign":..}}
 * </pre>
 * username and sign are present only when the client is signed in: sign is the lower-case hex MD5
 * of "method:time:nonce:key", key being the account's password or token.
 */
public abstract class SaasApiRequest extends TelberenRequest {

    public static final String PATH_PREFIX = "/openapi/";

    private JSONObject params = new JSONObject();
    private String id = "";

    /**
     * Sets up the call of method with the given JSON parameters; apiId is the number of the API
     * that the server files the call under. False when jsonParams is not a JSON object.
     */
    protected boolean buildSaasApi(String method, String jsonParams, String apiId) {
        if (method == null || method.length() == 0) {
            return false;
        }
        try {
            params = jsonParams == null || jsonParams.length() == 0 ? new JSONObject() : new JSONObject(jsonParams);
        } catch (JSONException e) {
            return false;
        }
        id = apiId == null ? "" : apiId;
        setApiMethod(method);
        setMethod("POST");
        setUri(PATH_PREFIX + method);
        setContentType(CONTENT_TYPE_JSON);
        setBody(envelope(null, null).toString());
        return true;
    }

    @Override
    protected void sign(String username, String key) {
        setBody(envelope(username, key).toString());
    }

    protected String getId() {
        return id;
    }

    protected JSONObject envelope(String username, String key) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
            body.put("method", getApiMethod());
            body.put("params", params);
            body.put("system", system(getApiMethod(), username, key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    static JSONObject system(String method, String username, String key) {
        JSONObject system = new JSONObject();
        try {
            long time = System.currentTimeMillis() / 1000;
            String nonce = UUID.randomUUID().toString().replace("-", "");
            system.put("ver", TelberenClientEnvironment.getApiVersion());
            system.put("appId", TelberenClientEnvironment.getClient());
            system.put("project", TelberenClientEnvironment.getProject());
            system.put("clientVersion", TelberenClientEnvironment.getClientVersion());
            system.put("pushId", TelberenClientEnvironment.getClientPushId());
            system.put("ua", TelberenClientEnvironment.getClientUaInfo());
            system.put("time", time);
            system.put("nonce", nonce);
            if (username != null && username.length() > 0) {
                system.put("username", username);
                system.put("sign", md5Hex(method + ":" + time + ":" + nonce + ":" + (key == null ? "" : key)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return system;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String md5Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
