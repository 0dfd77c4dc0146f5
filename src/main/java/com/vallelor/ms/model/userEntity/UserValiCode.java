package com.vallelor.ms.model.userEntity;

/**
 * An image check code: its GUID and the image.
 */
public class UserValiCode {
	private String GUID;
	private String ValiCode;

	public String getGUID() {
		return GUID;
	}
	public void setGUID(String gUID) {
		// The parameter is gUID, so GUID here is the field and needs no this.
		GUID = gUID;
	}
	public String getValiCode() {
		return ValiCode;
	}
	public void setValiCode(String valiCode) {
		ValiCode = valiCode;
	}
}
