/*
 * Creates a live broadcast through the civil API. Callers fill RequestData, including the nested
 * source whose device and stream objects already exist, and build serializes the whole tree with
 * Gson for buildCivilApi. The reply's token, page and streams list are bound into ResponseData.
 * EnablePublicLive's request also carries a token field.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建直播
 */
public class AddPublicLive extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildCivilApi("civil.live.AddPublicLive", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String ownerType;
        public String title;
        public String mode;
        public boolean needHis;
        /**
         * The primitives here and nearby (needHis, beginTime, endTime, audioFlag, coverUpdate,
         * videoLimit) are always serialized, as 0 or false when unset. The strings differ: Gson
         * omits them when null.
         */
        public long beginTime;
        public long endTime;
        public String pid;
        public String type;
        public boolean audioFlag;
        /**
         * Both device and stream exist from construction, so Gson sends each one as at least an
         * empty object, even if only one source kind is filled in.
         */
        public Source source = new Source();
        public int coverUpdate;
        public int videoLimit;
        public String coverUrl;

        public static class Source {
            public Device device = new Device();
            public Stream stream = new Stream();

            public static class Device {
                public String deviceId;
                public String streamId;
                public String channelId;
            }

            public static class Stream {
                public String url;
            }
        }
    }

    public static class ResponseData {
        public String token;
        public String page;
        /**
         * Defaults to an empty list when the reply has no streams key; a failed parse instead
         * leaves data itself null.
         */
        public List<StreamsElement> streams = new ArrayList<StreamsElement>();

        public static class StreamsElement {
            public int streamId;
            public String coverUrl;
            public String url;
        }
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
