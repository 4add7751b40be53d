/*
 * Holds four text fields. Content and alert can be set but have no getters here, so only message
 * and currenttime are read back.
 */
package com.solnotro.asianmap.model;

// one stored alert
public class Notification_Model {
	private String message;
	private String content;
	private String alert;
	private String currenttime;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
}
