/*
 * Fetches one page of comments for a shared video. The caller sets the page number, page size and
 * video id, and build() serializes them under "square.video.GetSquareComments". The matching
 * Response parses the reply into a comment total and the page of comment entries.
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

public class GetSquareComments extends SaasApiRequest {

	/**
	 * All three fields are primitives, so any left unset is sent as 0 rather than omitted.
	 */
	public static class RequestData {
		public int commentPageNo; // 评论页数
		public int commentPageSize; // 每页评论数
		public long shareVideoId; // 分享视频id
	}

	public static class ResponseData {
		/**
		 * 评论总数
		 */
		public int commentCount;
		/**
		 * Gson keeps this initialized empty list when the reply carries no commentInfos.
		 */
		public List<CommentInfosElement> commentInfos = new ArrayList<CommentInfosElement>();
		
		public static class CommentInfosElement {
			public String commentCreateTime; // 评论创建时间
			/**
			 * 评论id
			 */
			public long commentId;
			public String commentUserNickname;
			public String content;
			public String userHeadPic;
		}
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				// A JsonParseException is printed and swallowed, leaving data null on a new
				// Response.
				data = gson.fromJson(dataJson.toString(), ResponseData.class);
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	public RequestData data = new RequestData();

	public GetSquareComments() {
	}

	@Override
	public boolean build() {
		Gson g = new Gson();
		return buildSaasApi("square.video.GetSquareComments", g.toJson(data),
				"955899");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
}
