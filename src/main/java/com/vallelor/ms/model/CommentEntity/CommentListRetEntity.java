package com.vallelor.ms.model.CommentEntity;

import java.io.Serializable;

/**
 * Reply of PostAgainReply.aspx and DebetorSearch.aspx:
 * {"ret":"0","PageIndex":"1","content":[...]}; content keeps the array as its JSON text.
 */
public class CommentListRetEntity implements Serializable {
	/**
	 * ret is text, "0" in the reply shown above.
	 */
	private String ret;
	private String PageIndex;
	/**
	 * Needs a second parse into CommentListEntity or SearchZxxxEntity items.
	 */
	private String content;

	public String getRet() {
		return ret;
	}
	public String getPageIndex() {
		return PageIndex;
	}
	public String getContent() {
		return content;
	}
}
