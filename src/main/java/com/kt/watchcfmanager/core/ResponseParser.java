/*
 * Turns a JSON service response into a model DeviceInfo, copying each known key only when it is
 * present and not null.
 */
package com.kt.watchcfmanager.core;

import com.kt.watchcfmanager.model.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	private static int sequence = 0;
	private static String[] cachedValues = new String[2];

	public static DeviceInfo parseServiceInfo(String response) {
		DeviceInfo device = new DeviceInfo();

		// Unlike NetworkHelper.parseXmlResult, this parser never returns null: invalid JSON gives
		// an empty DeviceInfo, and a type error keeps the fields already set.
		try {
			JSONObject json = new JSONObject(response);
			// parsing values from server.
			if (!json.isNull("operation"))
				device.setOperation(json.getString("operation"));
			if (!json.isNull("msisdn"))
				device.setMsisdn(json.getString("msisdn"));
			if (!json.isNull("imsi"))
				device.setImsi(json.getString("imsi"));
			if (!json.isNull("dev_msisdn"))
				device.setDevMsisdn(json.getString("dev_msisdn"));
			if (!json.isNull("dev_imsi"))
				device.setDevImsi(json.getString("dev_imsi"));
			if (!json.isNull("mode"))
				device.setMode(json.getString("mode"));
			if (!json.isNull("announce")) {
				device.setAnnounce(json.getString("announce"));
			}
			// getBoolean throws if the value cannot be read as a boolean, which skips every key
			// after it, including result.
			if (!json.isNull("isautowmode")) {
				device.setAutoWMode(json.getBoolean("isautowmode"));
			}
			if (!json.isNull("bluetoothaddr")) {
				// nothing to do...
			}
			if (!json.isNull("result"))
				device.setResult(json.getString("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return device;
	}

}
