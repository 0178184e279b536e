/*
 * Fetches the list of square video categories. build() serializes the request under
 * "square.video.GetSquareVideoCategory", and createResponse() supplies the Response that parses
 * the reply into category entries, each with an id, a name and a cover URL.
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

public class GetSquareVideoCategory extends SaasApiRequest {

	public static class RequestData {
		public int _nouse;
	}

	public static class ResponseData {
		/**
		 * Gson constructs ResponseData with its no-argument constructor, so a reply without
		 * categoryInfos leaves this empty list instead of null.
		 */
		public List<CategoryInfosElement> categoryInfos = new ArrayList<CategoryInfosElement>();
		
		public static class CategoryInfosElement {
			public long categoryId; // 分类id
			public String categoryName; // 分类名称
			public String coverPicUrl; // 封面url
		}
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// Malformed JSON is printed and swallowed, so data can be null after parsing.
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public GetSquareVideoCategory() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("square.video.GetSquareVideoCategory",
				g.toJson(data), "955325");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
