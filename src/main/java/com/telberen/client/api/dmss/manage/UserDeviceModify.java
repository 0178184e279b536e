/*
 * Updates an existing device record: the request has the same nineteen String fields as
 * UserDeviceAdd, sent under "dmss.manage.UserDeviceModify" with the same fixed third argument, and
 * the reply carries no payload. Its field names also match
 * UserDevicesGet.ResponseData.DeviceListElement one for one.
 */
package com.telberen.client.api.dmss.manage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceModify extends SaasApiRequest
{
    /**
     * Only non-null fields are serialized, so a request that sets did and deviceName sends just
     * those two keys.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        // buildSaasApi's result is returned as is.
        return buildSaasApi("dmss.manage.UserDeviceModify", jsonParam, "1004917");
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
                // On malformed JSON the trace is printed and data keeps its previous value.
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
         * Placeholder int, left 0 unless a key of this name arrives.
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
