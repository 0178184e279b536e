/*
 * Reports a batch of tourist event log entries. Callers add entries to data.logs, then build()
 * serializes the whole RequestData with Gson and passes it to buildSaasApi under
 * "log.event.TouristEventLogReport". createResponse() supplies the matching Response, whose
 * parseData turns the reply JSON into ResponseData.
 */
package com.telberen.client.api.log.event;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TouristEventLogReport extends SaasApiRequest {

	public static class RequestData {
		/**
		 * Starts empty, so calling build() without adding entries sends {"logs":[]}.
		 */
		public List<LogsElement> logs = new ArrayList<LogsElement>();
		
		public static class LogsElement {
			public String id;
			public String name;
			public String object;
			/**
			 * Both timestamps are primitive longs, so an entry that leaves them unset still sends
			 * 0 for each.
			 */
			public long startTimestamp;
			public long stopTimestamp;
		}
	}

	public static class ResponseData {
		public int _nouse;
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

	public TouristEventLogReport() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		// The body is serialized at the moment of the call, so entries added after build() are not
		// part of the request.
		return buildSaasApi("log.event.TouristEventLogReport", g.toJson(data),
				"971831");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
