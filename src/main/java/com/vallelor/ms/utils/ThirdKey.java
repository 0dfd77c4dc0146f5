/*
 * Holds three strings, fixed in the constructor and read only through getters;
 * CommonUtil.getThirdKey fills them from string resources.
 */
package com.vallelor.ms.utils;

/**
 * The third-party settings CommonUtil.getThirdKey reads from resources.
 */
public class ThirdKey {
	private String xunfeiappid;
	private String wxappid;
	private String kefuphone;

	public ThirdKey(String xunfeiappid, String wxappid, String kefuphone) {
		this.xunfeiappid = xunfeiappid;
		this.wxappid = wxappid;
		this.kefuphone = kefuphone;
	}

	public String getXunfeiappid() {
		return xunfeiappid;
	}
	public String getWxappid() {
		return wxappid;
	}
	public String getKefuphone() {
		return kefuphone;
	}
}
