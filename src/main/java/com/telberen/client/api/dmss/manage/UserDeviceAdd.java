/*
 * Adds a device record for the user: nineteen String fields covering address, credentials,
 * channels and display options are serialized into the "dmss.manage.UserDeviceAdd" request, and
 * the reply holds no payload. UserDeviceModify sends the same field set with the same fixed third
 * argument, and UserDevicesGet returns elements with these names.
 */
package com.telberen.client.api.dmss.manage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceAdd extends SaasApiRequest
{
    /**
     * Every field is a String, so numbers such as devicePort are sent quoted, for example
     * "devicePort":"80"; unset fields are dropped from the body.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        // UserDeviceModify and UserDevicesGet pass the same fixed third argument.
        return buildSaasApi("dmss.manage.UserDeviceAdd", jsonParam, "1004917");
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
                // On failure the exception is printed and data is not assigned.
                data = gson.fromJson(dataObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        /**
         * Placeholder; it stays 0 unless the reply has a key with this name.
         */
        public int _nouse;
    }

    public static class RequestData
    {
        public String channelCount;
        public String deviceAddType;
        public String deviceDdnsDomain;
        public String deviceIp;
        public String deviceName;
        public String devicePassword;
        public String devicePort;
        public String deviceSerialNumber;
        public String deviceUserName;
        public String did;
        public String extra;
        public String hasVto;
        public String isSupportPreview;
        public String moduleType;
        public String playbackType;
        public String previewType;
        public String roomName;
        public String showRoomName;
        public String soundOnly;
    }
}
