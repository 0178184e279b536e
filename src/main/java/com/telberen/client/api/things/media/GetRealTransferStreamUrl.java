/*
 * Requests a resource for a device channel under "things.media.GetRealTransferStreamUrl". build()
 * serializes stream and limit fields plus owner information with Gson and passes them to
 * buildSaasApi. parseData returns a single resource String.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("checkstyle:TypeName")
public class GetRealTransferStreamUrl extends SaasApiRequest {
    // post参数
    public RequestData data;
    public GetRealTransferStreamUrl() {
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        // The third argument here is "1006731", unlike the "994701" used by the other media calls
        // in this package.
        return this.buildSaasApi("things.media.GetRealTransferStreamUrl", json, "1006731");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetRealTransferStreamUrl.Response();
    }

    @SuppressWarnings("checkstyle:MemberName")
    public static class RequestData {
        public String deviceId;
        public String type;
        public String channelId;
        public String streamId;
        /**
         * timeLimit and videoLimit are primitives and are always sent, as false and 0 when unset.
         * The String fields are dropped when null.
         */
        public boolean timeLimit;
        public int videoLimit;
        public String windowNum;
        public String duration;
        public String encrypt;
        public String owner;
        public String ownerType;
    }

    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        /**
         * Null if the reply lacks a resource key.
         */
        public String resource;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null.
                this.data = gson.fromJson(object.toString(), ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
