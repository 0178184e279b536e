/*
 * Fetches a picture code through common.validcode.GetImageValidCode: build() sends width and
 * height via Gson and buildSaasApi, and the Response from createResponse() maps codeId, image and
 * expiredTime into ResponseData.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取图形验证码: a picture code (base64 image) with its id and lifetime in seconds.
 */
public class GetImageValidCode extends SaasApiRequest {
	public static class RequestData {
        /**
         * Unset sizes go out as 0, so a fresh request serializes as {"width":0,"height":0}.
         */
        public int width;
        public int height;
	}

	public static class ResponseData {
        /**
         * codeId and image stay null, and expiredTime stays 0, when their keys are absent from the
         * reply.
         */
        public String codeId;
        public String image;
        public int expiredTime;
	}
	public RequestData data = new RequestData();

	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildSaasApi("common.validcode.GetImageValidCode", requestData, "973975");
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
