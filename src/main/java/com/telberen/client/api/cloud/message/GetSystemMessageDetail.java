/*
 * Builds the SaaS query for one system message's detail by msgId under API id 837358; the Response
 * fills ResponseData from the reply's data block with Gson.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取系统消息详情.
 */
public class GetSystemMessageDetail extends SaasApiRequest {
	public static class RequestData {
        /**
         * Always serialized, so an unset msgId is sent as 0.
         */
        public long msgId;
	}

	public static class ResponseData {
        public long msgId;
        public String time;
        public String title;
        public String content;
        public String imgUrl;
        public String url;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.GetSystemMessageDetail", requestData, "837358");
	}

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * data stays null when the HTTP status is not 200 or the result has no data object, so check
     * it before reading.
     */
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
