/*
 * One search result with thread id, title and date, all kept as text. Convert threadid before
 * using it as a number.
 */
package com.vallelor.ms.model.searchEntity;

import java.io.Serializable;

/**
 * One item of "thread_infos"; threadid holds digits.
 */
public class SearchInfoEntity implements Serializable {
	private String threadid;
	private String title;
	private String pubDate;

	public String getThreadid() {
		return threadid;
	}
	public String getTitle() {
		return title;
	}
	public String getPubDate() {
		return pubDate;
	}
}
