/*
 * Sends cloud.record.DeleteCloudRecordByTime with data serialized by Gson in build(), and reads
 * the reply through the Response from createResponse(), which maps its JSON onto ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 按时间删除云录像: deletes a channel's cloud records within the time range.
 */
public class DeleteCloudRecordByTime extends SaasApiRequest {
	/**
	 * All fields are Strings, so Gson drops any that are null from the JSON instead of sending
	 * them as null.
	 */
	public static class RequestData {
        public String deviceId;
        public String channelId;
        public String localBeginTime;
        public String localEndTime;
        public String type;
	}

	public static class ResponseData {
        /**
         * This is a primitive, so a reply lacking count gives 0.
         */
        public int count;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.record.DeleteCloudRecordByTime", requestData, "792890");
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
        	// Only JsonParseException is handled; a null jData throws NullPointerException inside
        	// the try, and that is not caught.
        	try {
				// A parse error is printed and leaves data null.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
