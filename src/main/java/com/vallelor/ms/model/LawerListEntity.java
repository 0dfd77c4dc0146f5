/*
 * Holds one list row as twelve string properties, each with a plain getter and setter, plus a
 * toString that prints all of them. Nothing is computed or checked: every setter stores its
 * argument as given, so null or empty values pass through unchanged. Fields that look numeric,
 * such as RowNumber or ProfessionalLife, are kept as text and must be parsed by whoever reads
 * them.
 */
package com.vallelor.ms.model;

import java.io.Serializable;

/**
 * Every field is a String, which is itself Serializable, so default Java serialization covers the
 * whole object.
 */
public class LawerListEntity implements Serializable{
	private String realName;
	private String Telephone; 
	private String areaid;
	private String userID;
	private String MAP;
	private String face;
	private String Working;
	private String RowNumber;
	private String AreaName;
	private String AccountsGrade;
	private String ProfessionalLife;
	private String UserName;
	
	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getMAP() {
		return MAP;
	}

	public void setMAP(String mAP) {
		MAP = mAP;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getWorking() {
		return Working;
	}

	public void setWorking(String working) {
		Working = working;
	}

	public String getRowNumber() {
		return RowNumber;
	}

	public void setRowNumber(String rowNumber) {
		RowNumber = rowNumber;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getAccountsGrade() {
		return AccountsGrade;
	}

	public void setAccountsGrade(String accountsGrade) {
		AccountsGrade = accountsGrade;
	}

	public String getProfessionalLife() {
		return ProfessionalLife;
	}

	public void setProfessionalLife(String professionalLife) {
		ProfessionalLife = professionalLife;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	@Override
	public String toString() {
		// Concatenation turns a null field into the text null instead of throwing, so this works
		// on a partly filled object.
		return "LawerListEntity [realName=" + realName + ", Telephone="
				+ Telephone + ", areaid=" + areaid + ", userID=" + userID
				+ ", MAP=" + MAP + ", face=" + face + ", Working=" + Working
				+ ", RowNumber=" + RowNumber + ", AreaName=" + AreaName
				+ ", AccountsGrade=" + AccountsGrade + ", ProfessionalLife="
				+ ProfessionalLife + ", UserName=" + UserName + "]";
	}

	
	
	
	
	
}
