/*
 * Sends a delete of a device's cloud recordings: the caller fills data, build() turns it into JSON
 * for buildSaasApi, and the matching Response parses the reply into a ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 删除云存储录像(根据设备ID)
 */
public class DeleteCloudRecordByDeviceId extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
		public String type;
	}

	public boolean build() {
		// data is serialized when build() runs, so set deviceId and type first; Gson leaves null
		// fields out, so an unset type is sent as no key at all.
		return buildSaasApi("cloud.record.DeleteCloudRecordByDeviceId", new Gson().toJson(data), "792886");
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
