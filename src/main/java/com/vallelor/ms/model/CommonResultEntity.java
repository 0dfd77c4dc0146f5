package com.vallelor.ms.model;

import java.io.Serializable;

/**
 * The "ret" of a plain reply, e.g. UserCheck.aspx.
 */
public class CommonResultEntity implements Serializable {
	/**
	 * Held as the server's text, so compare it as a string.
	 */
	private String ret;

	public String getRet() {
		return ret;
	}
}
