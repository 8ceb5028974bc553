/*
 * Copies an article's id, content, created time, hospital name, board id and flat boardId from
 * JSON into fields named after the JSON keys. The nested Hospital and Board objects are built only
 * when the JSON has those objects.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * A knowledge-base article. It is also sent as Gson JSON (1038-1040 read "id" from it, 1285 reads
 * board.id or boardId), so the field names are the JSON keys.
 */
public class ArticleData {

	private String id;
	private String content;
	private String created;
	/**
	 * Null when the JSON has no "hospital" object, so callers must check it before calling
	 * getName; board works the same way.
	 */
	private Hospital hospital;
	private Board board;
	private String boardId;

	public static class Hospital {
		private String name;

		public String getName() { return name; }
	}

	public static class Board {
		private String id;

		public String getId() { return id; }
	}

	public ArticleData(JSONObject json) {
		id = JsonUtils.getStr(json, "id");
		content = JsonUtils.getStr(json, "content");
		created = JsonUtils.getStr(json, "created");
		JSONObject h = JsonUtils.getJson(json, "hospital");
		if (h != null) {
			hospital = new Hospital();
			hospital.name = JsonUtils.getStr(h, "name");
		}
		JSONObject b = JsonUtils.getJson(json, "board");
		if (b != null) {
			board = new Board();
			board.id = JsonUtils.getStr(b, "id");
		}
		// Read separately from board, so an article may carry its board id in either place.
		boardId = JsonUtils.getStr(json, "boardId");
	}

	public String getId() { return id; }
	public String getContent() { return content; }
	public String getCreated() { return created; }
	public Hospital getHospital() { return hospital; }
	public Board getBoard() { return board; }
	public String getBoardId() { return boardId; }
}
