/*
 * Fetches the record of one device shared with the caller. The caller sets apId and deviceId in
 * data, and build() serializes them and passes them to buildSaasApi as "share.ag.ApBeSharedGet".
 * The Response from createResponse() parses the reply into a flat ResponseData of string fields.
 */
package com.telberen.client.api.share.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ApBeSharedGet extends SaasApiRequest {

	public static class RequestData {
		/**
		 * Gson leaves null fields out, so with only deviceId set to "d1" the body is
		 * {"deviceId":"d1"}.
		 */
		public String apId;
		public String deviceId;
	}

	public static class ResponseData {
		public String account;
		/**
		 * 设备别名
		 */
		public String friendAlias;
		/**
		 * 授权功能列表，如：video,audio
		 */
		public String functions;
		/**
		 * 设备拥有者昵称
		 */
		public String nickname;
		/**
		 * 分享时间
		 */
		public String shareTime;
		/**
		 * 设备拥有者头像url
		 */
		public String userIcon;
		/**
		 * 设备拥有者id, 即设备使用者userId
		 */
		public String userId;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// On malformed JSON the exception is only printed and data keeps its prior value,
				// null on a fresh Response.
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public ApBeSharedGet() {

	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("share.ag.ApBeSharedGet", g.toJson(data),
				"995435");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
