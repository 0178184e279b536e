/*
 * Fetches curated square videos grouped by category. The caller sets count, build() serializes it
 * under "square.video.GetSquareVideoChoiceInfos", and the Response returned by createResponse()
 * parses the reply as a two-level structure: a list of category groups, each holding its own list
 * of video entries.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetSquareVideoChoiceInfos extends SaasApiRequest {
	
	public static class RequestData {
		/**
		 * An unset count is still sent, as {"count":0}.
		 */
		public int count; // 视频个数
	}

	public static class ResponseData {
		/**
		 * Empty rather than null when the reply has no groups.
		 */
		public List<ShareVideoInfosElement> shareVideoInfos = new ArrayList<ShareVideoInfosElement>();
		
		public static class ShareVideoInfosElement {
			public int categoryId; // 分类Id
			public String categoryName; // 种类的名称
			/**
			 * Each group owns a separate list; a group whose JSON lacks videoInfos keeps an empty
			 * list while the other groups still fill.
			 */
			public List<VideoInfosElement> videoInfos = new ArrayList<VideoInfosElement>();
			
			public static class VideoInfosElement {
				public int browseCount; // 浏览量
				public int commentCount; // 评论量
				public String coverPicUrl;
				public String description;
				public String deviceId;
				/**
				 * A missing key leaves false, the boolean default, so false does not distinguish
				 * an unset value from an absent one.
				 */
				public boolean isCollected;
				public int prizeCount; // 点赞的数量
				/**
				 * 分享视频id
				 */
				public long shareVideoId;
				public String title;
				public int type; // 类型: 1:url 2: 资上视频
			}
		}
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// On a parse failure the exception is printed and data stays null.
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public GetSquareVideoChoiceInfos() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("square.video.GetSquareVideoChoiceInfos",
				g.toJson(data), "955545");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
