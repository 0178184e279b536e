/*
 * Issues cloud.record.DeleteCloudRecordByRecordIds: the records list and the channel identifiers
 * in data are serialized by Gson in build() and passed to buildSaasApi, and the reply's count is
 * read back through the Response from createResponse().
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 删除云录像: deletes the given cloud records of a channel.
 */
public class DeleteCloudRecordByRecordIds extends SaasApiRequest {
	public static class RequestData {
        public String deviceId;
        public String channelId;
        public String type;
        public static class RecordsElement {
            /**
             * This is a long, while QueryCloudRecords returns recordId as a String, so a queried
             * id needs Long.parseLong before it is put here.
             */
            public long recordId;
            public String region;
        }
        public java.util.List<RecordsElement> records = new java.util.ArrayList<RecordsElement>();
	}

	public static class ResponseData {
        /**
         * A reply without count reads as 0, the same as a reported zero.
         */
        public int count;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.record.DeleteCloudRecordByRecordIds", requestData, "792889");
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
