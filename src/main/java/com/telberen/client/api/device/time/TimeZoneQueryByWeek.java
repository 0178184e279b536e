/*
 * Queries a device's time-zone setting by deviceId under "device.time.TimeZoneQueryByWeek" and
 * maps the reply onto four fields, a subset of what TimeZoneQueryByDay returns.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TimeZoneQueryByWeek extends SaasApiRequest
{
    /**
     * Set deviceId before build; the JSON is produced once from it.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        return buildSaasApi("device.time.TimeZoneQueryByWeek", jsonParam, "914389");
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
                // Any reply key with no matching field in ResponseData is skipped by Gson.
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
        public String areaIndex;
        public String beginSunTime;
        public String endSunTime;
        /**
         * As a primitive int, a reply without timeZone reads as 0, the same as an explicit zero; a
         * non-numeric value throws into the catch.
         */
        public int timeZone;
    }

    public static class RequestData
    {
        public String deviceId;
    }
}
