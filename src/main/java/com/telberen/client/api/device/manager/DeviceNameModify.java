/*
 * Sends a device rename request: callers fill the public data object, build turns it into JSON
 * with Gson and hands it to buildSaasApi under the "device.manager.DeviceNameModify" method name,
 * and createResponse supplies the Response that reads the reply. The reply carries no fields this
 * code uses.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceNameModify extends SaasApiRequest
{
    /**
     * Created eagerly so callers can set channelId, deviceId and name directly; Gson drops fields
     * left null, so setting only deviceId and name sends {"deviceId":...,"name":...}.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        // Returns whatever buildSaasApi reports; the JSON is taken from data at this moment, so
        // later edits to data are not in it.
        return buildSaasApi("device.manager.DeviceNameModify", jsonParam, "927834");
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
                // On malformed JSON Gson throws, the catch only prints the trace, and data keeps
                // its prior value, which is null for a fresh Response.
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
         * Placeholder int: Gson leaves it 0 unless the reply has a key with this exact name.
         */
        public int _nouse;
    }

    public static class RequestData
    {
        public String channelId;
        public String deviceId;
        public String name;
    }
}
