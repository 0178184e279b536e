/*
 * Fetches one page of shared square videos, filtered by category and optionally by title keyword.
 * The caller fills the paging and filter fields, and build() serializes them under
 * "square.video.GetSquareVideoShareInfos". The matching Response parses the reply into the page of
 * entries plus a total count.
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

public class GetSquareVideoShareInfos extends SaasApiRequest {

	public static class RequestData {
		/**
		 * categoryId, pageCount and pageNo are primitives and always sent, 0 when unset.
		 */
		public long categoryId; // 分类id
		public int pageCount; // 页内容数
		public int pageNo; // 第几页
		/**
		 * A null titleKey is left out of the JSON body by Gson rather than sent as null.
		 */
		public String titleKey;
	}

	public static class ResponseData {
		/**
		 * The page arrives here and the overall count in shareVideoTotalCount; the list stays
		 * empty when the reply omits it.
		 */
		public List<ShareVideoInfosElement> shareVideoInfos = new ArrayList<ShareVideoInfosElement>();
		public int shareVideoTotalCount; // 总视频内容数
		
		public static class ShareVideoInfosElement {
			public int browseCount; // 浏览量
			public long categoryId;
			public int commentCount; // 评论量
			public String coverPicUrl;
			public String description;
			public String deviceId;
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

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// A JsonParseException is printed only, so data can be null afterwards.
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public GetSquareVideoShareInfos() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("square.video.GetSquareVideoShareInfos",
				g.toJson(data), "955325");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
