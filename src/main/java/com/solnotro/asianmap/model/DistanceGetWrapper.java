/*
 * Carries one distance record: partner and device IDs, vehicle number, an int Distance and a
 * Duration kept as text, each a public field that also has a getter and setter.
 */
package com.solnotro.asianmap.model;

public class DistanceGetWrapper {

	 public String PartnerID;
	    public int Distance;
	    public String DeviceID;
	    public String VehicleNo;
	    public String Duration;
	    
	    public String getPartnerID() {
	return PartnerID;
	}

	public void setPartnerID(String partnerID) {
	this.PartnerID = partnerID;
	}

	public int getDistance() {
	return Distance;
	}

	public void setDistance(int distance) {
	this.Distance = distance;
	}

	public String getDeviceID() {
	return DeviceID;
	}

	public void setDeviceID(String deviceID) {
	this.DeviceID = deviceID;
	}

	public String getVehicleNo() {
	return VehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
	this.VehicleNo = vehicleNo;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		// No this. is needed, because the lower-case parameter name does not shadow the Duration
		// field.
		Duration = duration;
	}
	
}
