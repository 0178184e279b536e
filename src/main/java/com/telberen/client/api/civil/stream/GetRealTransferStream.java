/*
 * Sends streamId, deviceId, encryptType and channelId to the civil API under
 * "civil.stream.GetRealTransferStream". build() serializes RequestData with Gson, and the Response
 * from createResponse() binds the reply into a single resource string.
 */
package com.telberen.client.api.civil.stream;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetRealTransferStream extends CivilApiRequest{
	public static class RequestData {
        public String streamId;
        public String deviceId;
        public String encryptType;
        public String channelId;
	}

	/**
	 * Only the resource key is bound. Gson ignores any other keys in the reply, and a missing key
	 * leaves resource null.
	 */
	public static class ResponseData {
        public String resource;
	}
	public RequestData data = new RequestData();
	
	public boolean build() {
		String requestData = new Gson().toJson(data);
		return buildCivilApi("civil.stream.GetRealTransferStream", requestData);
	}

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
    	public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
        	Gson gson = new Gson();
        	try {
				// A malformed or mistyped reply prints its stack trace and leaves data null, so
				// data must be null-checked before resource is read.
				data = gson.fromJson(jData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
        }
    }
}
