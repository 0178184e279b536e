/*
 * Binds a device to the user's account: the fields of data are serialized with Gson as the request
 * body of the "device.manager.UserDeviceBind" call, and the reply is decoded into a ResponseData
 * with bindStatus, deviceName and userAccount. build must run after data is filled, since it
 * serializes the fields at call time.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceBind extends SaasApiRequest
{
    /**
     * Fields left null, for example latitude and longitude, are omitted from the JSON by Gson's
     * default settings rather than sent as null.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        // The result is buildSaasApi's return value unchanged.
        return buildSaasApi("device.manager.UserDeviceBind", jsonParam, "950712");
    }

    @Override
    public TelberenResponse createResponse()
    {
        return new Response();
    }

    public static class Response extends SaasApiResponse
    {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObject)
        {
            Gson gson = new Gson();
            try
            {
                // Keys missing from the reply leave the matching String null; a numeric or boolean
                // value is read into its text form.
                data = gson.fromJson(dataObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // A parse failure is only printed, so on a fresh Response callers see data as null
                // rather than an exception.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        public String bindStatus;
        public String deviceName;
        public String userAccount;
    }

    public static class RequestData
    {
        public String code;
        public String deviceId;
        public String deviceKey;
        public String devicePassword;
        public String deviceUsername;
        public String latitude;
        public String longitude;
    }
}
