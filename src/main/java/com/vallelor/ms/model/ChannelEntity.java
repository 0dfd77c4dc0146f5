package com.vallelor.ms.model;

import java.io.Serializable;

/**
 * One channel of GetChannelList.aspx (a top-level array); ChannelID holds digits.
 */
public class ChannelEntity implements Serializable {
	/**
	 * Kept as a String although it holds digits. Callers convert it when they need a number.
	 */
	private String ChannelID;
	private String ChannelName;

	public String getChannelID() {
		return ChannelID;
	}
	public String getChannelName() {
		return ChannelName;
	}
}
