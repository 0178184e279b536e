package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设置推送配置: registers this phone's push id and the language, time format, sound and time zone of its pushes.
 */
public class SetClientPushConfig extends SaasApiRequest {
	public static class RequestData {
        public String appKey;
        public String clientPushId;
        public String language;
        public String timeFormat;
        public String sound;
        public int timezoneOffset;
	}

	public static class ResponseData {
        public int _nouse;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("user.push.SetClientPushConfig", requestData, "1000030");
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
