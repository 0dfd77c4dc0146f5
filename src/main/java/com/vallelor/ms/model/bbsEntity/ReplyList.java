package com.vallelor.ms.model.bbsEntity;

import java.util.List;

import org.json.JSONObject;

import com.vallelor.ms.utils.JsonPaser;

/**
 * One page of replies. parse reads the "parts" object of postreply.aspx:
 * {"PageIndex":1,"PageCount":3,"content":[{ReplyDetail keys: PostID, Floor, AuthorName, ReplyTime,
 * DigNum, Postcount, ContentList:[{"img":"","txt":"..."}]}, ...]}
 */
public class ReplyList {
	private int PageIndex;
	private int PageCount;
	private List<ReplyDetail> dataList;

	/**
	 * parts must be non-null.
	 */
	public static ReplyList parse(JSONObject parts) {
		ReplyList list = new ReplyList();
		// A missing key gives page 1 of 1.
		list.PageIndex = parts.optInt("PageIndex", 1);
		list.PageCount = parts.optInt("PageCount", 1);
		// content goes on as its JSON text. optString gives "" when the key is absent.
		list.dataList = JsonPaser.getArrayDatas(ReplyDetail.class, parts.optString("content"));
		return list;
	}

	public int getCurrentPage() {
		return PageIndex;
	}
	public int getPageCount() {
		return PageCount;
	}
	public List<ReplyDetail> getDataList() {
		return dataList;
	}
}
