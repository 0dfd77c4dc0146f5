/*
 * Collects the fields of one notice application as strings, each with a getter and setter. Three
 * getters apply a default: NoticeType, NoticeNumber and PublishType read back as "1" when they
 * were set to an empty string. Every other getter returns its field untouched. toString prints the
 * raw fields, so it shows what was stored rather than the defaulted values.
 */
package com.vallelor.ms.model.ggEntity;

import java.io.Serializable;

public class ApplyGGEntity implements Serializable{
 private	String LegalPerson;
 private	String IdCard;
 private	String Telephone;
 private	String Court;
 private	String Gudge;
 private	String GudgeTelephone;
 private	String NoticeType;
 private	String NoticeNumber;
 private	String PublishType;
 private	String NoticeCost;
 private  String picpath;
 private  String filepath;
 private  String ErrorType;
 private  String NoticeContent;
 
public String getLegalPerson() {
	return LegalPerson;
}
public void setLegalPerson(String legalPerson) {
	LegalPerson = legalPerson;
}
public String getIdCard() {
	return IdCard;
}
public void setIdCard(String idCard) {
	IdCard = idCard;
}
public String getTelephone() {
	return Telephone;
}
public void setTelephone(String telephone) {
	Telephone = telephone;
}
public String getCourt() {
	return Court;
}
public void setCourt(String court) {
	Court = court;
}
public String getGudge() {
	return Gudge;
}
public void setGudge(String gudge) {
	Gudge = gudge;
}
public String getGudgeTelephone() {
	return GudgeTelephone;
}
public void setGudgeTelephone(String gudgeTelephone) {
	GudgeTelephone = gudgeTelephone;
}
public String getNoticeType() {
	// Only the empty string is replaced. A field holding "" reads back as "1", and a null field
	// reads back as null because "".equals(null) is false. Any other text, such as "3", is
	// returned as it is.
	return "".equals(NoticeType)?"1":NoticeType;
}
public void setNoticeType(String noticeType) {
	NoticeType = noticeType;
}
public String getNoticeNumber() {
	
	// Same rule as NoticeType: "" becomes "1", while null and any other value pass through
	// unchanged.
	return "".equals(NoticeNumber)?"1":NoticeNumber;
}
public void setNoticeNumber(String noticeNumber) {
	NoticeNumber = noticeNumber;
}
public String getPublishType() {
	// Same empty-string rule again: "" reads as "1", and null stays null.
	return "".equals(PublishType)?"1":PublishType;
}
public void setPublishType(String publishType) {
	PublishType = publishType;
}
public String getNoticeCost() {
	return NoticeCost;
}
public void setNoticeCost(String noticeCost) {
	NoticeCost = noticeCost;
}
public String getPicpath() {
	return picpath;
}
public void setPicpath(String picpath) {
	this.picpath = picpath;
}
public String getFilepath() {
	return filepath;
}
public void setFilepath(String filepath) {
	this.filepath = filepath;
}
public String getErrorType() {
	return ErrorType;
}
public void setErrorType(String errorType) {
	ErrorType = errorType;
}

public String getNoticeContent() {
	return NoticeContent;
}
public void setNoticeContent(String noticeContent) {
	NoticeContent = noticeContent;
}
@Override
public String toString() {
	// Uses the stored fields, not the getters, so an empty NoticeType prints as empty here even
	// though getNoticeType returns "1".
	return "ApplyGGEntity [LegalPerson=" + LegalPerson + ", IdCard=" + IdCard
			+ ", Telephone=" + Telephone + ", Court=" + Court + ", Gudge="
			+ Gudge + ", GudgeTelephone=" + GudgeTelephone + ", NoticeType="
			+ NoticeType + ", NoticeNumber=" + NoticeNumber + ", PublishType="
			+ PublishType + ", NoticeCost=" + NoticeCost + ", picpath="
			+ picpath + ", filepath=" + filepath + ", ErrorType=" + ErrorType
			+ ", NoticeContent=" + NoticeContent + "]";
}

 
 
}
