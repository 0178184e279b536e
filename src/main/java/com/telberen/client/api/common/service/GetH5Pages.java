/*
 * Fetches a list of server page URLs with their types; the request body carries no real parameters
 * and the reply lands in ResponseData.pages.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取服务器页面
 */
public class GetH5Pages extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * Gson writes primitives even at zero, so this request serializes as {"_nouse":0}.
		 */
		public int _nouse;
	}

	public boolean build() {
		return buildSaasApi("common.service.GetH5Pages", new Gson().toJson(data), "978130");
	}

	public static class ResponseData {
		public List<PagesElement> pages = new ArrayList<PagesElement>();
		public static class PagesElement {
			public String url;
			public String type;
		}
	}

	public static class Response extends SaasApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			// Parses through a JSON string round trip; a JsonParseException is printed and leaves
			// data unset, so callers must check data for null.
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
