/*
 * Fetches upgrade information: the request has no real parameters and the reply fills flat
 * ResponseData fields such as apkUrl, the version strings and forceUpgrade.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取升级信息
 */
public class QueryUpgradeInfo extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		public int _nouse;
	}

	public boolean build() {
		return buildSaasApi("common.service.QueryUpgradeInfo", new Gson().toJson(data), "861960");
	}

	public static class ResponseData {
		public String apkUrl;
		public String lastVersion;
		public String baseVersion;
		/**
		 * Stays false when the reply omits it, so a missing flag reads the same as no forced
		 * upgrade.
		 */
		public boolean forceUpgrade;
		public String baseOSVersion;
		public String updateInfo;
	}

	public static class Response extends SaasApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				// Only JsonParseException is caught; a null dataObject throws NullPointerException
				// out of parseData.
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
