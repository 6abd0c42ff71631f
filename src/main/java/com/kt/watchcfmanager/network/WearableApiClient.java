/*
 * Builds ServerRequest objects for four operations of the wearable-device API; nothing here sends
 * them. Each builder puts the operation name into the parameter map and also sets it on the
 * request, and sets a base URL ending in "?". The line numbers and IMSIs are stored as given, so
 * null arguments become null map values. One instance is shared through getInstance.
 */
package com.kt.watchcfmanager.network;

import android.content.Context;

import com.kt.watchcfmanager.settings.AppSettings;

import java.util.HashMap;

public class WearableApiClient {

    private Context context = null;

    private static WearableApiClient instance = null;

    /**
     * The instance is created lazily, with a second null check under the class lock. Only the
     * first caller's context is stored; later contexts are ignored.
     */
    public static WearableApiClient getInstance(Context context) {

        if (instance == null) {

            synchronized (WearableApiClient.class) {

                if (instance == null) {

                    instance = new WearableApiClient(context);

                }

            }

        }

        return instance;

    }

    /**
     * The constructor is public, so instances can also be created outside getInstance, separate
     * from the shared one.
     */
    public WearableApiClient(Context context) {

        this.context = context;

    }

    public ServerRequest buildCheckSubscriberRequest(String msisdn, String imsi) {

        HashMap params = new HashMap();
        ServerRequest request = new ServerRequest();

        // Keep this value equal to the setOperation call below when editing an operation.
        params.put("operation", "checksubscriber");

        params.put("msisdn", msisdn);
        params.put("imsi", imsi);

        // Because the URL ends with "?", an encoded query can be appended to it directly.
        request.setUrl("https://device-api.example:10443/1/wearabledevice?");
        request.setParams(params);
        request.setOperation("checksubscriber");

        return request;

    }

    /**
     * On top of the caller's own msisdn and imsi, this adds dev_msisdn and dev_imsi for the paired
     * device.
     */
    public ServerRequest buildCheckStatusRequest(String msisdn, String imsi, String devMsisdn, String devImsi) {

        HashMap params = new HashMap();
        ServerRequest request = new ServerRequest();

        params.put("operation", "checkstatus");

        params.put("msisdn", msisdn);
        params.put("imsi", imsi);
        params.put("dev_msisdn", devMsisdn);
        params.put("dev_imsi", devImsi);

        request.setUrl("https://device-api.example:10443/1/wearabledevice?");
        request.setParams(params);
        request.setOperation("checkstatus");

        return request;

    }

    public ServerRequest buildSetupDeviceRequest(String msisdn, String imsi, String devMsisdn, String devImsi, String mode) {

        HashMap params = new HashMap();
        ServerRequest request = new ServerRequest();
        // The announce value is read from AppSettings when the request is built; changing the
        // setting later does not affect a request already built.
        AppSettings settings = AppSettings.getInstance();

        params.put("operation", "setupdevice");

        params.put("msisdn", msisdn);
        params.put("imsi", imsi);

        params.put("dev_msisdn", devMsisdn);

        params.put("dev_imsi", devImsi);
        params.put("mode", mode);
        // When announce mode is on, "1" is sent; otherwise "0" is sent.
        if (settings.isAnnounceMode())
            params.put("announce", "1");
        else
            params.put("announce", "0");


        request.setUrl("https://device-api.example:10443/1/wearabledevice?");
        request.setParams(params);
        request.setOperation("setupdevice");

        return request;

    }

    /**
     * Same as buildSetupDeviceRequest, but the announce value comes from the caller's flag instead
     * of AppSettings. For example, isEnable=false sends "0" whatever the saved setting is.
     */
    public ServerRequest buildSetupDeviceRequestWithFlag(String msisdn, String imsi, String devMsisdn, String devImsi, String mode, boolean isEnable) {

        HashMap params = new HashMap();
        ServerRequest request = new ServerRequest();

        params.put("operation", "setupdevice");

        params.put("msisdn", msisdn);
        params.put("imsi", imsi);

        params.put("dev_msisdn", devMsisdn);

        params.put("dev_imsi", devImsi);
        params.put("mode", mode);
        if (isEnable)
            params.put("announce", "1");
        else
            params.put("announce", "0");


        request.setUrl("https://device-api.example:10443/1/wearabledevice?");
        request.setParams(params);
        request.setOperation("setupdevice");

        return request;

    }

    /**
     * This takes the same four identifiers as buildCheckStatusRequest and differs only in the
     * operation name.
     */
    public ServerRequest buildAvailableDeviceRequest(String msisdn, String imsi, String devMsisdn, String devImsi) {
        HashMap params = new HashMap();
        ServerRequest request = new ServerRequest();

        params.put("operation", "availabledevice");
        params.put("msisdn", msisdn);
        params.put("imsi", imsi);


        params.put("dev_msisdn", devMsisdn);
        params.put("dev_imsi", devImsi);

        request.setUrl("https://device-api.example:10443/1/wearabledevice?");
        request.setParams(params);
        request.setOperation("availabledevice");

        return request;

    }
}
