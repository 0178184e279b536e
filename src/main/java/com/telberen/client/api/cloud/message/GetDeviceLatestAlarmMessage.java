/*
 * Queries alarms for a list of devices through the SaaS API, covering both apIds and channelIds.
 * Callers fill deviceList, then build() serializes it and passes it to buildSaasApi with the
 * method name and a fixed third string. The Response binds the reply into alarmList, where each
 * AlarmListElement pairs a deviceId with two separate lists. apAlarms holds entries per apId and
 * chnAlarms holds entries per channelId, and each entry carries its own unread count.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetDeviceLatestAlarmMessage extends SaasApiRequest{
	public static class RequestData {
        /**
         * There is one element per device. apIds and channelIds start empty and are sent as empty
         * arrays when nothing is added to them.
         */
        public static class DeviceListElement {
            public String deviceId;
            public java.util.List<String> apIds = new java.util.ArrayList<String>();
            public java.util.List<String> channelIds = new java.util.ArrayList<String>();
        }
        /**
         * With nothing added, the request JSON is an object holding an empty deviceList array.
         */
        public java.util.List<DeviceListElement> deviceList = new java.util.ArrayList<DeviceListElement>();
	}

	public static class ResponseData {
        public static class AlarmListElement {
            public String deviceId;

            public static class ApAlarmsElement {
                public String apId;
                public long alarmId;
                public int unread;
                public String type;
                public String name;
                public String time;
                public String title;
                public boolean hasLinkage;
                public String apType;
            }
            /**
             * apAlarms and chnAlarms use different element types. A reply that lacks either key
             * leaves that list empty rather than null.
             */
            public java.util.List<ApAlarmsElement> apAlarms = new java.util.ArrayList<ApAlarmsElement>();

            public static class ChnAlarmsElement {
                public String channelId;
                public long alarmId;
                public String type;
                public String name;
                public String time;
                public String title;
                public String remark;
                public String token;
                public String thumbUrl;
                public java.util.List<String> picUrl = new java.util.ArrayList<String>();
                /**
                 * unread is an int on each channel entry and reads as 0 when the reply omits it.
                 * Channel entries also carry a picUrl list that starts empty.
                 */
                public int unread;
            }
            public java.util.List<ChnAlarmsElement> chnAlarms = new java.util.ArrayList<ChnAlarmsElement>();
        }
        public java.util.List<AlarmListElement> alarmList = new java.util.ArrayList<AlarmListElement>();
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("cloud.message.GetDeviceLatestAlarmMessage", requestData, "982967");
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
				// A JsonParseException is printed and swallowed, leaving data null. Other runtime
				// exceptions are not caught here.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
