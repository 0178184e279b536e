/*
 * Builds the cloud.message.GetUserLatestMessage request from data through Gson and buildSaasApi,
 * and decodes the reply through the Response that createResponse() returns, whose parseData fills
 * ResponseData from the reply JSON.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取最新消息: the newest message of each of the given message types.
 */
public class GetUserLatestMessage extends SaasApiRequest {
	public static class RequestData {
        /**
         * Sent as a JSON array: adding "a" and "b" gives {"msgType":["a","b"]}, and leaving it
         * empty sends {"msgType":[]}.
         */
        public java.util.List<String> msgType = new java.util.ArrayList<String>();
	}

	public static class ResponseData {
        public static class MessagesElement {
            public long msgId;
            public String msgType;
            public String time;
            public String title;
        }
        /**
         * Gson runs this field initializer, so a reply with no messages key leaves the list empty
         * instead of null.
         */
        public java.util.List<MessagesElement> messages = new java.util.ArrayList<MessagesElement>();
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.GetUserLatestMessage", requestData, "837359");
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
