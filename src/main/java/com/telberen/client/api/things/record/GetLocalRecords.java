/*
 * Lists recordings stored on a device through things.record.GetLocalRecords: build() serializes
 * data with Gson for buildSaasApi, and the Response from createResponse() turns the reply into one
 * RecordsElement per entry.
 */
package com.telberen.client.api.things.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询设备录像: the records on the device's own storage for a channel and time range, paged by start and limit.
 */
public class GetLocalRecords extends SaasApiRequest {
	public static class RequestData {
        public String deviceId;
        public String channelId;
        public String type;
        public String beginTime;
        public String endTime;
        /**
         * Both ints default to 0 and are always sent, so a request built without setting them
         * carries start 0 and limit 0.
         */
        public int start;
        public int limit;
	}

	public static class ResponseData {
        public static class RecordsElement {
            public String recordId;
            public String fileName;
            public String beginTime;
            public String endTime;
            public String type;
            public String streamType;
            /**
             * This is a long, so lengths past 2147483647 still fit.
             */
            public long fileLength;
        }
        /**
         * This stays an empty list when the reply has no records key, so callers can iterate it
         * without a null check unless parsing failed and left data null.
         */
        public java.util.List<RecordsElement> records = new java.util.ArrayList<RecordsElement>();
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("things.record.GetLocalRecords", requestData, "994702");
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
