package com.vallelor.ms.adapter;

/**
 * The <header> of the old lawyer list: page count and total count.
 */
public class LayerHeadBean {
	/**
	 * XStream fills these from <pageCount> and <totalCount>; they are 0 when absent.
	 */
	private int pageCount;
	private int totalCount;

	public int getPageCount() {
		return pageCount;
	}
	public int getTotalCount() {
		return totalCount;
	}
}
