/*
 * Requests a verification code for an account; the reply is parsed into a ResponseData that holds
 * only the _nouse field.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取验证码
 */
public class GetValidCode extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		public String usage;
		public String type;
		public String account;
	}

	/**
	 * Fields left null are omitted by Gson, so with only account set the body is just the account
	 * key.
	 */
	public boolean build() {
		return buildSaasApi("common.validcode.GetValidCode", new Gson().toJson(data), "973974");
	}

	public static class ResponseData {
		public int _nouse;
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
