package com.vallelor.ms.model.searchEntity;

import java.io.Serializable;

/**
 * "parts" of JudgementDocument.aspx: {"pageindex":"1","thread_infos":[...]}; thread_infos keeps
 * the array as its JSON text.
 */
public class SearchPartsEntity implements Serializable {
	/**
	 * Text, "1" in the reply shown above.
	 */
	private String pageindex;
	/**
	 * Needs a second parse into SearchInfoEntity items.
	 */
	private String thread_infos;

	public String getPageindex() {
		return pageindex;
	}
	public String getThread_infos() {
		return thread_infos;
	}
}
