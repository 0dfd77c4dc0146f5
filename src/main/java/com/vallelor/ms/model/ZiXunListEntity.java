/*
 * Holds one listed thread as fifteen string properties, each with a getter and setter, and a
 * toString that prints them in declaration order. The counters TotalViews and TotalReplies, the
 * flags IsContactPublic, IsSecret and IsOK, and the amount RewardMoneySum are all raw text. Any
 * caller that compares, sums or tests them must parse them first and handle null or non-numeric
 * values itself.
 */
package com.vallelor.ms.model;

import java.io.Serializable;

public class ZiXunListEntity implements Serializable{
	private String ThreadID ;
	private String Subject;
	private String UserName;
	private String UserID;
	private String ThreadDate;
	private String TotalViews;
	private String TotalReplies;
	/**
	 * IsContactPublic, IsSecret and IsOK are flags held as text, and nothing here checks which
	 * values they hold.
	 */
	private String IsContactPublic;
	private String IsSecret;
	private String AdviceType;
	private String AdviceStatus;
	/**
	 * Kept as text, so a value such as 10.50 keeps its exact written form, and any conversion to a
	 * number is left to the reader of this field.
	 */
	private String RewardMoneySum ;
	private String RewardMoneyType;
	private String IsOK;
	/**
	 * Stored as text, so sorting rows by this field as strings would put 10 before 9; parse it
	 * before ordering.
	 */
	private String RowNumber;
	
	public String getThreadID() {
		return ThreadID;
	}
	public void setThreadID(String threadID) {
		ThreadID = threadID;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getThreadDate() {
		return ThreadDate;
	}
	public void setThreadDate(String threadDate) {
		ThreadDate = threadDate;
	}
	public String getTotalViews() {
		return TotalViews;
	}
	public void setTotalViews(String totalViews) {
		TotalViews = totalViews;
	}
	public String getTotalReplies() {
		return TotalReplies;
	}
	public void setTotalReplies(String totalReplies) {
		TotalReplies = totalReplies;
	}
	public String getIsContactPublic() {
		return IsContactPublic;
	}
	public void setIsContactPublic(String isContactPublic) {
		IsContactPublic = isContactPublic;
	}
	public String getIsSecret() {
		return IsSecret;
	}
	public void setIsSecret(String isSecret) {
		IsSecret = isSecret;
	}
	public String getAdviceType() {
		return AdviceType;
	}
	public void setAdviceType(String adviceType) {
		AdviceType = adviceType;
	}
	public String getAdviceStatus() {
		return AdviceStatus;
	}
	public void setAdviceStatus(String adviceStatus) {
		AdviceStatus = adviceStatus;
	}
	public String getRewardMoneySum() {
		return RewardMoneySum;
	}
	public void setRewardMoneySum(String rewardMoneySum) {
		RewardMoneySum = rewardMoneySum;
	}
	public String getRewardMoneyType() {
		return RewardMoneyType;
	}
	public void setRewardMoneyType(String rewardMoneyType) {
		RewardMoneyType = rewardMoneyType;
	}
	public String getIsOK() {
		return IsOK;
	}
	public void setIsOK(String isOK) {
		IsOK = isOK;
	}
	public String getRowNumber() {
		return RowNumber;
	}
	public void setRowNumber(String rowNumber) {
		RowNumber = rowNumber;
	}
	@Override
	public String toString() {
		// Prints the stored values in field order, and a null field shows as null.
		return "ZiXunListEntity [ThreadID=" + ThreadID + ", Subject=" + Subject
				+ ", UserName=" + UserName + ", UserID=" + UserID
				+ ", ThreadDate=" + ThreadDate + ", TotalViews=" + TotalViews
				+ ", TotalReplies=" + TotalReplies + ", IsContactPublic="
				+ IsContactPublic + ", IsSecret=" + IsSecret + ", AdviceType="
				+ AdviceType + ", AdviceStatus=" + AdviceStatus
				+ ", RewardMoneySum=" + RewardMoneySum + ", RewardMoneyType="
				+ RewardMoneyType + ", IsOK=" + IsOK + ", RowNumber="
				+ RowNumber + "]";
	}
	
	
	
}
