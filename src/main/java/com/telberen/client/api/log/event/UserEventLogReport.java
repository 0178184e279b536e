/*
 * Reports a batch of user event log entries. Callers fill data.logs, build() turns the RequestData
 * into JSON with Gson and hands it to buildSaasApi as "log.event.UserEventLogReport", and the
 * Response from createResponse() parses the reply.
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

public class UserEventLogReport extends SaasApiRequest {

	public static class RequestData {
		/**
		 * Starts as an empty list, so a build() with no entries sends {"logs":[]} rather than
		 * omitting the key.
		 */
		public List<LogsElement> logs = new ArrayList<LogsElement>();
		
		public static class LogsElement {
			public String id;
			public String name;
			public String object;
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

	public UserEventLogReport() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		// Returns buildSaasApi's boolean unchanged, and reads data only now, so the fields must be
		// set before this call.
		return buildSaasApi("log.event.UserEventLogReport", g.toJson(data),
				"971831");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
