/*
 * Looks up a device's details ahead of binding: the three request fields are serialized to JSON
 * for the "device.manager.UserDeviceInfoToBindGet" call, and the reply's data object is mapped
 * onto fourteen String fields. Every response field is a String, so values such as deviceExist or
 * bindStatus arrive as text.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceInfoToBindGet extends SaasApiRequest
{
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        // Only non-null fields appear in jsonParam; with just deviceId set, the body is
        // {"deviceId":"..."}.
        String jsonParam = gson.toJson(data);

        return buildSaasApi("device.manager.UserDeviceInfoToBindGet", jsonParam, "947155");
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
                // Gson matches JSON keys to these field names exactly; a key spelled differently,
                // such as device_model, is ignored and its field stays null.
                data = gson.fromJson(dataObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // The exception is printed and swallowed; data stays null for a fresh Response, so
                // readers must check it before use.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        /**
         * An object or array value for any of these String fields makes Gson throw, and the catch
         * in parseData absorbs it.
         */
        public String ability;
        public String accessType;
        public String bindStatus;
        public String brand;
        public String catalog;
        public String deviceExist;
        public String deviceModel;
        public String family;
        public String modelName;
        public String status;
        public String type;
        public String userAccount;
        public String wifiConfigMode;
        public String wifiTransferMode;
    }

    public static class RequestData
    {
        public String deviceCodeModel;
        public String deviceId;
        public String deviceModelName;
    }
}
