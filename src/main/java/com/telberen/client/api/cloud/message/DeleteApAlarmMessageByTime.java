/*
 * Builds the SaaS call that deletes one accessory's alarms in a time range; build turns data into
 * params with Gson, and the Response reads back the data block when the reply carries one.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 按时间删除配件报警消息: deletes an accessory's alarms between beginTime and endTime.
 */
public class DeleteApAlarmMessageByTime extends SaasApiRequest {
	public static class RequestData {
        public String deviceId;
        public String apId;
        /**
         * beginTime and endTime are sent as the strings given; nothing here checks their format or
         * that begin precedes end.
         */
        public String beginTime;
        public String endTime;
	}

	public static class ResponseData {
        public int _nouse;
	}
	public RequestData data = new RequestData();

	/**
	 * Null fields are omitted by Gson, so unset values never reach the server.
	 */
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.DeleteApAlarmMessageByTime", requestData, "820497");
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
