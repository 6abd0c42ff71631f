package com.kt.watchcfmanager.network;

import com.kt.watchcfmanager.core.AesCipher;

import java.util.HashMap;

/**
 * Holds a request's base URL, operation name and parameter map. setParams keeps the given map by
 * reference, so later changes to it show here.
 */
public class ServerRequest {
	private String url;
	private String operation;
	private HashMap params = null; 	

    public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setParams(HashMap _params){
		params = _params;
	}
	
	public HashMap getParams(){
		return this.params;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The watch keeps its PIN in this form: AesCipher with the app's package as the key. Null
	 * when the cipher fails.
	 */
	public static String encrypt(String value) {
		try {
			return AesCipher.encrypt(value, "com.kt.watchcfmanager");
		} catch (Exception e) {
			return null;
		}
	}

}
