/*
 * Fetches the sharing state of one device channel. The caller sets channelId and deviceId, and
 * build() serializes them with Gson and passes them to buildSaasApi as
 * "share.device.DeviceShareGet". createResponse() returns a Response that parses the reply into
 * string counters and a list of share entries.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceShareGet extends SaasApiRequest {

	public static class RequestData {
		/**
		 * Either field left null is dropped from the body; with only deviceId "d1" set, Gson sends
		 * {"deviceId":"d1"}.
		 */
		public String channelId;
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * 允许分享的最大数量
		 */
		public String allowShareCount;
		/**
		 * 默认分享数量
		 */
		public String defaultNum;
		/**
		 * 剩余空余的数量(即可分享给其他用户最大数量－已经分享数量＝空余数量)
		 */
		public String leftShareCount;
		/**
		 * 已经分享的数量
		 */
		public String shareCount;
		/**
		 * Stays empty rather than null when the reply has no shareInfos, because Gson runs this
		 * initializer.
		 */
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		
		public static class ShareInfosElement {
			public String account;
			/**
			 * 设备在设备列表中的别名
			 */
			public String friendAlias;
			/**
			 * 设备分享的功能列表，如:video,audio
			 */
			public String functions;
			public String nickname;
			/**
			 * 分享时间
			 */
			public String shareTime;
			/**
			 * 帐号头像url
			 */
			public String userIcon;
			/**
			 * 被分享用户的id
			 */
			public String userId;
		}
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// Parse failures are printed and swallowed, so data may be null afterwards.
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public DeviceShareGet() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("share.device.DeviceShareGet", g.toJson(data),
				"1001784");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
