/*
 * Queries cloud.record.QueryCloudRecordBitmap for one month: build() serializes data with Gson and
 * passes it to buildSaasApi, and the Response made by createResponse() fills ResponseData.bitmap
 * from the reply.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询云录像日历: one character per day of the month, '1' where the channel has cloud records.
 */
public class QueryCloudRecordBitmap extends SaasApiRequest {
	public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * These are ints, so they go out as JSON numbers, for example month=3 as "month":3, and as
         * 0 when unset.
         */
        public int year;
        public int month;
        public String type;
	}

	public static class ResponseData {
        /**
         * This is null when the reply has no bitmap key, and its length is not checked here.
         */
        public String bitmap;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.record.QueryCloudRecordBitmap", requestData, "792888");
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
