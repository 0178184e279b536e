/*
 * Looks up the door lock ids linked to a doorbell: bellId goes out as JSON through build(), and
 * the reply's doorIds array is read into ResponseData.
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
 * doorBell和door的联动关系-根据门铃ID(bellId)获取门锁IDs(doorIds)
 */
public class LinkageByBellIdGet extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		public String bellId;
	}

	public boolean build() {
		return buildSaasApi("device.doorbell.LinkageByBellIdGet", new Gson().toJson(data), "980259");
	}

	public static class ResponseData {
		/**
		 * Empty when the reply has no doorIds key, so callers can iterate without a null check
		 * once data itself is non-null.
		 */
		public List<String> doorIds = new ArrayList<String>();
	}

	public static class Response extends SaasApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				// A malformed reply is only printed; data then stays null, which differs from a
				// valid reply with no linked doors.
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
