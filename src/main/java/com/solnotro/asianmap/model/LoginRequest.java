/*
 * Holds the fields of one login request: user name and password, the phone's IMEI, model and OS,
 * registration and project ids, app version, and two integers, deviceID and requestFor. Each field
 * has a plain getter and setter with no checks or defaults, so strings never set stay null and
 * integers never set read as 0.
 */
package com.solnotro.asianmap.model;

public class LoginRequest {
	private String userName;
	private String password;
	private String IMEI;
	private String phoneModel;
	private String mobileOS;
	private String regID;
	private String projectID;
	private String appVersion;
	private int deviceID;
	private int requestFor;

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

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getMobileOS() {
		return mobileOS;
	}

	public void setMobileOS(String mobileOS) {
		this.mobileOS = mobileOS;
	}

	public String getRegID() {
		return regID;
	}

	public void setRegID(String regID) {
		this.regID = regID;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public int getRequestFor() {
		return requestFor;
	}

	public void setRequestFor(int requestFor) {
		this.requestFor = requestFor;
	}
}
