/*
 * Fetches a single push message by msgId through the SaaS API. build() serializes RequestData and
 * passes it to buildSaasApi with the method name and a fixed third string. The Response binds the
 * reply into a flat ResponseData of msgId, time, type, title, content, deviceId and channelId.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetUserPushMessageDetail extends SaasApiRequest{
	public static class RequestData {
        /**
         * msgId is a primitive long, so a request built without setting it sends msgId 0.
         */
        public long msgId;
	}

	public static class ResponseData {
        public long msgId;
        public String time;
        public String type;
        public String title;
        public String content;
        public String deviceId;
        public String channelId;
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.GetUserPushMessageDetail", requestData, "837356");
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
				// On a JsonParseException the stack trace is printed and data stays null.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
