/*
 * Looks up a single alarm through the SaaS API by alarmId, deviceId, channelId and type. build()
 * serializes RequestData and passes it to buildSaasApi with the method name and a fixed third
 * string. The Response binds the reply into one Alarm object.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetDeviceAlarmMessageByAlarmId extends SaasApiRequest{
	public static class RequestData {
        public long alarmId;
        public String deviceId;
        public String channelId;
        /**
         * type is a string here and is omitted from the JSON while null. alarmId is a long and
         * goes out as 0 if it was never set.
         */
        public String type;
	}

	public static class ResponseData {
        public static class Alarm {
            public String type;
            public long alarmId;
            public String time;
            public String title;
            public String remark;
            public String token;
            public String thumbUrl;
            public java.util.List<String> picUrl = new java.util.ArrayList<String>();
        }
        /**
         * The Alarm is pre-built, so a parsed reply that lacks the alarm key still yields a
         * non-null Alarm with null strings, alarmId 0 and an empty picUrl list.
         */
        public Alarm alarm = new Alarm();
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.GetDeviceAlarmMessageByAlarmId", requestData, "982967");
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
				// On a JsonParseException the stack trace is printed and data remains null for a
				// new Response.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
