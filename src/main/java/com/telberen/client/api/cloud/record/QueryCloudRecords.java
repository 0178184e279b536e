/*
 * Lists a channel's cloud records via cloud.record.QueryCloudRecords: build() serializes data with
 * Gson for buildSaasApi, and the Response from createResponse() parses the reply into one
 * RecordsElement per record.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询云录像: up to count cloud records of a channel in a time range (local times "yyyy-MM-dd HH:mm:ss"), after recordId (-1: from the start).
 */
public class QueryCloudRecords extends SaasApiRequest {
	public static class RequestData {
        public String deviceId;
        public String channelId;
        public String localBeginTime;
        public String localEndTime;
        /**
         * This is sent as a JSON number even when unset, so a fresh request carries recordId 0 and
         * count 0 unless both are assigned.
         */
        public long recordId;
        public int count;
        public String type;
	}

	public static class ResponseData {
        public static class RecordsElement {
            /**
             * This is a String in the reply, whereas DeleteCloudRecordByRecordIds takes recordId
             * as a long, so convert it with Long.parseLong when passing a listed record on.
             */
            public String recordId;
            public String deviceId;
            public String channelId;
            public String localBeginTime;
            public String localEndTime;
            public String recordPath;
            public String thumbUrl;
            public String region;
            public String type;
            /**
             * This is a primitive, so a record with no encryptMode key reads as 0.
             */
            public int encryptMode;
            /**
             * This is a long, so sizes above Integer.MAX_VALUE (2147483647) still fit.
             */
            public long size;
        }
        /**
         * The list starts empty and stays empty when the reply omits records.
         */
        public java.util.List<RecordsElement> records = new java.util.ArrayList<RecordsElement>();
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.record.QueryCloudRecords", requestData, "792887");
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
