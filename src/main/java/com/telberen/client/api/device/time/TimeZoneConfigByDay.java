/*
 * Sets a device's timeZone, areaIndex and the beginSunTime and endSunTime strings under the
 * "device.time.TimeZoneConfigByDay" method. Apart from that name, the request and reply match
 * TimeZoneConfigByWeek field for field, including the fixed third argument. Callers fill data,
 * call build, and read the empty ResponseData that Response parses.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class TimeZoneConfigByDay extends SaasApiRequest
{
    /**
     * All five fields are Strings, so even timeZone and areaIndex are sent as JSON strings; for
     * example, timeZone "8" becomes "timeZone":"8".
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        return buildSaasApi("device.time.TimeZoneConfigByDay", jsonParam, "938697");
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
                // Malformed JSON is printed and ignored, leaving data unchanged.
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
         * Placeholder; Gson leaves it 0 when the reply has no such key.
         */
        public int _nouse;
    }

    public static class RequestData
    {
        public String areaIndex;
        public String beginSunTime;
        public String deviceId;
        public String endSunTime;
        public String timeZone;
    }
}
