package com.vallelor.ms.model;

import java.io.Serializable;

/**
 * The domain reply: ret "00000" and a bare host in DomainAddress.
 */
public class DomainEntity implements Serializable {
	private String ret;
	/**
	 * A host only, with no scheme or path. Callers add those.
	 */
	private String DomainAddress;

	public String getRet() {
		return ret;
	}
	public String getDomainAddress() {
		return DomainAddress;
	}
}
