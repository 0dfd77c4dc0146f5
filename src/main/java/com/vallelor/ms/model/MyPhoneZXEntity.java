/*
 * Carries four string fields, UserOrderID, CategoryName, RealName and CreateDate, through plain
 * getters and setters, and toString prints all four. The ID and the date are kept as unparsed
 * text, so any ordering or date arithmetic needs a parse step first.
 */
package com.vallelor.ms.model;

import java.io.Serializable;

public class MyPhoneZXEntity implements Serializable {
	 private String UserOrderID;
	 private String CategoryName;
	 private String RealName;
	 private String CreateDate;
	public String getUserOrderID() {
		return UserOrderID;
	}
	public void setUserOrderID(String userOrderID) {
		UserOrderID = userOrderID;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	 
 
	 
	 
	 
	 @Override
	public String toString() {
		// A null field prints as the text null.
		return "MyPhoneZXEntity [UserOrderID=" + UserOrderID
				+ ", CategoryName=" + CategoryName + ", RealName=" + RealName
				+ ", CreateDate=" + CreateDate + "]";
	}
}
