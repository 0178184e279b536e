/*
 * Fetches the user's device records under "dmss.manage.UserDevicesGet": the request carries only a
 * placeholder int, and the reply's deviceList array is mapped element by element onto
 * DeviceListElement objects. Each element has the same nineteen String fields that UserDeviceAdd
 * and UserDeviceModify send, so names line up across the three calls.
 */
package com.telberen.client.api.dmss.manage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserDevicesGet extends SaasApiRequest
{
    /**
     * RequestData has one int field, which Gson always writes, so the body is {"_nouse":0} unless
     * the field is changed.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        // Same fixed third argument as UserDeviceAdd and UserDeviceModify.
        return buildSaasApi("dmss.manage.UserDevicesGet", jsonParam, "1004917");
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
                // Gson creates ResponseData through its no-argument constructor, so the list
                // initializer runs before the JSON is applied.
                data = gson.fromJson(dataObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // A failure anywhere in the array, such as an element that is not an object,
                // aborts the whole parse and leaves data unassigned.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData
    {
        /**
         * A reply with no deviceList key keeps this empty list, while an explicit
         * "deviceList":null sets it to null, so readers must allow for both.
         */
        public List<DeviceListElement> deviceList = new ArrayList<>();

        /**
         * Each array entry becomes one element; keys with no matching field are ignored, and
         * missing ones leave their field null.
         */
        public static class DeviceListElement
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

    public static class RequestData
    {
        /**
         * Primitive, so it is serialized even when left at 0.
         */
        public int _nouse;
    }
}
