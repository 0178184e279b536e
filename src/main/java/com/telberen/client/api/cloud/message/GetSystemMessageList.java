/*
 * Sends the cloud.message.GetSystemMessageList request and reads its reply: build() serializes
 * data with Gson and passes it to buildSaasApi, and the Response made by createResponse() maps the
 * reply's JSON back into ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取系统消息列表: up to count system messages older than msgId (-1: the newest).
 */
public class GetSystemMessageList extends SaasApiRequest {
	/**
	 * Both fields are primitives, so an unset one still goes out as 0; msgId=-1 and count=20
	 * serialize as {"msgId":-1,"count":20}.
	 */
	public static class RequestData {
        public long msgId;
        public int count;
	}

	public static class ResponseData {
        public static class MessagesElement {
            public long msgId;
            public String time;
            public String title;
        }
        public java.util.List<MessagesElement> messages = new java.util.ArrayList<MessagesElement>();
	}
	public RequestData data = new RequestData();

	public boolean build() {
		// This snapshots data at the moment build runs, so set every field before calling it.
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.GetSystemMessageList", requestData, "837357");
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
