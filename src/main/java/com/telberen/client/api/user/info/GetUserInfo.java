/*
 * Asks "user.info.GetUserInfo" for the profile with a body of just {"_nouse":0} and maps the reply
 * onto ResponseData. It has the same profile fields as Login's reply except entryUrl, and each is
 * null when the reply lacks its key.
 */
package com.telberen.client.api.user.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取用户信息: the signed-in account's profile.
 */
public class GetUserInfo extends SaasApiRequest {
	public static class RequestData {
        /**
         * Gson writes int fields even at 0, so this placeholder keeps the body a non-empty object.
         */
        public int _nouse;
	}

	public static class ResponseData {
        public String userId;
        public String phone;
        public String email;
        public String nickname;
        public String country;
        public String avatarUrl;
        public String avatarMD5;
        public static class ThirdAccountsElement {
            public String type;
            public String nickname;
        }
        /**
         * Starts as an empty list, so a reply without thirdAccounts still gives a list that can be
         * iterated.
         */
        public java.util.List<ThirdAccountsElement> thirdAccounts = new java.util.ArrayList<ThirdAccountsElement>();
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("user.info.GetUserInfo", requestData, "1000020");
	}

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
    	public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
        	Gson gson = new Gson();
        	try {
				// A parse error is printed and leaves data null.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
