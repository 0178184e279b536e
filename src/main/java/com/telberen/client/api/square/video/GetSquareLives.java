/*
 * Fetches square live entries. The caller sets count, build() serializes it under
 * "square.video.GetSquareLives", and the Response from createResponse() parses the reply into a
 * list of live elements with their play URLs.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetSquareLives extends SaasApiRequest {

	public static class RequestData {
		/**
		 * Always serialized as an int; left unset, the body is {"count":0}.
		 */
		public int count; // 拉取个数
	}

	public static class ResponseData {
		/**
		 * Remains an empty list, not null, when the reply omits lives.
		 */
		public List<LivesElement> lives = new ArrayList<LivesElement>();
		
		public static class LivesElement {
			public int browseCount;
			public String coverPicUrl;
			public String deviceId;
			public String liveName;
			public String playUrl;
			/**
			 * Any int value parses here; nothing checks it against the listed codes.
			 */
			public int type; // 类型: 1:url 2: 资上视频
		}
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public GetSquareLives() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("square.video.GetSquareLives", g.toJson(data),
				"983803");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
