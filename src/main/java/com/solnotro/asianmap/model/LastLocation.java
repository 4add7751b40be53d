/*
 * Holds a location record: date-time text, heading, speed, total distance, coordinates, a
 * temperature and several status values, each a public field with accessors.
 */
package com.solnotro.asianmap.model;

public class LastLocation {

	public String DateTime;
	public double Heading;
	public double SpeedKPH;
	/**
	 * ACStatus (boolean) and ACStatus1 (int) are separate fields, and setting one leaves the other
	 * unchanged.
	 */
	public boolean ACStatus;
	public double TotalDistance;
	public int ACStatus1;

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	/**
	 * Declared after their accessors, which Java allows; both start at 0.0 until set.
	 */
	public double Latitude, Longitude;
	
	public double Temp1;
	
	/**
	 * Status and Ignition are plain ints with no range check, so their setters store any value
	 * given.
	 */
	public int Status;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		this.Status = status;
	}

	public int getIgnition() {
		return Ignition;
	}

	public void setIgnition(int ignition) {
		this.Ignition = ignition;
	}

	public int Ignition;

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		this.DateTime = dateTime;
	}

	public double getHeading() {
		return Heading;
	}

	public void setHeading(double heading) {
		Heading = heading;
	}

	public double getSpeedKPH() {
		return SpeedKPH;
	}

	public void setSpeedKPH(double speedKPH) {
		SpeedKPH = speedKPH;
	}

	public boolean isACStatus() {
		return ACStatus;
	}

	public void setACStatus(boolean aCStatus) {
		ACStatus = aCStatus;
	}

	public double getTotalDistance() {
		return TotalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		TotalDistance = totalDistance;
	}

	public int getACStatus1() {
		return ACStatus1;
	}

	public void setACStatus1(int aCStatus1) {
		ACStatus1 = aCStatus1;
	}

	public double getTemp1() {
		return Temp1;
	}

	public void setTemp1(double temp1) {
		Temp1 = temp1;
	}

}
