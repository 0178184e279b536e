/*
 * Fetches the share list of a device. Callers put apId and deviceId in data, and build()
 * serializes them under "share.ag.ApSharedListGet". The Response made by createResponse() parses
 * the reply into share counters plus one element per user the device is shared with.
 */
package com.telberen.client.api.share.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApSharedListGet extends SaasApiRequest {


	public static class RequestData {
		/**
		 * Null identifiers are left out of the JSON body by Gson, not sent as null.
		 */
		public String apId;
		public String deviceId;
	}

	public static class ResponseData {
		/**
		 * 允许分享的最大数量
		 */
		public String allowShareCount;
		/**
		 * 默认分享的最大数量
		 */
		public String defaultNum;
		/**
		 * 剩余空余的分享数(即可分享给其他用户最大数量－已经分享数量＝空余数量)
		 */
		public String leftShareCount;
		/**
		 * 拥有者Id
		 */
		public String ownerId;
		/**
		 * 已分享的数量
		 */
		public String shareCount;
		/**
		 * Gson builds ResponseData through its no-argument constructor, so a reply without
		 * shareList leaves this empty list in place rather than null.
		 */
		public List<ShareListElement> shareList = new ArrayList<ShareListElement>();
		
		public static class ShareListElement {
			/**
			 * 用户帐号
			 */
			public String account;
			/**
			 * 设备在设备列表中的别名
			 */
			public String friendAlias;
			/**
			 * 设备分享的功能列表，如:video,audio
			 */
			public String functions;
			/**
			 * 用户昵称
			 */
			public String nickname;
			/**
			 * 分享时间
			 */
			public String shareTime;
			/**
			 * 用户头像url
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
				// A JsonParseException is printed and swallowed, leaving data null on a new
				// Response, so callers should check it before reading.
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public ApSharedListGet() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("share.ag.ApSharedListGet", g.toJson(data),
				"999052");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
