/*
 * Holds one lawyer entry read by XStream. Every value, counts included, stays a String exactly as
 * it came from the XML.
 */
package com.vallelor.ms.adapter;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One <layer> (lawyer) of the old lawyer list; id holds digits.
 */
@XStreamAlias("layer")
public class LayerBean {
	/**
	 * XStream maps each field to the child element of the same name, so renaming a field stops
	 * that element from being read.
	 */
	private String id;
	private String name;
	private String address;
	private String locate;
	private String phoneNo;
	private String goodMark;
	private String commentNum;
	private String imageUrl;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getLocate() {
		return locate;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public String getGoodMark() {
		return goodMark;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public String getImageUrl() {
		return imageUrl;
	}
}
