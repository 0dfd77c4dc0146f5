/*
 * One page of a home channel's threads. Page index and page count start at 1 and the list starts
 * empty, so an unfilled page reads as page 1 of 1 with no rows.
 */
package com.vallelor.ms.model.bbsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of threads of a home channel (ThreadDao.GetHomeHotThreadList).
 */
public class HomeThreadList {
	private int PageIndex = 1;
	private int PageCount = 1;
	private List<ThreadDetail_Base> dataList = new ArrayList<ThreadDetail_Base>();

	public int getPageIndex() {
		return PageIndex;
	}
	/**
	 * Returns the same field as getPageIndex; setCurrPage writes it.
	 */
	public int getCurrentPage() {
		return PageIndex;
	}
	public void setCurrPage(int pageIndex) {
		PageIndex = pageIndex;
	}
	public int getPageCount() {
		return PageCount;
	}
	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
	public List<ThreadDetail_Base> getDataList() {
		return dataList;
	}
	public void setDataList(List<ThreadDetail_Base> dataList) {
		this.dataList = dataList;
	}
	public int getCount() {
		return dataList.size();
	}
	/**
	 * Throws IndexOutOfBoundsException for any position outside 0 to getCount()-1.
	 */
	public Object getObject(int position) {
		return dataList.get(position);
	}
}
