/*
 * Holds one of the user's own threads. Every value is text, the thread id and reply count
 * included, and the lower-case field names must stay equal to the source names.
 */
package com.vallelor.ms.model.bbsEntity;

import java.io.Serializable;

/**
 * One thread of userthread.aspx, read by MyConsultParser from the XML elements of the same names.
 */
public class BBSMyConsultEntity implements Serializable {
	/**
	 * A string here, unlike the int ThreadID of the other thread entities; convert it before
	 * comparing the two.
	 */
	private String threadid;
	private String subject;
	private String postDate;
	/**
	 * Reply count as text; parse it before counting.
	 */
	private String totalreplies;

	public String getThreadid() {
		return threadid;
	}
	public void setThreadid(String threadid) {
		this.threadid = threadid;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getPostDate() {
		return postDate;
	}
	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}
	public String getTotalreplies() {
		return totalreplies;
	}
	public void setTotalreplies(String totalreplies) {
		this.totalreplies = totalreplies;
	}
}
