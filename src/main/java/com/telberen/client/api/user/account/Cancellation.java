/*
 * Sends user.account.Cancellation: build() serializes type, account and validCode with Gson for
 * buildSaasApi, and the Response from createResponse() reads two flags back into ResponseData.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 注销帐号: deletes the signed-in account after checking the valid code; tells whether it still had devices.
 */
public class Cancellation extends SaasApiRequest {
	public static class RequestData {
        public String type;
        public String account;
        public String validCode;
	}

	public static class ResponseData {
        /**
         * These are primitives, so a key missing from the reply reads as false and cannot be told
         * apart from a false the server sent.
         */
        public boolean bHaveBindDev;
        public boolean bOpenUser;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("user.account.Cancellation", requestData, "1000009");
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
        	// Only JsonParseException is caught; a null jData throws NullPointerException out of
        	// parseData.
        	try {
				// A parse error is printed and leaves data null.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
