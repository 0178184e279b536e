/*
 * Creates a face member repository entry from a name, a repository type and a face picture. build
 * serializes the nested request with Gson for buildSaasApi. The reply's result and id strings are
 * bound into ResponseData.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CreateMemberRepository extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("ai.face.CreateMemberRepository", new Gson().toJson(data),
                "1005017");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String name;
        /**
         * An int, so it is always sent, as 0 when never set.
         */
        public int repositoryType;
        /**
         * Pre-created so callers can set facePicture.url and region directly; if both stay null,
         * Gson still sends facePicture as an empty object.
         */
        public FacePicture facePicture = new FacePicture();

        public static class FacePicture {
            public String url;
            public String region;
        }
    }

    public static class ResponseData {
        public String result;
        public String id;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
