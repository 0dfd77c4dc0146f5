/*
 * One reply to a thread, with its values filled in by field name. Only Postcount has a setter; the
 * other values are read-only after parsing.
 */
package com.vallelor.ms.model.bbsEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One reply (floor) of postreply.aspx; its body is the parts of "ContentList".
 */
public class ReplyDetail implements Serializable {
	private int PostID;
	private int Floor;
	private String AuthorName;
	private String ReplyTime;
	private int DigNum;
	private int Postcount;
	/**
	 * Starts as an empty list, so a reply built without parts gives an empty list rather than
	 * null.
	 */
	private List<ImgAndTxtEntity> ContentList = new ArrayList<ImgAndTxtEntity>();

	public int getPostID() {
		return PostID;
	}
	public int getFloor() {
		return Floor;
	}
	public String getAuthorName() {
		return AuthorName;
	}
	public String getReplyTime() {
		return ReplyTime;
	}
	public int getDigNum() {
		return DigNum;
	}
	public int getPostcount() {
		return Postcount;
	}
	public void setPostcount(int postcount) {
		Postcount = postcount;
	}
	public List<ImgAndTxtEntity> getContentList() {
		return ContentList;
	}
}
