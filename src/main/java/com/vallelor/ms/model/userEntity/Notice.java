/*
 * Shared by two replies. The five int counters hold unread counts and the three strings hold one
 * notice row; whatever a reply lacks stays 0 or null.
 */
package com.vallelor.ms.model.userEntity;

import java.io.Serializable;

/**
 * The unread counts of getmessagenum.aspx; a notice row of getnoticelist.aspx uses Title,
 * Content and PubDate.
 */
public class Notice implements Serializable {
	/**
	 * A count missing from the reply reads 0, the same as having no unread items.
	 */
	private int NoticeReplyCount;
	private int NoticeAboutMeCount;
	private int NoticeNewThreadCount;
	private int MsgMyCount;
	private int MsgSysCount;
	private String Title;
	private String Content;
	/**
	 * PubDate stays the server's text, not a parsed date.
	 */
	private String PubDate;

	public int getNoticeReplyCount() {
		return NoticeReplyCount;
	}
	public int getNoticeAboutMeCount() {
		return NoticeAboutMeCount;
	}
	public int getNoticeNewThreadCount() {
		return NoticeNewThreadCount;
	}
	public int getMsgMyCount() {
		return MsgMyCount;
	}
	public int getMsgSysCount() {
		return MsgSysCount;
	}
	public String getTitle() {
		return Title;
	}
	public String getContent() {
		return Content;
	}
	public String getPubDate() {
		return PubDate;
	}
}
