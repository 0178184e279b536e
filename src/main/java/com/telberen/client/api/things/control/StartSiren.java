/*
 * Triggers things.control.StartSiren: build() serializes deviceId and clientLocalTime with Gson
 * for buildSaasApi, and the Response from createResponse() reads time and clientLocalTime back
 * into ResponseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 启动警笛: sounds the device's siren; returns the count-down in seconds and the device's local time.
 */
public class StartSiren extends SaasApiRequest {
	public static class RequestData {
        public String deviceId;
        /**
         * This String is passed through unchanged; its format is not checked here, and a null
         * value leaves the key out.
         */
        public String clientLocalTime;
	}

	public static class ResponseData {
        /**
         * This is a primitive, so a reply lacking time reads as 0; a non-numeric value raises
         * JsonSyntaxException, a JsonParseException that parseData catches.
         */
        public int time;
        public String clientLocalTime;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("things.control.StartSiren", requestData, "888873");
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
