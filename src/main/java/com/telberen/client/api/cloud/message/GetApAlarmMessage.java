/*
 * Fetches alarm messages for one apId of a device through the SaaS API. build() serializes
 * RequestData and passes it to buildSaasApi with the method name and a fixed third string.
 * createResponse() supplies the Response that binds the reply into a name, an apType and a list of
 * alarms.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetApAlarmMessage extends SaasApiRequest{
	public static class RequestData {
        /**
         * beginAlarmId, endAlarmId and count are primitives, so they are always serialized and
         * sent as 0 when unset. beginTime, endTime and the id strings are omitted while they are
         * null.
         */
        public long beginAlarmId;
        public long endAlarmId;
        public int count;
        public String apId;
        public String deviceId;
        public String beginTime;
        public String endTime;
	}

	public static class ResponseData {
        public String name;
        public String apType;

        public static class AlarmsElement {
            public long alarmId;
            public String type;
            public String time;
            public String title;
            public String remark;
            public boolean hasLinkage;
        }
        /**
         * The list is initialized so that a reply with no alarms key leaves it empty rather than
         * null.
         */
        public java.util.List<AlarmsElement> alarms = new java.util.ArrayList<AlarmsElement>();
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.GetApAlarmMessage", requestData, "982968");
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
				// On a JsonParseException the stack trace is printed and data stays null for a new
				// Response.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
