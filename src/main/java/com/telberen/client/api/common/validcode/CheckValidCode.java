/*
 * Checks a verification code: the caller fills usage, type, account and validCode, build() sends
 * them as JSON, and the reply tells whether the code is valid and carries an accessToken.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 校验验证码
 */
public class CheckValidCode extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		public String usage;
		public String type;
		public String account;
		public String validCode;
	}

	public boolean build() {
		// Serializes data at this point, so fields set after build() are not part of the request.
		return buildSaasApi("common.validcode.CheckValidCode", new Gson().toJson(data), "874954");
	}

	public static class ResponseData {
		public String accessToken;
		/**
		 * Defaults to false when the reply omits the key; if parsing fails, data itself stays null
		 * instead.
		 */
		public boolean valid;
	}

	public static class Response extends SaasApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
