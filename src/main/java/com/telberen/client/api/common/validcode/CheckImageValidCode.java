/*
 * Checks a picture code via common.validcode.CheckImageValidCode: build() serializes codeId, code
 * and usage with Gson for buildSaasApi, and the Response from createResponse() reads the valid
 * flag back into ResponseData.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 校验图形验证码: checks the code typed for the picture code codeId.
 */
public class CheckImageValidCode extends SaasApiRequest {
	/**
	 * Null fields are left out of the JSON, so an unset usage is not sent at all.
	 */
	public static class RequestData {
        public String codeId;
        public String code;
        public String usage;
	}

	public static class ResponseData {
        /**
         * A reply without valid reads as false, the same as an explicit false.
         */
        public boolean valid;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("common.validcode.CheckImageValidCode", requestData, "874955");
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
