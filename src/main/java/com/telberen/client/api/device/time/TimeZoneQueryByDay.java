/*
 * Reads back a device's time-zone settings: only deviceId is sent under
 * "device.time.TimeZoneQueryByDay", and the reply is parsed into ResponseData. Besides the fields
 * TimeZoneQueryByWeek returns, it has beginWeekSunTime, endWeekSunTime and mode.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TimeZoneQueryByDay extends SaasApiRequest
{
    /**
     * deviceId is the only field to set; leaving it null yields the body {}.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        return buildSaasApi("device.time.TimeZoneQueryByDay", jsonParam, "980818");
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
                // If parsing fails, the trace is printed and data stays null for a fresh Response.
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
        public String beginWeekSunTime;
        public String endSunTime;
        public String endWeekSunTime;
        public String mode;
        /**
         * Read as an int: a JSON number or a numeric string such as "8" yields 8, a missing key
         * leaves 0, and non-numeric text makes Gson throw, which parseData catches.
         */
        public int timeZone;
    }

    public static class RequestData
    {
        public String deviceId;
    }
}
