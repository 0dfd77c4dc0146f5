/*
 * Turns server replies that are already parsed as JSON into user model objects. The two
 * single-object readers give the whole reply to JsonPaser as text. The two list readers take the
 * page index and the page count, each 1 when absent, and map the content array into Friend or
 * Notice items.
 */
package com.vallelor.ms.dao;

import org.json.JSONObject;

import com.vallelor.ms.model.userEntity.Friend;
import com.vallelor.ms.model.userEntity.FriendList;
import com.vallelor.ms.model.userEntity.Notice;
import com.vallelor.ms.model.userEntity.NoticeList;
import com.vallelor.ms.model.userEntity.UserValiCode;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;

/**
 * Reads the user replies of the server:
 * getmessagenum.aspx: {"ret":0,"NoticeReplyCount":1,"NoticeAboutMeCount":0,"NoticeNewThreadCount":0,
 *   "MsgMyCount":2,"MsgSysCount":0}
 * getimagecode.aspx: {"ret":0,"GUID":"...","ValiCode":"<image url>"}
 * GetFriends.aspx: {"ret":0,"PageIndex":1,"PageCount":2,"content":[{"UserID":"..","UserName":"..","Face":".."}]}
 * getnoticelist.aspx: {"ret":0,"PageIndex":1,"PageCount":2,"content":[{"Title":"..","Content":"..","PubDate":".."}]}
 */
public class UserDao {

	public static Notice GetNotice(JSONObject json) {
		// json.toString() turns the parsed reply back into text, because the mapper reads JSON
		// text.
		return JsonPaser.getObjectDatas(Notice.class, json.toString());
	}

	public static UserValiCode getRegisterCode(JSONObject json) {
		return JsonPaser.getObjectDatas(UserValiCode.class, json.toString());
	}

	public static FriendList GetMyFriendList(JSONObject json) {
		FriendList list = new FriendList();
		list.setCurrPage(JSONUtils.getInt(json, "PageIndex", 1));
		list.setPageCount(JSONUtils.getInt(json, "PageCount", 1));
		// content is taken as a string; when the key is missing, "" is passed to getArrayDatas.
		list.setDataList(JsonPaser.getArrayDatas(Friend.class, JSONUtils.getString(json, "content", "")));
		return list;
	}

	public static NoticeList GetMyNoticeList(JSONObject json) {
		NoticeList list = new NoticeList();
		list.setCurrPage(JSONUtils.getInt(json, "PageIndex", 1));
		list.setPageCount(JSONUtils.getInt(json, "PageCount", 1));
		list.setDataList(JsonPaser.getArrayDatas(Notice.class, JSONUtils.getString(json, "content", "")));
		return list;
	}
}
