package com.vallelor.ms.model.searchEntity;

import java.io.Serializable;

/**
 * Reply of JudgementDocument.aspx: {"ret":"0","parts":{...}}; parts keeps the object as its JSON text.
 */
public class SearchRetEntity implements Serializable {
	private String ret;
	/**
	 * Needs its own parse into SearchPartsEntity before thread_infos can be read.
	 */
	private String parts;

	public String getRet() {
		return ret;
	}
	public String getParts() {
		return parts;
	}
}
