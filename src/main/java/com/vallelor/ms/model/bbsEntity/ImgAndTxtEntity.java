package com.vallelor.ms.model.bbsEntity;

import java.io.Serializable;

/**
 * One part of a thread or reply body: a picture URL or a text.
 */
public class ImgAndTxtEntity implements Serializable {
	/**
	 * A text part has an empty img, as in {"img":"","txt":"..."}.
	 */
	private String img;
	private String txt;

	public String getImg() {
		return img;
	}
	public String getTxt() {
		return txt;
	}
}
