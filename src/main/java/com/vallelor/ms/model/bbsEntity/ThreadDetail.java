package com.vallelor.ms.model.bbsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread with its body: the parts of "ContentList" in order.
 */
public class ThreadDetail extends ThreadDetail_Base {
	/**
	 * Starts empty rather than null. Text and picture parts stay in body order.
	 */
	private List<ImgAndTxtEntity> ContentList = new ArrayList<ImgAndTxtEntity>();

	public List<ImgAndTxtEntity> getContentList() {
		return ContentList;
	}
}
