package com.vallelor.ms.model;

import java.io.Serializable;

/**
 * One boot-page ad of GetAdInfo.aspx (its "content" array); StartTime and EndTime read
 * "yyyy-MM-dd HH:mm:ss".
 */
public class BootPageEntity implements Serializable {
	/**
	 * Field names follow the reply's keys, capitals included.
	 */
	private String HumorID;
	private String AdPicUrl;
	/**
	 * Both times stay as text in the "yyyy-MM-dd HH:mm:ss" form. Nothing here parses them.
	 */
	private String StartTime;
	private String EndTime;

	public String getHumorID() {
		return HumorID;
	}
	public String getAdPicUrl() {
		return AdPicUrl;
	}
	public String getStartTime() {
		return StartTime;
	}
	public String getEndTime() {
		return EndTime;
	}
}
