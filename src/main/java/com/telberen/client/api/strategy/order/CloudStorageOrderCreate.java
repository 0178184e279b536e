/*
 * Sends a cloud-storage order-create call. The caller fills the public data object, including its
 * goods list, and then calls build(). build() serializes data with Gson and passes the JSON to
 * buildSaasApi together with the name "strategy.order.CloudStorageOrderCreate" and a fixed code.
 * createResponse() supplies a Response whose parseData maps the reply onto ResponseData, which
 * holds only orderNo. Fields must be set before build(), because the JSON is taken at that moment.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("checkstyle:TypeName")
public class CloudStorageOrderCreate extends SaasApiRequest {
    // post参数
    public RequestData data;
    /**
     * data is allocated here, so callers can assign its fields straight away without a null check.
     */
    public CloudStorageOrderCreate() {
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        // Gson uses the RequestData field names as JSON keys and drops null Strings. orderAmount
        // and payAppId are primitives and are always written, so unset values go out as 0.0 and 0.
        String json = new Gson().toJson(data);
        return this.buildSaasApi("strategy.order.CloudStorageOrderCreate", json, "999490");
    }

    @Override
    public TelberenResponse createResponse() {
        return new CloudStorageOrderCreate.Response();
    }

    //*******************************************************************************
    // output
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class RequestData {
        public String orderTimestamp;
        public String cancelUrl;
        public String returnUrl;
        public String deviceId;
        public String language;
        public String currency;
        public String currencySymbol;
        public double orderAmount;
        public String channelId;
        public String itemName;
        public String stripeToken;
        public int payAppId;
        /**
         * Starts empty, so an order with no goods is sent as "goodList":[] rather than being left
         * out.
         */
        public List<GoodListElement> goodList = new ArrayList<GoodListElement>();

        public static class GoodListElement {
            public int goodId;
            public int goodNum;
            public String goodName;
        }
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
            // A JsonParseException is printed and swallowed. data then stays null, so callers must
            // check it before reading orderNo.
            try {
                this.data = gson.fromJson(object.toString(), ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
