/*
 * Holds one comment from a JSON reply. Every value is a string, counts and date included, and each
 * field is named after its reply key.
 */
package com.vallelor.ms.model.CommentEntity;

import java.io.Serializable;

/**
 * One comment of PostAgainReply.aspx (its "content" array).
 */
public class CommentListEntity implements Serializable {
	private String PostID;
	private String Body;
	/**
	 * DigNum and CommentNum are text; parse them before any arithmetic or comparison.
	 */
	private String DigNum;
	private String Face;
	private String PostAuthor;
	/**
	 * PostDate is the server's text, not a parsed date.
	 */
	private String PostDate;
	private String CommentNum;

	public String getPostID() {
		return PostID;
	}
	public void setPostID(String postID) {
		PostID = postID;
	}
	public String getBody() {
		return Body;
	}
	public void setBody(String body) {
		Body = body;
	}
	public String getDigNum() {
		return DigNum;
	}
	public void setDigNum(String digNum) {
		DigNum = digNum;
	}
	public String getFace() {
		return Face;
	}
	public void setFace(String face) {
		Face = face;
	}
	public String getPostAuthor() {
		return PostAuthor;
	}
	public void setPostAuthor(String postAuthor) {
		PostAuthor = postAuthor;
	}
	public String getPostDate() {
		return PostDate;
	}
	public void setPostDate(String postDate) {
		PostDate = postDate;
	}
	public String getCommentNum() {
		return CommentNum;
	}
	public void setCommentNum(String commentNum) {
		CommentNum = commentNum;
	}
}
