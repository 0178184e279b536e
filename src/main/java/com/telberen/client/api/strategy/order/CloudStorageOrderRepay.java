/*
 * Sends a repay call for an existing order under "strategy.order.CloudStorageOrderRepay". Its
 * RequestData has the fields of the create request without the goods list, plus orderNo. The reply
 * is parsed into ResponseData, which holds an orderNo.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("checkstyle:TypeName")
public class CloudStorageOrderRepay extends SaasApiRequest {
    // post参数
    public RequestData data;
    public CloudStorageOrderRepay() {
        // data is allocated here, so callers can set fields on it at once.
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        return this.buildSaasApi("strategy.order.CloudStorageOrderRepay", json, "1000290");
    }

    @Override
    public TelberenResponse createResponse() {
        return new CloudStorageOrderRepay.Response();
    }

    @SuppressWarnings("checkstyle:MemberName")
    public static class RequestData {
        public String orderTimestamp;
        public String cancelUrl;
        public String returnUrl;
        public String deviceId;
        public String language;
        public String currency;
        public String currencySymbol;
        /**
         * Primitive, so an unset amount is still sent, as 0.0. payAppId below is likewise sent as
         * 0.
         */
        public double orderAmount;
        public String channelId;
        public String itemName;
        public String stripeToken;
        public int payAppId;
        /**
         * Left null, Gson omits this key altogether, so the body then carries no order number.
         */
        public String orderNo;
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        public String orderNo;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // If this throws a JsonParseException, the trace is printed and data stays null.
                this.data = gson.fromJson(object.toString(), ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
