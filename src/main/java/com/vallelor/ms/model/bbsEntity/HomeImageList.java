package com.vallelor.ms.model.bbsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The head pictures of a home channel (ThreadDao.GetHomeImageListList): threads with ImgURL.
 */
public class HomeImageList {
	private List<ThreadDetail_Base> dataList = new ArrayList<ThreadDetail_Base>();

	public List<ThreadDetail_Base> getDataList() {
		return dataList;
	}
	/**
	 * Stored as given. After setDataList(null), getCount throws.
	 */
	public void setDataList(List<ThreadDetail_Base> dataList) {
		this.dataList = dataList;
	}
	public int getCount() {
		return dataList.size();
	}
}
