package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 更换邮箱或手机: moves the signed-in account from the old phone or email (proved by accessToken) to the new one (proved by newValidCode).
 */
public class ExchangeEmailOrPhone extends SaasApiRequest {
	public static class RequestData {
        public String oldType;
        public String oldAccount;
        public String accessToken;
        public String newType;
        public String newAccount;
        public String newValidCode;
	}

	public static class ResponseData {
        public int _nouse;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("user.account.ExchangeEmailOrPhone", requestData, "1000008");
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
