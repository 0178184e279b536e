/*
 * Deletes alarm messages for a device through the SaaS API. build() serializes the alarm id list
 * plus deviceId and channelId to JSON and hands it to buildSaasApi along with the method name and
 * a fixed third string. The Response parses the reply into a ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteDeviceAlarmMessage extends SaasApiRequest{
	public static class RequestData {
        /**
         * The list starts empty, so calling build() with no ids added sends an empty alarmIds
         * array.
         */
        public java.util.List<Long> alarmIds = new java.util.ArrayList<Long>();
        public String deviceId;
        public String channelId;
	}

	public static class ResponseData {
        /**
         * This is the only bound field, so any JSON object parses to a ResponseData whose _nouse
         * is 0 unless the reply carries that key.
         */
        public int _nouse;
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.DeleteDeviceAlarmMessage", requestData, "820496");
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
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
