/*
 * Holds eleven independent string properties, each read and written through a plain getter and
 * setter. There are no checks, conversions or rules linking one field to another, so callers
 * compare the values as text and test for null themselves. If an object is reused, any field that
 * is not set again keeps its earlier value.
 */
package com.kt.watchcfmanager.network;

/**
 * One reply of the wearable-device API: a field for each tag of the reply, the operation (type)
 * and the raw reply. All of them are strings that stay null until set, stored as given.
 */
public class DeviceInfo {
	
	private String type;
	private String subscribed;
	private String available;
	private String mode;
	private String announce;
	private String error;
	private String phone;
	private String phoneFwdNo;
	private String wearable;
	private String wearableFwdNo;
	/**
	 * The whole reply text is kept beside the per-tag fields; nothing here keeps the two
	 * consistent.
	 */
	private String resultXml;
	
	public String getResultXml() {
		return resultXml;
	}
	public void setResultXml(String resultXml) {
		this.resultXml = resultXml;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSubscribed() {
		return subscribed;
	}
	public void setSubscribed(String subscribed) {
		this.subscribed = subscribed;
	}
	public String getAvailable() {
		return available;
	}
	public void setAvailable(String available) {
		this.available = available;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getAnnounce() {
		return announce;
	}
	public void setAnnounce(String announce) {
		this.announce = announce;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhoneFwdNo() {
		return phoneFwdNo;
	}
	public void setPhoneFwdNo(String phoneFwdNo) {
		this.phoneFwdNo = phoneFwdNo;
	}
	public String getWearable() {
		return wearable;
	}
	public void setWearable(String wearable) {
		this.wearable = wearable;
	}
	public String getWearableFwdNo() {
		return wearableFwdNo;
	}
	public void setWearableFwdNo(String wearableFwdNo) {
		this.wearableFwdNo = wearableFwdNo;
	}
}
