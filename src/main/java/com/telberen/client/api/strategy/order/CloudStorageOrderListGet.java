/*
 * Fetches a list of orders. build() serializes a body holding only _nouse and passes it to
 * buildSaasApi under "strategy.order.CloudStorageOrderListGet". createResponse() returns a
 * Response whose parseData turns the reply into ResponseData. That holds a list of orders, each
 * carrying its own list of goods with prices and image fields.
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
public class CloudStorageOrderListGet extends SaasApiRequest {
    // post参数
    public RequestData data;
    public CloudStorageOrderListGet() {
        data = new RequestData();
    }

    @Override
    @SuppressWarnings("checkstyle:JavadocMethod")
    public boolean build() {
        String json = new Gson().toJson(data);
        return this.buildSaasApi("strategy.order.CloudStorageOrderListGet", json, "999468");
    }

    @Override
    public TelberenResponse createResponse() {
        return new CloudStorageOrderListGet.Response();
    }

    //*******************************************************************************
    // output
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class RequestData {
        /**
         * As an int this is always serialized, so the body is {"_nouse":0} unless the caller sets
         * it.
         */
        public int _nouse;
    }

    //*******************************************************************************
    // input
    //*******************************************************************************
    @SuppressWarnings("checkstyle:MemberName")
    public static class ResponseData {
        /**
         * If the reply has no orderList key, Gson keeps this initializer and callers see an empty
         * list. An explicit null in the reply replaces it with null.
         */
        public List<OrderListElement> orderList = new ArrayList<OrderListElement>();

        public static class OrderListElement {
            public String orderNo;
            public String createTime;
            public int payAppId;
            public String payName;
            public double orderAmount;
            public String currency;
            public String currencySymbol;
            /**
             * Bound by field type: a reply value of 2 parses, but 2.5 in this or any other int
             * field makes Gson throw a JsonSyntaxException. That is a JsonParseException, so it
             * ends in the catch below.
             */
            public int orderStatus;
            /**
             * Same rule per order: a missing goodList leaves an empty list, and each array entry
             * becomes one GoodListElement.
             */
            public List<GoodListElement> goodList = new ArrayList<GoodListElement>();

            public static class GoodListElement {
                public int goodId;
                public int goodNum;
                public String goodName;
                public double mktPrice;
                public double salePrice;
                public double goodAmount;
                public String mainImg;
                public String labelImg;
                public int goodTypeId;
                public int serviceTime;
                public int remainDay;
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // On any JsonParseException the trace is printed and data stays null, even if only
                // one nested field was malformed.
                this.data = gson.fromJson(object.toString(), ResponseData.class);
            } catch(JsonParseException e){
                e.printStackTrace();
            }
        }
    }
}
