/*
 * Requests alarm messages through the civil API. build() serializes the public RequestData fields
 * to JSON and passes them to buildCivilApi under the method name "civil.message.GetAlarmMessage".
 * The Response returned by createResponse() maps the reply's JSON into ResponseData, which holds
 * an unread count and a list of alarms.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetAlarmMessage extends CivilApiRequest{
	/**
	 * Gson writes every primitive field even when it was never set, so alarmId, count, beginTime,
	 * endTime and readFlag go out as 0 by default. Null strings such as channelId and deviceId are
	 * left out of the JSON.
	 */
	public static class RequestData {
        public long alarmId;
        public int count;
        public long beginTime;
        public long endTime;
        public int readFlag;
        public String channelId;
        public String deviceId;
	}

	public static class ResponseData {
        public int unread;

        public static class AlarmsElement {
            public long alarmId;
            public int type;
            public String desc;
            public String name;
            public long time;
            public String localDate;
            public String deviceId;
            public String channelId;
            public String channelDeviceId;
            public boolean hasLinkage;
            public int readFlag;
            public String remark;
            public String thumbUrl;
            public java.util.List<String> picurlArray = new java.util.ArrayList<String>();
        }
        /**
         * Gson creates this class through its no-argument constructor, which runs these
         * initializers. A reply without an alarms key therefore leaves an empty list rather than
         * null.
         */
        public java.util.List<AlarmsElement> alarms = new java.util.ArrayList<AlarmsElement>();
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildCivilApi("civil.message.GetAlarmMessage", requestData);
	}

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
    	public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
        	Gson gson = new Gson();
        	try {
				// The JSONObject is turned back into text so Gson can bind it by field name. On a
				// JsonParseException, which includes a type mismatch, the stack trace is printed
				// and data keeps its earlier value: null for a fresh Response.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
