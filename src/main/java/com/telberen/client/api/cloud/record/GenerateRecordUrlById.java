/*
 * Asks cloud.record.GenerateRecordUrlById for a record's URL: build() serializes data with Gson
 * for buildSaasApi, and the Response from createResponse() maps the reply's url and token into
 * ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取录像地址: the play/download URL of one cloud record and the token it is read with.
 */
public class GenerateRecordUrlById extends SaasApiRequest {
	public static class RequestData {
        public String deviceId;
        /**
         * This is a primitive long, so leaving it unset sends recordId 0; the String fields beside
         * it are omitted when null.
         */
        public long recordId;
        public String type;
        public String region;
        public String recordPath;
	}

	public static class ResponseData {
        /**
         * Each of these stays null when its key is missing from the reply, so check both before
         * use.
         */
        public String url;
        public String token;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.record.GenerateRecordUrlById", requestData, "792891");
	}

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
    	public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
        	Gson gson = new Gson();
        	try {
				// A parse error is printed and leaves data null.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
