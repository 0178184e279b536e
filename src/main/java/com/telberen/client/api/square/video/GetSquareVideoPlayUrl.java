/*
 * Fetches the play URL of a shared square video. The caller sets shareVideoId, build() serializes
 * it under "square.video.GetSquareVideoPlayUrl", and the paired Response parses the reply into a
 * single playUrl string.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetSquareVideoPlayUrl extends SaasApiRequest {

	public static class RequestData {
		/**
		 * 分享的视频id
		 */
		public long shareVideoId;
	}

	public static class ResponseData {
		/**
		 * Stays null if the reply lacks the key or if parsing fails.
		 */
		public String playUrl;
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

	public GetSquareVideoPlayUrl() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("square.video.GetSquareVideoPlayUrl",
				g.toJson(data), "955325");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
