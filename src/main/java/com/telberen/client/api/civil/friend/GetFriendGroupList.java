/*
 * Fetches the friend group list through the civil API. build passes the serialized request and the
 * operation name to buildCivilApi, without the extra numeric argument the SaaS requests pass. Gson
 * binds the reply's groups array into GroupsElement entries, each with an id, a cover and a name.
 */
package com.telberen.client.api.civil.friend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetFriendGroupList extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildCivilApi("civil.friend.GetFriendGroupList", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {
        /**
         * Empty by default, so a reply missing the groups key gives an empty list instead of null.
         */
        public List<GroupsElement> groups = new ArrayList<GroupsElement>();

        public static class GroupsElement {
            /**
             * Held as a long, so group ids beyond the int range still bind without overflow.
             */
            public long groupId;
            public String groupCover;
            public String groupName;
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
