/*
 * Serialises type, account and validCode into the "user.account.UnbindEmailOrPhone" call through
 * buildSaasApi. The reply is mapped onto a ResponseData holding only the placeholder _nouse, so
 * Response.data carries no values of use.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 解绑邮箱或手机: removes the phone or email from the signed-in account after checking its valid code.
 */
public class UnbindEmailOrPhone extends SaasApiRequest {
	public static class RequestData {
        public String type;
        public String account;
        /**
         * Like the other string fields, a validCode still null when build runs is left out of the
         * JSON by Gson rather than sent as null.
         */
        public String validCode;
	}

	public static class ResponseData {
        public int _nouse;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("user.account.UnbindEmailOrPhone", requestData, "1000007");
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
