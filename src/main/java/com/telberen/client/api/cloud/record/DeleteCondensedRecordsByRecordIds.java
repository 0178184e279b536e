/*
 * Deletes condensed cloud recordings by id: the caller fills data, build() serializes it and
 * passes it to buildSaasApi, and createResponse supplies the Response that reads the reply.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 按录像ID集合、删除多个缩时云录像
 */
public class DeleteCondensedRecordsByRecordIds extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * Starts empty, so with no ids added the request still carries "recordIds":[] rather than
		 * omitting the key.
		 */
		public List<Long> recordIds = new ArrayList<Long>();
		public String deviceId;
		public String channelId;
	}

	public boolean build() {
		return buildSaasApi("cloud.record.DeleteCondensedRecordsByRecordIds", new Gson().toJson(data), "1006700");
	}

	public static class ResponseData {
		public int _nouse;
	}

	public static class Response extends SaasApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				// On malformed JSON only the stack trace is printed and data keeps its previous
				// value, which is null on a fresh Response.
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
