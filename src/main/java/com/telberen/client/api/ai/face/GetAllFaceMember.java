/*
 * Lists all face members. The request has no real parameters, but build still serializes
 * RequestData, whose int placeholder makes the body {"_nouse":0}. Gson binds the reply's members
 * array into MembersElement entries. Each entry carries a download URL, a name, an id and a list
 * of repository type numbers.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取全部人员
 */
public class GetAllFaceMember extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("ai.face.GetAllFaceMember", new Gson().toJson(data),
                "997405");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {
        /**
         * Starts empty, so a reply without a members key yields an empty list rather than null.
         */
        public List<MembersElement> members = new ArrayList<MembersElement>();

        public static class MembersElement {
            public String downloadUrl;
            public String name;
            public String id;
            public List<Integer> repositoryTypeList = new ArrayList<Integer>();
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // On malformed JSON the exception is printed and data stays null.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
