/*
 * A mutable record that carries both device/user fields (names, contact details, identifiers, last
 * location, device and vehicle type, validity and partner) and geocoding-style fields (geometry,
 * address components, types and formatted address). Most fields are public and also have getters
 * and setters, so callers may use either. The setters assign references directly, and the two
 * lists start as empty ArrayLists.
 */
package com.solnotro.asianmap.model;

import java.util.ArrayList;
import java.util.List;

public class Result {
	
	public String UserName;
	public String mobileNumber,emailID,userID;
	/**
	 * The field has the same name as its type; in setLastLocation the parameter's declared type is
	 * read as the type, while the assignment writes to this field.
	 */
	public LastLocation LastLocation;
	/**
	 * Unlike the int fields, DeviceType is a boxed Integer, so it stays null until set, and
	 * unboxing it in that state throws.
	 */
	public Integer DeviceType;
	public String DisplayName,SimPhoneNo,DeviceID;
	/**
	 * These primitives read as 0 until set, so an unset VehicleType or isMobile cannot be told
	 * apart from a real 0.
	 */
	public int DeviceSno,VehicleType,isMobile;
	private Geometry geometry;
	/**
	 * Because the list starts empty, getAddressComponents returns a non-null list unless
	 * setAddressComponents is given null.
	 */
	private List<AddressComponent> addressComponents =new ArrayList<AddressComponent>();
	private List<String> types = new ArrayList<String>();
	public boolean acstatus;
	public boolean isAcstatus() {
		return acstatus;
	}
	public void setAcstatus(boolean acstatus) {
		this.acstatus = acstatus;
	}
	public String ImgURL;
	public String getImgURL() {
		return ImgURL;
	}
	public void setImgURL(String imgURL) {
		this.ImgURL = imgURL;
	}
	/**
	 * The accessors getFormattedAddress and setFormattedAddress read and write this underscored
	 * field, despite the name mismatch.
	 */
	public String formatted_address;
	public String getFormattedAddress() {
		return formatted_address;
	}
	public void setFormattedAddress(String formattedAddress) {
		this.formatted_address = formattedAddress;
	}
	public String PartnerID;
	public String validTill;
	public int getIsMobile() {
		return isMobile;
	}
	public void setIsMobile(int isMobile) {
		this.isMobile = isMobile;
	}

	public String getValidTill() {
		return validTill;
	}
	public void setValidTill(String validTill) {
		this.validTill = validTill;
	}
	public String getPartnerID() {
		return PartnerID;
	}
	public void setPartnerID(String partnerID) {
		PartnerID = partnerID;
	}

	public Geometry getGeometry() {
		return geometry;
	}
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}
	
	public List<String> getTypes() {
		return types;
	}
	public void setTypes(List<String> types) {
		this.types = types;
	}
	
	/**
	 * This accessor's name is spelled Vehicletype, but it backs the VehicleType field.
	 */
	public int getVehicletype() {
		return VehicleType;
	}
	public void setVehicletype(int vehicletype) {
		this.VehicleType = vehicletype;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public int getDeviceSno() {
		return DeviceSno;
	}
	public void setDeviceSno(int deviceSno) {
		DeviceSno = deviceSno;
	}
	public String getDeviceID() {
		return DeviceID;
	}
	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
	public String getSimPhoneNo() {
		return SimPhoneNo;
	}
	public void setSimPhoneNo(String simPhoneNo) {
		SimPhoneNo = simPhoneNo;
	}
	public String getDisplayName() {
		return DisplayName;
	}
	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}
	public Integer getDeviceType() {
		return DeviceType;
	}
	public void setDeviceType(Integer deviceType) {
		DeviceType = deviceType;
	}
	public LastLocation getLastLocation() {
		return LastLocation;
	}
	public void setLastLocation(LastLocation lastLocation) {
		LastLocation = lastLocation;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getEmailID() {
		return emailID;
	}
	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}
	public List<AddressComponent> getAddressComponents() {
		return addressComponents;
	}
	/**
	 * The caller's list itself is stored, so any later change the caller makes to it shows up
	 * here.
	 */
	public void setAddressComponents(List<AddressComponent> addressComponents) {
		this.addressComponents = addressComponents;
	}
}
