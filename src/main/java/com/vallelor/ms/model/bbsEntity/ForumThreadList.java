package com.vallelor.ms.model.bbsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of threads of a forum board or of the user's own threads (ThreadDao.GetForumThreadList).
 */
public class ForumThreadList {
	/**
	 * Both default to 1, so an unfilled list reads as page 1 of 1.
	 */
	private int PageIndex = 1;
	private int PageCount = 1;
	private List<ThreadDetail_Base> dataList = new ArrayList<ThreadDetail_Base>();

	public int getCurrentPage() {
		return PageIndex;
	}
	/**
	 * Pairs with getCurrentPage.
	 */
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
	/**
	 * The list is stored as given, so later changes by the caller show here.
	 */
	public void setDataList(List<ThreadDetail_Base> dataList) {
		this.dataList = dataList;
	}
}
