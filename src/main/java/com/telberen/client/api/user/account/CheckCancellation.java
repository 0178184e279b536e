/*
 * Sends user.account.CheckCancellation: build() serializes data with Gson for buildSaasApi, and
 * the Response from createResponse() maps the reply's three flags into ResponseData.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 注销检查: tells whether the signed-in account still has bound or shared devices.
 */
public class CheckCancellation extends SaasApiRequest {
	public static class RequestData {
        public int _nouse;
	}

	public static class ResponseData {
        /**
         * All three are primitives, so any flag absent from the reply reads as false, the same as
         * an explicit false.
         */
        public boolean bHaveBindDev;
        public boolean bHaveShareDev;
        public boolean bOpenUser;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		// This returns whatever buildSaasApi reports, and the JSON is fixed from data at this
		// call.
		return buildSaasApi("user.account.CheckCancellation", requestData, "1000010");
	}

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
    	/**
    	 * This is null until parseData succeeds, so check it before reading the flags.
    	 */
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
