package com.solnotro.asianmap.model;

// one stored alert: date holds the message, time its content, money its alert text
public class Notification_Model {
	private String date;
	private String time;
	private String money;
	private String currenttime;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
}
