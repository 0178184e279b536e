package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取令牌: issues a token for the signed-in account; failNum is set when the token is refused.
 */
public class GetToken extends SaasApiRequest {
	public static class RequestData {
        public int _nouse;
	}

	public static class ResponseData {
        public String username;
        public String sessionId;
        public String token;
        public String failNum;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("user.account.GetToken", requestData, "1000003");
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
