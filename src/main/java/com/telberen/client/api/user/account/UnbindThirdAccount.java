/*
 * Carries type and authCode in the JSON body of "user.account.UnbindThirdAccount", built by Gson
 * from data and passed with its code to buildSaasApi. Response.parseData turns the reply into a
 * ResponseData whose only field is _nouse.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 解绑第三方帐号: removes the third-party account of the given type from the signed-in account.
 */
public class UnbindThirdAccount extends SaasApiRequest {
	public static class RequestData {
        public String type;
        public String authCode;
	}

	public static class ResponseData {
        public int _nouse;
	}
	public RequestData data = new RequestData();

	/**
	 * Returns buildSaasApi's result unchanged; data is read here, so changes made to it after
	 * build are not in the request.
	 */
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("user.account.UnbindThirdAccount", requestData, "1000013");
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
