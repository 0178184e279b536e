/*
 * Sends user.account.BindEmailOrPhone: build() serializes type, account and validCode with Gson
 * for buildSaasApi, and the Response from createResponse() parses the reply into ResponseData.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 绑定邮箱或手机: binds the phone or email to the signed-in account after checking its valid code.
 */
public class BindEmailOrPhone extends SaasApiRequest {
	/**
	 * All three are Strings, and Gson drops any that are null from the JSON, so the key is missing
	 * rather than sent as null.
	 */
	public static class RequestData {
        public String type;
        public String account;
        public String validCode;
	}

	public static class ResponseData {
        public int _nouse;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		// The request is a JSON snapshot of data taken at this call.
		return buildSaasApi("user.account.BindEmailOrPhone", requestData, "1000006");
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
