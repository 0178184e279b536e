/*
 * Sends a third-party type and authCode as "user.account.ThirdAccountAuth" through buildSaasApi
 * and reads username, token and sessionId back into Response.data. Set data before build, since
 * build serialises it once.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 第三方登录: signs in with a third-party account's auth code.
 */
public class ThirdAccountAuth extends SaasApiRequest {
	public static class RequestData {
        public String type;
        public String authCode;
	}

	public static class ResponseData {
        public String username;
        /**
         * These three fields are filled only from matching keys in the reply; a key the reply
         * lacks leaves its field null, and a parse failure leaves data itself null.
         */
        public String token;
        public String sessionId;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("user.account.ThirdAccountAuth", requestData, "1000012");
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
