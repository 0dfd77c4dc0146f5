/*
 * Minimal thread row with only an int thread id and a title, each with a getter and a setter.
 */
package com.vallelor.ms.model.bbsEntity;

import java.io.Serializable;

/**
 * A thread row of a forum list.
 */
public class BBSListItemEntity implements Serializable {
	private int ThreadID;
	private String Title;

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
}
