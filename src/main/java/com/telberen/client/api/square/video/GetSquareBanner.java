/*
 * Fetches square banners. The caller sets how many to pull, build() serializes the request under
 * "square.video.GetSquareBanner", and createResponse() provides the Response that parses the reply
 * into a list of banner elements.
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

public class GetSquareBanner extends SaasApiRequest {
	
	public static class RequestData {
		/**
		 * An int is always serialized, so an unset count goes out as {"count":0}.
		 */
		public int count; // 拉取个数
	}

	public static class ResponseData {
		/**
		 * Left as an empty list when the reply has no banners key.
		 */
		public List<BannersElement> banners = new ArrayList<BannersElement>();
		
		public static class BannersElement {
			public long bannerId;
			public String coverPicUrl; // Banner url
			public String deviceId;
			public String title; // banner标题
			/**
			 * Parsed as a plain int, so a code outside those listed here still parses without
			 * error.
			 */
			public int type; // 类型: 1:url 2:视频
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

	public GetSquareBanner() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("square.video.GetSquareBanner", g.toJson(data),
				"955325");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
