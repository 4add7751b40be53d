/*
 * Collects registration data as nine private strings (UserID, emailID, Password, MobileNumber,
 * DOB, MobileIMEI, MobileModel, ProjectID, MobileOS), each set and read through its own accessor.
 */
package com.solnotro.asianmap.model;

public class RegisterModel {
	/**
	 * Every setter stores the value as given, with no check on null, empty text or format.
	 */
	private String UserID;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	private String emailID;

	public String getEmailID() {
		return emailID;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	private String Password;

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	private String MobileNumber;

	public String getMobileNumber() {
		return MobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.MobileNumber = mobileNumber;
	}

	private String DOB;

	public String getDOB() {
		return DOB;
	}

	/**
	 * dOB and DOB differ in case, so they are distinct names and the assignment reaches the field.
	 */
	public void setDOB(String dOB) {
		this.DOB = dOB;
	}

	private String MobileIMEI;

	public String getMobileIMEI() {
		return MobileIMEI;
	}

	public void setMobileIMEI(String mobileIMEI) {
		this.MobileIMEI = mobileIMEI;
	}

	private String MobileModel;

	public String getMobileModel() {
		return MobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.MobileModel = mobileModel;
	}

	private String ProjectID;

	public String getProjectID() {
		return ProjectID;
	}

	public void setProjectID(String projectID) {
		this.ProjectID = projectID;
	}

	private String MobileOS;

	public String getMobileOS() {
		return MobileOS;
	}

	public void setMobileOS(String mobileOS) {
		this.MobileOS = mobileOS;
	}

}
