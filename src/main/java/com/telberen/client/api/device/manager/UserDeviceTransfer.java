/*
 * Transfers devices between accounts: RequestData holds the account fields, validCode, two
 * deleteCloud flags and a list of device ids. build serializes it for the
 * "device.manager.UserDeviceTransfer" call, and the reply is read into a ResponseData that holds
 * no payload fields.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserDeviceTransfer extends SaasApiRequest
{
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        // The third argument is the same fixed string that UserDeviceUnbind passes.
        return buildSaasApi("device.manager.UserDeviceTransfer", jsonParam, "991091");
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
                // Malformed JSON leaves data unchanged; the exception is printed, not rethrown.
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
         * Placeholder that stays 0 unless the reply has a key with this name.
         */
        public int _nouse;
    }

    public static class RequestData
    {
        public String acceptAccount;
        public String deleteCloudAlarms;
        public String deleteCloudRecords;
        public String sendCodeAccount;
        public String validCode;
        /**
         * Starts empty rather than null, so unless a caller replaces it with null the key is
         * written: an untouched list sends "deviceIds":[], and adding "a" and "b" sends
         * "deviceIds":["a","b"].
         */
        public List<String> deviceIds = new ArrayList<>();
    }
}
