/*
 * Removes a device record identified only by did, sent under "dmss.manage.UserDeviceDel"; the
 * reply is parsed into a ResponseData with no payload fields.
 */
package com.telberen.client.api.dmss.manage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceDel extends SaasApiRequest
{
    /**
     * With did unset the JSON body is {}; setting it sends {"did":"..."}.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        Gson gson = new Gson();
        String jsonParam = gson.toJson(data);

        // The result is whatever buildSaasApi returns.
        return buildSaasApi("dmss.manage.UserDeviceDel", jsonParam, "997967");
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
                // Malformed JSON is printed and data keeps its previous value.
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
        /**
         * Elements returned by UserDevicesGet carry a did field under the same name.
         */
        public String did;
    }
}
