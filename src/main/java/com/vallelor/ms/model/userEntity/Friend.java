/*
 * One friend with user id, name and Face value, all strings named after the reply keys and
 * read-only after parsing.
 */
package com.vallelor.ms.model.userEntity;

import java.io.Serializable;

/**
 * One friend of GetFriends.aspx.
 */
public class Friend implements Serializable {
	private String UserID;
	private String UserName;
	private String Face;

	public String getUserID() {
		return UserID;
	}
	public String getUserName() {
		return UserName;
	}
	public String getFace() {
		return Face;
	}
}
