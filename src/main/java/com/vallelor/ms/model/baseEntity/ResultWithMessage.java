package com.vallelor.ms.model.baseEntity;

import java.io.Serializable;

/**
 * Result of a blocking post: "TRUE" or "FALSE", with a message.
 */
public class ResultWithMessage implements Serializable {
	/**
	 * The text "TRUE" or "FALSE", not a boolean. Compare it as a string.
	 */
	private String result;
	private String message;

	public void setResult(String result) {
		this.result = result;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getResult() {
		return result;
	}
	public String getMessage() {
		return message;
	}
}
