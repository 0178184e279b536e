/*
 * Reads fields from a JSON message payload whose key names and value types depend on the app type.
 * A Builder parses the raw text into a JSONObject and hands it to the private constructor, so
 * malformed text fails in the Builder and bad field values fail in the getters. Each getter
 * rejects a null object, then picks the key and conversion for the current format: string-encoded
 * values are parsed in the type 1 format, and native JSON values are read with opt defaults
 * otherwise.
 */
package com.mm.android.messagemodule.action;

import com.mm.android.app.ProviderFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

    /**
     * Non-null whenever the parser comes from Builder, which throws before constructing on null or
     * malformed text.
     */
    private JSONObject json;
    // App type 1 delivers string-encoded fields with different key names
    private boolean newFormat = ProviderFactory.getAppProvider().getAppType() == 1;

    private MessageParser(JSONObject json) {
        this.json = json;
    }

    public String getId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("id");
    }

    public String getMsgType() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgType");
    }

    public String getDeviceId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("did");
    }

    public String getChannelId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("cid");
    }

    /**
     * In the type 1 format the id is a required string under messageID, so a missing key throws
     * JSONException and non-numeric text throws NumberFormatException; in the other format a
     * missing id yields 0.
     */
    public long getMessageId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return newFormat ? Long.valueOf(json.getString("messageID")) : json.optLong("id");
    }

    /**
     * Converts seconds to milliseconds in both formats, so a time of 12 gives 12000; the other
     * format yields 0 when the key is missing.
     */
    public long getTime() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return newFormat ? Long.valueOf(json.getString("time")) * 1000 : json.optLong("time") * 1000;
    }

    public String getDeviceName() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return newFormat ? json.optString("dname") : json.optString("cname");
    }

    /**
     * In the type 1 format only the text true, in any letter case, gives true; any other text or a
     * missing key gives false.
     */
    public boolean isLinkage() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return newFormat ? Boolean.valueOf(json.optString("linkage")) : json.optBoolean("linkage");
    }

    public String getApType() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return newFormat ? json.optString("apType") : json.optString("aptype");
    }

    public String getRemark() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("remark");
    }

    /**
     * Checks only that the app-type and linkage keys are present, not their values, using the key
     * spelling of the current format.
     */
    public boolean hasRequiredFields() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return newFormat ?
                json.has("apType") && json.has("linkage") : json.has("aptype") && json.has("linkage");
    }

    public static class Builder {

        private JSONObject json;

        /**
         * Throws JSONException for null input or for text that is not a JSON object.
         */
        public Builder(String data) throws JSONException {
            if (data == null) {
                throw new JSONException("input is null");
            }
            json = new JSONObject(data);
        }

        public MessageParser build() {
            return new MessageParser(json);
        }
    }
}
