/*
 * Builds the SaaS query for the channel alarms linked to one accessory alarm; build sends
 * deviceId, apId and alarmId through Gson as params, and the Response maps the reply's data block
 * into a list of AlarmsElement records.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取配件联动消息: the channel alarms linked to one accessory alarm.
 */
public class GetApLinkageMessage extends SaasApiRequest {
	public static class RequestData {
        public String deviceId;
        public String apId;
        /**
         * A primitive long is always serialized, so an unset alarmId goes out as 0.
         */
        public long alarmId;
	}

	public static class ResponseData {
        public static class AlarmsElement {
            public long alarmId;
            public String deviceId;
            public String channelId;
            public String name;
            public String type;
            public String time;
            public String token;
            public String thumbUrl;
            public String picUrl;
        }
        /**
         * Stays an empty list when the reply's data has no alarms key, since Gson keeps the
         * initializer for absent fields.
         */
        public java.util.List<AlarmsElement> alarms = new java.util.ArrayList<AlarmsElement>();
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.GetApLinkageMessage", requestData, "982968");
	}

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
    	public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
        	// Gson ignores JSON keys with no matching field, so extra alarm properties from the
        	// server are dropped.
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
