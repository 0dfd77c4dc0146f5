package com.vallelor.ms.model;

/**
 * One lawyer specialty (律师专长) of the certification grid.
 */
public class LSZCEntity {
	/**
	 * Not Serializable, so it cannot be put into an Intent or Bundle as a Serializable.
	 */
	private String zcid;
	private String zcname;

	public void setZcid(String zcid) {
		this.zcid = zcid;
	}
	public String getZcname() {
		return zcname;
	}
	public void setZcname(String zcname) {
		this.zcname = zcname;
	}
}
