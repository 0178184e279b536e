/*
 * Renames a face member. build serializes id and name with Gson into JSON for buildSaasApi and
 * returns its boolean. The reply's result string is bound into ResponseData.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 修改人员
 */
public class ModifyFaceMember extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("ai.face.ModifyFaceMember", new Gson().toJson(data),
                "997405");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String id;
        /**
         * A null name is dropped from the JSON by Gson, so only the id would be sent.
         */
        public String name;
    }

    public static class ResponseData {
        public String result;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // Parse errors are printed, not thrown; data then remains null.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
