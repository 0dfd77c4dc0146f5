package com.vallelor.ms.dao;

import org.json.JSONObject;

import com.vallelor.ms.model.bbsEntity.ForumThreadList;
import com.vallelor.ms.model.bbsEntity.HomeImageList;
import com.vallelor.ms.model.bbsEntity.HomeThreadList;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;

/**
 * Reads the thread lists of the server (getforumlist.aspx, UserThreadList.aspx, RecommendList.aspx,
 * GetNewsListByArea.aspx, GetVideoList.aspx):
 * {"ret":0,"PageIndex":1,"PageCount":5,
 *  "content":[{ThreadDetail_Base keys: ThreadID, Title, AuthorName, AuthorID, PublishDate,
 *    ViewCount, PostCount, ImgURL, ... ; videos also HumorID and PicUrl}, ...],
 *  "images":[{same keys: the head pictures, with ImgURL and Title}, ...]}
 * "images" is read only on the home lists, page 1.
 */
public class ThreadDao {

	public static ForumThreadList GetForumThreadList(JSONObject json) {
		ForumThreadList list = new ForumThreadList();
		// Missing page fields default to 1, so such a reply reads as page 1 of 1.
		list.setCurrPage(JSONUtils.getInt(json, "PageIndex", 1));
		list.setPageCount(JSONUtils.getInt(json, "PageCount", 1));
		list.setDataList(JsonPaser.getArrayDatas(ThreadDetail_Base.class, JSONUtils.getString(json, "content", "")));
		return list;
	}

	/**
	 * Same parsing as GetForumThreadList, into the home list type.
	 */
	public static HomeThreadList GetHomeHotThreadList(JSONObject json) {
		HomeThreadList list = new HomeThreadList();
		list.setCurrPage(JSONUtils.getInt(json, "PageIndex", 1));
		list.setPageCount(JSONUtils.getInt(json, "PageCount", 1));
		list.setDataList(JsonPaser.getArrayDatas(ThreadDetail_Base.class, JSONUtils.getString(json, "content", "")));
		return list;
	}

	/**
	 * Reads only "images". No page fields are set on this list.
	 */
	public static HomeImageList GetHomeImageListList(JSONObject json) {
		HomeImageList list = new HomeImageList();
		list.setDataList(JsonPaser.getArrayDatas(ThreadDetail_Base.class, JSONUtils.getString(json, "images", "")));
		return list;
	}
}
