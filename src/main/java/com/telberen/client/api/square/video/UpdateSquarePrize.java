/*
 * Adds or removes a like on a shared square video. The caller sets shareVideoId and type, build()
 * serializes them under "square.video.UpdateSquarePrize", and the paired Response parses the reply
 * into prizeNum.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UpdateSquarePrize extends SaasApiRequest {

	public static class RequestData {
		/**
		 * 分享的视频id
		 */
		public long shareVideoId;
		/**
		 * 操作 1:增加点赞 2:减少点赞
		 */
		public int type;
	}

	public static class ResponseData {
		/**
		 * Reads 0 when the reply omits the key, which looks the same as a real count of zero.
		 */
		public int prizeNum;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// Malformed JSON is printed and swallowed, leaving data null.
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public UpdateSquarePrize() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("square.video.UpdateSquarePrize", g.toJson(data),
				"955325");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
