/*
 * Carries one thread as list screens use it: ids, title, author, two date fields, counters, int
 * flags, an image URL and the extra video and local-row fields. Each field has a plain getter and
 * setter. toJson writes every field under its own name so the stored text can be read back into
 * this class.
 */
package com.vallelor.ms.model.bbsEntity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A thread as the lists carry it (getforumlist.aspx, RecommendList.aspx, ...: the items of their
 * "content" and "images" arrays). HumorID and PicUrl are set on video items; Type and WsType mark
 * local history and favourite rows.
 */
public class ThreadDetail_Base implements Serializable {
	private int ThreadID;
	private String Title;
	private String AuthorName;
	private int AuthorID;
	/**
	 * PublishDate and PubDate are two separate fields; either may be the one that is set, and
	 * toJson writes both.
	 */
	private String PublishDate;
	private String PubDate;
	/**
	 * The flags IsAttachment, IsLocked, IsSticky, IsValued and IsOrigin are ints, not booleans,
	 * and read 0 when never set.
	 */
	private int IsAttachment;
	private int ViewCount;
	private int PostCount;
	private int IsLocked;
	private int IsSticky;
	private int IsValued;
	private int ValueLevel;
	private int IsOrigin;
	/**
	 * Head-picture lists rely on this URL; the other string fields stay null when unset.
	 */
	private String ImgURL;
	private String HumorID;
	private String PicUrl;
	/**
	 * Type is an int and WsType a string, so unset they read 0 and null.
	 */
	private int Type;
	private String WsType;

	public int getThreadID() {
		return ThreadID;
	}
	public void setThreadID(int threadID) {
		ThreadID = threadID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getAuthorName() {
		return AuthorName;
	}
	public void setAuthorName(String authorName) {
		AuthorName = authorName;
	}
	public int getAuthorID() {
		return AuthorID;
	}
	public void setAuthorID(int authorID) {
		AuthorID = authorID;
	}
	public String getPublishDate() {
		return PublishDate;
	}
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	public String getPubDate() {
		return PubDate;
	}
	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}
	public int getIsAttachment() {
		return IsAttachment;
	}
	public void setIsAttachment(int isAttachment) {
		IsAttachment = isAttachment;
	}
	public int getViewCount() {
		return ViewCount;
	}
	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}
	public int getPostCount() {
		return PostCount;
	}
	public void setPostCount(int postCount) {
		PostCount = postCount;
	}
	public int getIsLocked() {
		return IsLocked;
	}
	public void setIsLocked(int isLocked) {
		IsLocked = isLocked;
	}
	public int getIsSticky() {
		return IsSticky;
	}
	public void setIsSticky(int isSticky) {
		IsSticky = isSticky;
	}
	public int getIsValued() {
		return IsValued;
	}
	public void setIsValued(int isValued) {
		IsValued = isValued;
	}
	public int getValueLevel() {
		return ValueLevel;
	}
	public void setValueLevel(int valueLevel) {
		ValueLevel = valueLevel;
	}
	public int getIsOrigin() {
		return IsOrigin;
	}
	public void setIsOrigin(int isOrigin) {
		IsOrigin = isOrigin;
	}
	public String getImgURL() {
		return ImgURL;
	}
	public void setImgURL(String imgURL) {
		ImgURL = imgURL;
	}
	public String getHumorID() {
		return HumorID;
	}
	public void setHumorID(String humorID) {
		HumorID = humorID;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getWsType() {
		return WsType;
	}
	public void setWsType(String wsType) {
		WsType = wsType;
	}

	/** The fields under their own names, as JsonPaser reads them back. */
	public JSONObject toJson() throws JSONException {
		// Keys match the field names exactly. Renaming a field without its key here breaks reading
		// stored JSON back.
		JSONObject json = new JSONObject();
		// Int fields are always written, unset ones as 0.
		json.put("ThreadID", ThreadID);
		// org.json removes a key that is put with a null value, so unset strings such as Title or
		// HumorID are absent from the result rather than written as null.
		json.put("Title", Title);
		json.put("AuthorName", AuthorName);
		json.put("AuthorID", AuthorID);
		json.put("PublishDate", PublishDate);
		json.put("PubDate", PubDate);
		json.put("IsAttachment", IsAttachment);
		json.put("ViewCount", ViewCount);
		json.put("PostCount", PostCount);
		json.put("IsLocked", IsLocked);
		json.put("IsSticky", IsSticky);
		json.put("IsValued", IsValued);
		json.put("ValueLevel", ValueLevel);
		json.put("IsOrigin", IsOrigin);
		json.put("ImgURL", ImgURL);
		json.put("HumorID", HumorID);
		json.put("PicUrl", PicUrl);
		json.put("Type", Type);
		json.put("WsType", WsType);
		return json;
	}
}
