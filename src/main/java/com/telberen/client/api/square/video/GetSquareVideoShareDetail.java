/*
 * Fetches the full detail of one shared square video together with one page of its comments and a
 * list of channel entries. The caller sets the comment page and the video id, and build()
 * serializes them under "square.video.GetSquareVideoShareDetail". The Response from
 * createResponse() parses the reply into a flat ResponseData carrying two nested lists.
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

public class GetSquareVideoShareDetail extends SaasApiRequest {

	public static class RequestData {
		/**
		 * Every field is a primitive, so one left unset goes out as 0; for example, setting only
		 * shareVideoId still sends both page fields as 0.
		 */
		public int commentPageNo; // 评论页数
		public int commentPageSize; // 每页评论数
		public long shareVideoId; // 分享视频id
	}

	public static class ResponseData {
		public int browseCount;
		public long categoryId;
		/**
		 * 评论数
		 */
		public int commentCount;
		public String coverPicUrl;
		public String createTime;
		public String description;
		public String deviceId;
		/**
		 * A flag absent from the reply reads as false, so false can mean either not collected or
		 * missing.
		 */
		public boolean isCollected;
		/**
		 * 是否已经被评论过
		 */
		public boolean isComment;
		/**
		 * 是否已经点过赞
		 */
		public boolean isPrized;
		public String other;
		public int prizeCount;
		public String shareUserNickName;
		public long shareVideoId;
		public String title;
		public int type;
		/**
		 * Both lists start empty and stay so when the reply omits them, because Gson keeps field
		 * initializers run by the no-argument constructor.
		 */
		public List<CommentInfosElement> commentInfos = new ArrayList<CommentInfosElement>();
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
		
		public static class CommentInfosElement {
			public String commentCreateTime; // 评论创建时间
			public long commentId;
			public String commentUserNickname;
			public String content;
			public String userHeadPic;
		}

		public static class ChannelsElement {
			public String coverPicUrl;
			public String deviceId;
			public long shareVideoId;
			public String title;
		}
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// On malformed JSON the exception is printed and swallowed, and data remains null.
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public GetSquareVideoShareDetail() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("square.video.GetSquareVideoShareDetail",
				g.toJson(data), "956623");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
