/*
 * Unbinds a single device: deviceId and the two deleteCloud flags are serialized into the
 * "device.manager.UserDeviceUnbind" request, and the reply is parsed into a ResponseData with no
 * payload fields. Fill data before build, which reads it once.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceUnbind extends SaasApiRequest
{
    /**
     * The two flags are Strings, so Gson sends them as JSON strings, for example
     * "deleteCloudAlarms":"true", not as booleans; null ones are left out.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        // Same fixed third argument as UserDeviceTransfer; the boolean returned is buildSaasApi's
        // own.
        return buildSaasApi("device.manager.UserDeviceUnbind", jsonParam, "991091");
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
                // On a parse failure the trace is printed and data keeps its previous value.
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
        public String deleteCloudAlarms;
        public String deleteCloudRecords;
        public String deviceId;
    }
}
