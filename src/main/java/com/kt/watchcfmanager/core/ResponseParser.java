package com.kt.watchcfmanager.core;

import com.kt.watchcfmanager.model.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	private static int sequence = 0;
	private static String[] cachedValues = new String[2];

	public static DeviceInfo parseServiceInfo(String response) {
		DeviceInfo device = new DeviceInfo();

		try {
			JSONObject json = new JSONObject(response);
			// parsing values from server.
			if (!json.isNull("operation"))
				device.setName(json.getString("operation"));
			if (!json.isNull("msisdn"))
				device.setAddress(json.getString("msisdn"));
			if (!json.isNull("imsi"))
				device.setVersion(json.getString("imsi"));
			if (!json.isNull("dev_msisdn"))
				device.setDeviceModel(json.getString("dev_msisdn"));
			if (!json.isNull("dev_imsi"))
				device.setSerial(json.getString("dev_imsi"));
			if (!json.isNull("mode"))
				device.setFirmware(json.getString("mode"));
			if (!json.isNull("announce")) {
				device.setLocation(json.getString("announce"));
			}
			if (!json.isNull("isautowmode")) {
				device.setConnected(json.getBoolean("isautowmode"));
			}
			if (!json.isNull("bluetoothaddr")) {
				// nothing to do...
			}
			if (!json.isNull("result"))
				device.setOwner(json.getString("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return device;
	}

}
