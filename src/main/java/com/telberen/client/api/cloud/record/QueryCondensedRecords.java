/*
 * Queries condensed cloud recordings: build() serializes data into the call, and
 * Response.parseData maps the reply's records array onto RecordsElement objects.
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
 * 查询缩时云录像
 */
public class QueryCondensedRecords extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		/**
		 * A primitive, so an unset id is still sent as "recordId":0; count is a String and goes
		 * out quoted, e.g. "count":"10".
		 */
		public long recordId;
		public String count;
		public String type;
	}

	public boolean build() {
		return buildSaasApi("cloud.record.QueryCondensedRecords", new Gson().toJson(data), "1004724");
	}

	public static class ResponseData {
		/**
		 * Gson builds ResponseData through its no-argument constructor, so a reply without a
		 * records key leaves this list empty instead of null.
		 */
		public List<RecordsElement> records = new ArrayList<RecordsElement>();
		public static class RecordsElement {
			public String type;
			public long recordId;
			public String deviceId;
			public String channelId;
			public int size;
			public String startTime;
			public String recordPath;
			public String region;
			public String thumbUrl;
			public String channelName;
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
