/*
 * Fetches server configuration selected by type: build() sends data as JSON, and the Response
 * yields a p2pKey and a list of services, each a host, type and port.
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
 * 获取服务器配置
 */
public class GetServerConfig extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * Null unless set, and Gson then drops it, so the request body becomes {}.
		 */
		public String type;
	}

	public boolean build() {
		return buildSaasApi("common.service.GetServerConfig", new Gson().toJson(data), "902480");
	}

	public static class ResponseData {
		public String p2pKey;
		public List<ServicesElement> services = new ArrayList<ServicesElement>();
		public static class ServicesElement {
			public String host;
			public String type;
			/**
			 * A service entry without a port stays 0 after parsing and cannot be told apart from
			 * an explicit 0.
			 */
			public int port;
		}
	}

	public static class Response extends SaasApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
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
