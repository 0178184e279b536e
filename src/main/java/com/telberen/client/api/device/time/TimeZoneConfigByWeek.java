/*
 * Counterpart of TimeZoneConfigByDay that differs only in its method name,
 * "device.time.TimeZoneConfigByWeek", with identical request fields and the same fixed third
 * argument. data is serialized when build runs, and Response maps the reply onto a ResponseData
 * carrying only a placeholder.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TimeZoneConfigByWeek extends SaasApiRequest
{
    /**
     * Unset fields are omitted from the JSON, so a request with only deviceId and timeZone sends
     * exactly those two keys.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        // Returns buildSaasApi's result unchanged.
        return buildSaasApi("device.time.TimeZoneConfigByWeek", jsonParam, "938697");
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
                // If Gson throws, the trace is printed and data is not assigned.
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
        public int _nouse;
    }

    public static class RequestData
    {
        public String areaIndex;
        public String beginSunTime;
        public String deviceId;
        public String endSunTime;
        /**
         * timeZone is a String here, while TimeZoneQueryByWeek reads it back as an int.
         */
        public String timeZone;
    }
}
