/*
 * Sends things.ptz.PtzMove: build() serializes the channel, the three speeds and the duration with
 * Gson and hands the JSON to buildSaasApi, and the Response from createResponse() parses the reply
 * into ResponseData.
 */
package com.telberen.client.api.things.ptz;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 云台控制: moves the channel's PTZ by the given horizontal, vertical and zoom speeds for duration ms.
 */
public class PtzMove extends SaasApiRequest {
	public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * Doubles go out as JSON numbers, for example horizontal=0.5 as "horizontal":0.5, and
         * unset speeds are sent as 0.0.
         */
        public double horizontal;
        public double vertical;
        public double zoom;
        /**
         * This long has no range check here, and when unset it is sent as 0.
         */
        public long duration;
	}

	public static class ResponseData {
        public int _nouse;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("things.ptz.PtzMove", requestData, "888874");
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
