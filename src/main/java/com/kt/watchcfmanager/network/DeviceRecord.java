package com.kt.watchcfmanager.network;

/**
 * One request's outcome: its operation, the HTTP status code as text and the response body. Each
 * field stays null until set.
 */
public class DeviceRecord {
	
	private String operation;
	private String responseBody;
	private String responseCode;
	
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getResponseBody() {
		return responseBody;
	}
	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}
	public String getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
}
