/*
 * Sends data.nickname as the JSON body of "user.info.ModifyUserNickname" through buildSaasApi and
 * returns its result. The reply maps onto a ResponseData with only _nouse, and a reply that fails
 * to parse leaves Response.data null.
 */
package com.telberen.client.api.user.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 修改昵称: sets the signed-in account's nickname.
 */
public class ModifyUserNickname extends SaasApiRequest {
	public static class RequestData {
        /**
         * With nickname unset, Gson omits it and the body is {}.
         */
        public String nickname;
	}

	public static class ResponseData {
        public int _nouse;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("user.info.ModifyUserNickname", requestData, "1000021");
	}

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
    	public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
        	// A new Gson for each reply; it matches JSON keys to ResponseData field names and
        	// ignores keys that have no field.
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
