package com.kt.watchcfmanager.network;

/**
 * Holds a device id with its msisdn and imsi; each field stays null until set.
 */
public class DeviceRecord {
	
	private String deviceId;
	private String msisdn;
	private String imsi;
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
}
