/*
 * Lists push messages through the SaaS API. build() sends msgId and count as JSON to buildSaasApi
 * with the method name and a fixed third string. The Response binds the reply into a list of
 * summaries, each with msgId, time and title; that long msgId is the same field
 * GetUserPushMessageDetail sends.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetUserPushMessageList extends SaasApiRequest{
	public static class RequestData {
        /**
         * Both fields are primitives, so when left unset they go out as msgId 0 and count 0.
         */
        public long msgId;
        public int count;
	}

	public static class ResponseData {
        public static class MessagesElement {
            public long msgId;
            public String time;
            public String title;
        }
        /**
         * The list is initialized, so a reply without a messages key parses to an empty list.
         */
        public java.util.List<MessagesElement> messages = new java.util.ArrayList<MessagesElement>();
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.GetUserPushMessageList", requestData, "820496");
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
				// A parse failure prints the stack trace and leaves data null for a new Response.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
