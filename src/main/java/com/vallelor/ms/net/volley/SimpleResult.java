package com.vallelor.ms.net.volley;

/**
 * Result of a custom Volley request: code 0 (success) unless set to -1, a message, and the
 * parsed content.
 */
public class SimpleResult {
	/**
	 * Starts at 0, so a result never marked as failed reads as success; failure sets -1.
	 */
	private int resultCode = 0;
	private String msg;
	private Object objectContent;

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setObjectContent(Object objectContent) {
		this.objectContent = objectContent;
	}
	public int getResultCode() {
		return resultCode;
	}
	public String getMsg() {
		return msg;
	}
	public Object getObjectContent() {
		return objectContent;
	}
}
