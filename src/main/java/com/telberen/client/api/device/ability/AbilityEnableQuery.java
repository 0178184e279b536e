/*
 * Queries switch states for a device and its channels: the request lists device-level types and,
 * per channel, the types to check; the reply mirrors this with an enable value for each device
 * type and a detail list per channel.
 */
package com.telberen.client.api.device.ability;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询开关状态
 */
public class AbilityEnableQuery extends SaasApiRequest {

	public RequestData data = new RequestData();

	public static class RequestData {
		public List<DeviceElement> device = new ArrayList<DeviceElement>();
		/**
		 * Both lists start empty and are sent as [] when nothing is added, so a request with only
		 * deviceId still has "device":[] and "channels":[].
		 */
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
		public String deviceId;
		public static class DeviceElement {
			public String type;
		}
		public static class ChannelsElement {
			/**
			 * One ChannelsElement asks about several types on one channelId, e.g. two types for
			 * channel 1 give {"type":["a","b"],"channelId":1}.
			 */
			public List<String> type = new ArrayList<String>();
			public int channelId;
		}
	}

	public boolean build() {
		return buildSaasApi("device.ability.AbilityEnableQuery", new Gson().toJson(data), "913489");
	}

	public static class ResponseData {
		public List<DeviceElement> device = new ArrayList<DeviceElement>();
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
		public static class DeviceElement {
			public String type;
			/**
			 * Kept as the String received, not converted to a boolean.
			 */
			public String enable;
		}
		public static class ChannelsElement {
			/**
			 * Keys missing from the reply leave this list empty rather than null.
			 */
			public List<DetailElement> detail = new ArrayList<DetailElement>();
			public int channelId;
			public static class DetailElement {
				public String type;
				public String enable;
			}
		}
	}

	public static class Response extends SaasApiResponse {

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataObject) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
