/*
 * Fetches alarm messages for a device channel through the SaaS API. build() serializes RequestData
 * and passes it to buildSaasApi with the method name and a fixed third string. The Response binds
 * the reply into a name plus a list of alarms, each carrying picture URLs.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetDeviceAlarmMessage extends SaasApiRequest{
	public static class RequestData {
        /**
         * The alarm-id bounds and count are primitives and always sent, as 0 when unset. Null
         * deviceId, channelId, beginTime and endTime are dropped from the JSON.
         */
        public long beginAlarmId;
        public long endAlarmId;
        public int count;
        public String deviceId;
        public String channelId;
        public String beginTime;
        public String endTime;
	}

	public static class ResponseData {
        public String name;

        public static class AlarmsElement {
            /**
             * Each alarm's picUrl list starts empty, so an element without that key still has a
             * usable list. type and time stay strings exactly as received.
             */
            public String type;
            public long alarmId;
            public String time;
            public String title;
            public String remark;
            public String token;
            public String thumbUrl;
            public java.util.List<String> picUrl = new java.util.ArrayList<String>();
        }
        public java.util.List<AlarmsElement> alarms = new java.util.ArrayList<AlarmsElement>();
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.GetDeviceAlarmMessage", requestData, "982967");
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
				// A parse failure prints the stack trace and leaves data null, so both data and
				// data.alarms must be present before use.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
