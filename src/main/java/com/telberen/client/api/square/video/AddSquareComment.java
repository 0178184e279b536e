/*
 * Posts a comment on a shared square video. The caller fills content and shareVideoId, and build()
 * serializes them under "square.video.AddSquareComment". The paired Response parses the reply into
 * a ResponseData.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class AddSquareComment extends SaasApiRequest {

	public static class RequestData {
		/**
		 * 评论的内容
		 */
		public String content;
		/**
		 * 分享视频id
		 */
		public long shareVideoId;
	}

	public static class ResponseData {
		public int _nouse;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// On malformed JSON the exception is printed and data remains null.
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public AddSquareComment() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("square.video.AddSquareComment", g.toJson(data),
				"955325");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
