/*
 * Plain holder for sixteen string fields, each with a matching getter and setter. Nothing is
 * checked or converted on the way in or out, so values that look numeric, such as gold, stay as
 * text, and any field never set reads as null. Implementing Serializable lets a whole instance be
 * written out or passed as a serializable extra in one piece. Code that needs a typed value, such
 * as a number or a flag, has to parse the string itself.
 */
package com.vallelor.ms.model.userEntity;

import java.io.Serializable;

/**
 * The user: login and register replies carry these keys at top level, UserCenter.aspx in its
 * "content" array. UserManager keeps them in the preferences.
 */
public class User implements Serializable {
	private String userName;
	/**
	 * None of the fields is transient, so this one is written out with the others whenever the
	 * object is serialized.
	 */
	private String password;
	private String telephone;
	private String email;
	/**
	 * MyGGListActivity appends this as text to its notice list and delete request URLs, so a null
	 * here would appear in them as "null".
	 */
	private String userID;
	private String face;
	private String usertoken;
	private String userType;
	private String adutingUserType;
	private String adutingState;
	private String realName;
	private String executeBusNum;
	private String courtName;
	private String areaName;
	/**
	 * Held as text; callers must parse it before doing arithmetic.
	 */
	private String gold;
	private String loginType;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getUsertoken() {
		return usertoken;
	}
	public void setUsertoken(String usertoken) {
		this.usertoken = usertoken;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getAdutingUserType() {
		return adutingUserType;
	}
	public void setAdutingUserType(String adutingUserType) {
		this.adutingUserType = adutingUserType;
	}
	public String getAdutingState() {
		return adutingState;
	}
	public void setAdutingState(String adutingState) {
		this.adutingState = adutingState;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getExecuteBusNum() {
		return executeBusNum;
	}
	public void setExecuteBusNum(String executeBusNum) {
		this.executeBusNum = executeBusNum;
	}
	public String getCourtName() {
		return courtName;
	}
	public void setCourtName(String courtName) {
		this.courtName = courtName;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
}
