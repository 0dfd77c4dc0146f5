package com.vallelor.ms.model.searchEntity;

import java.io.Serializable;

/**
 * One debtor of DebetorSearch.aspx (its "content" array): ID, name and card number.
 */
public class SearchZxxxEntity implements Serializable {
	/**
	 * Field names follow the reply keys. All three values stay text.
	 */
	private String ID;
	private String iname;
	private String cardnum;

	public String getID() {
		return ID;
	}
	public String getIname() {
		return iname;
	}
	public String getCardnum() {
		return cardnum;
	}
}
