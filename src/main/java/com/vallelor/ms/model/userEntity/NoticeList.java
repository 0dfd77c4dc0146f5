/*
 * One page of notices. Page index and count default to 1 and the list to empty, so an unfilled
 * page reads as page 1 of 1 with no notices. setDataList replaces the list object itself.
 */
package com.vallelor.ms.model.userEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's notices (UserDao.GetMyNoticeList).
 */
public class NoticeList {
	private int PageIndex = 1;
	private int PageCount = 1;
	private List<Notice> dataList = new ArrayList<Notice>();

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
	public List<Notice> getDataList() {
		return dataList;
	}
	public void setDataList(List<Notice> dataList) {
		this.dataList = dataList;
	}
}
