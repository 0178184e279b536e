/*
 * The reverse of the bell-id lookup: a doorId is sent and the reply's bellIds array lists the
 * doorbells linked to that lock.
 */
package com.telberen.client.api.device.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * doorBell和door的联动关系-根据门锁ID(doorId)获取门铃IDs
 */
public class LinkageByDoorIdGet extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * Left null it is omitted, so the body becomes {} and no door is named.
		 */
		public String doorId;
	}

	public boolean build() {
		return buildSaasApi("device.doorbell.LinkageByDoorIdGet", new Gson().toJson(data), "980259");
	}

	public static class ResponseData {
		/**
		 * Missing from the reply, this stays the empty list from its initializer.
		 */
		public List<String> bellIds = new ArrayList<String>();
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

	/**
	 * Each call yields a new Response whose parseData fills its own data.
	 */
	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
