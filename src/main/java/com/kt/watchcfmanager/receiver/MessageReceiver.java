/*
 * Dispatches forwarded watch messages: each broadcast stores the context, asks for the mobile data
 * network, decrypts the text and branches on it. The literal "onDestroy" releases the network when
 * no handlers are registered. A bare "useagreement" opens a web view, and a bare "getinfo" sends
 * phone and app details back to the watch. A JSON "watchhttp" applies an embedded XML result
 * locally, and other operations become server requests through RequestTask. Replies to those
 * requests come back through ResultHandler, which reads the context, reporter and mainHandler
 * fields that onReceive sets before any request starts.
 */
package com.kt.watchcfmanager.receiver;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.a.a.n;
import com.kt.watchcfmanager.WebviewActivity;
import com.kt.watchcfmanager.core.AesCipher;
import com.kt.watchcfmanager.core.HandlerRegistry;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.SamFactory;
import com.kt.watchcfmanager.model.DeviceInfo;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.WearableApiClient;
import com.kt.watchcfmanager.settings.AppSettings;
import com.kt.watchcfmanager.wear.WearClientManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {

    /**
     * Reassigned from SamFactory on every broadcast except "onDestroy". It is read by
     * handleOperation, handleWatchResult and ResultHandler.
     */
    n reporter;

    private AppSettings settingsStore;

    /**
     * Null when the system builds the receiver with the no-argument constructor, and then mode
     * changes are not posted anywhere.
     */
    Handler mainHandler;

    /**
     * Package-visible so ResultHandler can reach it; overwritten at the start of each onReceive.
     */
    Context context;
    /**
     * Filled only by loadPhoneInfo. It may become null if the telephony getter returns null.
     */
    private String imsi = "";
    private String msisdn = "";
    /**
     * Rebuilt before each reply, so nothing carries over between messages.
     */
    private JSONObject responseJson = new JSONObject();

    /**
     * One instance is passed to every RequestTask, so all server replies arrive in ResultHandler.
     */
    private Handler messageHandler = new ResultHandler(this);

    public MessageReceiver() {
    }

    /**
     * Registering the handler makes HandlerRegistry's count non-zero, which stops an "onDestroy"
     * message from releasing the data network.
     */
    public MessageReceiver(Handler handler) {
        mainHandler = handler;
        HandlerRegistry.getInstance().register(mainHandler);
    }

    /**
     * Copies each known key only when it is present and not JSON null. A parse failure is
     * swallowed, so keys read before it stay set and the rest keep DeviceInfo's defaults. For
     * example, an "isautowmode" value other than a boolean or "true"/"false" throws, and "result"
     * is then never read.
     */
    private DeviceInfo parseMessage(String message) {
        DeviceInfo deviceInfo = new DeviceInfo();
        try {
            JSONObject json = new JSONObject(message);
            if (!json.isNull("operation")) {
                deviceInfo.setOperation(json.getString("operation"));
            }
            if (!json.isNull("msisdn")) {
                deviceInfo.setMsisdn(json.getString("msisdn"));
            }
            if (!json.isNull("imsi")) {
                deviceInfo.setImsi(json.getString("imsi"));
            }
            if (!json.isNull("dev_msisdn")) {
                deviceInfo.setDevMsisdn(json.getString("dev_msisdn"));
            }
            if (!json.isNull("dev_imsi")) {
                deviceInfo.setDevImsi(json.getString("dev_imsi"));
            }
            if (!json.isNull("mode")) {
                deviceInfo.setMode(json.getString("mode"));
            }
            if (!json.isNull("announce")) {
                deviceInfo.setAnnounce(json.getString("announce"));
            }
            if (!json.isNull("isautowmode")) {
                deviceInfo.setAutoWMode(json.getBoolean("isautowmode"));
            }
            if (!json.isNull("result")) {
                deviceInfo.setResult(json.getString("result"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Returns null when the device has no Bluetooth adapter. The caller puts that value as is.
     */
    private String getBluetoothDeviceName() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Logger.log("ssb10300", "device does not support bluetooth");

            return null;
        }
        Logger.log("ssb10300", "getBluetoothDeviceName() mBluetoothAdapter.isEnabled() : " + mBluetoothAdapter.isEnabled());
        Logger.log("ssb10300", "getBluetoothDeviceName() mBluetoothAdapter.getAddress() : " + mBluetoothAdapter.getAddress());
        Logger.log("ssb10300", "getBluetoothDeviceName() mBluetoothAdapter.getName() : " + mBluetoothAdapter.getName());

        return mBluetoothAdapter.getName();
    }

    /**
     * 서버와 communicate
     *
     */
    private void handleOperation(DeviceInfo data) {
        // An empty or missing operation only logs. Without mobile data the watch is answered at
        // once with result "network_disconneced". Otherwise server-bound operations run on a new
        // RequestTask whose reply goes to messageHandler.
        String operation = data.getOperation();
        String msisdn = data.getMsisdn();
        String imsi = data.getImsi();
        String devMsisdn = data.getDevMsisdn();
        String devImsi = data.getDevImsi();
        String mode = data.getMode();
        String announce = data.getAnnounce();

        if (operation == null || "".equals(operation)) {
            Logger.log("ssb10300", "MessageReceiver :: requestServer() :: operation is Null");
        } else {
            if (!NetworkHelper.isMobileDataAvailable(context)) {
                JSONObject json = new JSONObject();

                try {
                    json.put("operation", operation);
                    json.put("result", "network_disconneced");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                WearClientManager.getInstance(context).responseServerResult("/KTCFWMgr", json.toString());
            } else {

                WearableApiClient apiClient = WearableApiClient.getInstance(context);
                RequestTask requestTask = new RequestTask(context, messageHandler, true);

                if ("setupdevice".equals(operation)) {
                    // Only an announce value of exactly "1" becomes true; null or anything else
                    // sends false.
                    requestTask.execute(apiClient.buildSetupDeviceRequestWithFlag(msisdn, imsi, devMsisdn, devImsi, mode, "1".equals(announce)));
                } else if ("checksubscriber".equals(operation)) {

                    // The reporter code is sent before the request starts, so it is recorded even
                    // if the request later fails.
                    reporter.a("W01");

                    requestTask.execute(apiClient.buildCheckSubscriberRequest(msisdn, imsi));
                } else if ("checkstatus".equals(operation)) {
                    requestTask.execute(apiClient.buildCheckStatusRequest(msisdn, imsi, devMsisdn, devImsi));
                } else if ("availabledevice".equals(operation)) {
                    requestTask.execute(apiClient.buildAvailableDeviceRequest(msisdn, imsi, devMsisdn, devImsi));
                } else if ("appupdatecheck".equals(operation)) {
                    // Handled outside RequestTask, so ResultHandler never sees a reply for this
                    // operation.
                    NetworkHelper.startUpdateCheck(context);
                } else if ("autowmode".equals(operation)) {
					// Purely local: the flag is stored and the current mode is posted to
					// mainHandler, with no server request.
					settingsStore = AppSettings.getInstance(context);
                    Logger.log("ssb10300", "autowmode data.getIsAutoWMode() : " + data.isAutoWMode());
                    settingsStore.setAutoWMode(data.isAutoWMode());
                    Logger.log("ssb10300", "autowmode mainHandler : " + mainHandler);
                    if (mainHandler != null) {
                        Message msg = mainHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        // Concatenating with an empty string turns the stored mode into a String
                        // whatever type the getter returns.
                        bundle.putString("message", "" + settingsStore.getCurrentMode());

                        msg.setData(bundle);
                        mainHandler.sendMessage(msg);
                    }
                } else {
                    Logger.log("ssb10300", "Operation is Not Found : operation : " + operation);
                }
            }
        }
    }

    /**
     * Needs READ_PHONE_STATE; onReceive only calls it after that check on M and later. A leading
     * country code "+82" becomes "0", so "+821012345678" is stored as "01012345678".
     */
    private void loadPhoneInfo() {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        msisdn = telManager.getLine1Number();
        imsi = telManager.getSubscriberId();

        Logger.log("ssb10300", "getMyPhoneInfo() :: msisdn : " + msisdn + ", imsi : " + imsi);

        if (msisdn != null && msisdn.startsWith("+82")) {
            msisdn = msisdn.replace("+82", "0");
        }
    }
    /**
     * Expects JSON whose "result" holds XML. If the JSON fails to parse, result stays "" and an
     * empty stream is parsed. A non-empty mode is saved as both current and before-state, announce
     * is saved, and the mode is posted to mainHandler. A non-null error reports "E02" whatever the
     * mode.
     */
    private void handleWatchResult(String message) {
        Logger.log("ssb10300", "MessageReceiver resultXMLParsing watchData : " + message);

        String operation = "";
        String result = "";

        try {
            JSONObject json = new JSONObject(message);
            if (!json.isNull("operation")) {
                operation = json.getString("operation");
            }
            if (!json.isNull("result")) {
                result = json.getString("result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getBytes uses the platform default charset.
        InputStream is = new ByteArrayInputStream(result.getBytes());
        com.kt.watchcfmanager.network.DeviceInfo data = NetworkHelper.parseXmlResult(is);
        String mode = data.getMode();

        String error = data.getError();
        Logger.log("ssb10300", "MessageReceiver resultXMLParsing error : " + error);

        if (error != null) {
            reporter.a("E02");
        }

        Logger.log("ssb10300", "MessageReceiver resultXMLParsing mode : " + mode);
        if (mode != null && !"".equals(mode)) {
            AppSettings settingsStore = AppSettings.getInstance(context);
            settingsStore.setCurrentMode(mode);
            settingsStore.setBeforeStateMode(mode);

            Logger.log("ssb10300", "MessageReceiver resultXMLParsing parseData.getAnnounce() : " + data.getAnnounce());
            boolean isAnnounce = "1".equals(data.getAnnounce());
            // Modes "0", "1" and "2" each get their own fixed notification text and reporter code.
            // Any other non-empty mode is still stored and posted, but shows no notification.
            if ("0".equals(mode)) {
                NetworkHelper.showNotification(context, "\ucc29\uc2e0\uc804\ud658\uc774 \ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");

                reporter.a("W13");
            } else if ("1".equals(mode)) {
                NetworkHelper.showNotification(context, "Phone\ubaa8\ub4dc\ub85c \uc124\uc815\ub418\uc5c8\uc2b5\ub2c8\ub2e4");

                reporter.a("W11");
            } else if ("2".equals(mode)) {
                NetworkHelper.showNotification(context, "Watch\ubaa8\ub4dc\ub85c \uc124\uc815\ub418\uc5c8\uc2b5\ub2c8\ub2e4");

                reporter.a("W12");
            }

            settingsStore.setAnnounceMode(isAnnounce);

            Logger.log("ssb10300", "MessageReceiver resultXMLParsing mainHandler : " + mainHandler);
            if (mainHandler != null) {
                Message msg = mainHandler.obtainMessage();
                Bundle bundle = new Bundle();
				bundle.putString("message", settingsStore.getCurrentMode());
                
                msg.setData(bundle);
                mainHandler.sendMessage(msg);
            }
        }

    }
	@Override
	public void onReceive(final Context context, Intent intent) {
        // Stored first because the helpers and ResultHandler read the field instead of a
        // parameter.
        this.context = context;

		String message = intent.getStringExtra("message");

        Logger.log("ssb10300", "MessageReceiver onReceive message : " + message);
        Logger.log("ssb10300", "MessageReceiver onReceive HandlerCount : " + HandlerRegistry.getInstance().getHandlerCount());
        // Checks the raw text, not decrypted text. Any registered handler keeps the network up.
        if (message != null && "onDestroy".equals(message)) {
            if (HandlerRegistry.getInstance().getHandlerCount() == 0) {
                NetworkHelper.releaseDataNetwork(this.context);
            }
        } else {

            // Android M 이상일 경우 설정 변경 권한 판별
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.System.canWrite(this.context)) {
					Intent settingsintent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);

					settingsintent.setData(Uri.parse("package:" + this.context.getPackageName()));
					settingsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

					this.context.startActivity(settingsintent);

					return;
				}

                NetworkHelper.requestDataNetwork(this.context, new AvailabilityHandler(this));
            } else {
                NetworkHelper.requestDataNetwork(this.context, new AvailabilityLogHandler(this));
            }

            // Set before dispatch so the branches below and ResultHandler can report through it.
            reporter = SamFactory.getSam(this.context);

            String packageName = context.getPackageName();
            String decStr = "";
            try {
                Logger.log("ssb10300", "MessageReceiver :: onReceive :: message : " + message);

                // If decryption throws, decStr stays "", so no bare-string branch matches. The
                // JSON parse then fails and the message ends in handleOperation with an empty
                // DeviceInfo.
                decStr = AesCipher.decrypt(message, packageName);

                Logger.log("ssb10300", "MessageReceiver :: onReceive :: decStr : " + decStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Compared with the raw message, not decStr.
            if (message != null && message.equals("PeerDisconnected")) {
                // nothing is done when the watch is disconnected
            } else if (message != null && "useagreement".equals(decStr)) {
                Intent intent2 = new Intent(context.getApplicationContext(), WebviewActivity.class);

                intent2.putExtra("title", "\uc774\uc6a9\uc57d\uad00 \ub3d9\uc758");
                intent2.putExtra("url_type", 300);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                context.startActivity(intent2);
            } else if (message != null && "getinfo".equals(decStr)) {

				reporter.a("W01");

                // On M and later without READ_PHONE_STATE, the watch receives only
                // {"operation":"getinfo","pemissionfail":true} and nothing else is gathered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = context.checkSelfPermission( Manifest.permission.READ_PHONE_STATE);

                    Logger.log("ssb10300", "MessageReceiver :: onReceive :: permission : " + permissionCheck);


                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        responseJson = new JSONObject();

                        try {
                            responseJson.put("operation", decStr);
                            responseJson.put("pemissionfail", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Logger.log("ssb10300", "MessageReceiver :: pemissionfail = " + responseJson.toString());

                        WearClientManager.getInstance(this.context).responseServerResult("/KTCFWMgr", responseJson.toString());

                        return;
                    } else {
                        loadPhoneInfo();
                    }
                } else {
					loadPhoneInfo();
                }

                // Stays "" if the package lookup fails.
                String versionName = "";

                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0);
                    if (packageInfo != null) {
                        versionName = packageInfo.versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }



                Logger.log("ssb10300", "MessageReceiver msisdn : " + msisdn);
                Logger.log("ssb10300", "MessageReceiver imsi : " + imsi);

                responseJson = new JSONObject();
                try {
                    responseJson.put("operation", decStr);
                    responseJson.put("imsi", imsi);
                    responseJson.put("msisdn", msisdn);
                    responseJson.put("appversion", versionName);
                    // Putting a null value removes the key in org.json, so "devicename" is left
                    // out when there is no Bluetooth adapter.
                    responseJson.put("devicename", getBluetoothDeviceName());
                    responseJson.put("useagreement", AppSettings.getInstance(this.context).isUseAgreement());
                } catch (JSONException e) {
                    Logger.log("ssb10300", e.toString());
                }


                // Sent with requestWatchInfo, unlike the error replies, which use
                // responseServerResult.
                WearClientManager.getInstance(this.context).requestWatchInfo("/KTCFWMgr", responseJson.toString());
            } else if (message != null){
                String operation = null;

                JSONObject json = null;

                try {
                    json = new JSONObject(decStr);
                    if (!json.isNull("operation")) {
                        operation = json.getString("operation");
                    }

                    Logger.log("ssb10300", "MessageReceiver :: operation = " + operation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The XML result is applied locally only; no server request is made and nothing is
                // sent back to the watch.
                if ("watchhttp".equals(operation)) {
                    if (!json.isNull("result")) {
                        String result = null;
                        try {
                            result = json.getString("result");

                            Logger.log("ssb10300", "MessageReceiver :: result = " + result);
                            handleWatchResult(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                } else if (operation != null && !NetworkHelper.isMobileDataAvailable(this.context)) {
                    responseJson = new JSONObject();

                    try {
                        responseJson.put("operation", operation);
                        responseJson.put("networkisnotavailable", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Logger.log("ssb10300", "MessageReceiver :: networkisnotavailable = " + responseJson.toString());

                    WearClientManager.getInstance(this.context).responseServerResult("/KTCFWMgr", responseJson.toString());
                } else if ("getinfo".equals(operation)) {

                    // Posts the raw, still-encrypted message to mainHandler, not the decrypted
                    // text.
                    if (mainHandler != null) {
                        Message msg = mainHandler.obtainMessage();
                        Bundle bundle = new Bundle();
						bundle.putString("message", message);

                        msg.setData(bundle);

                        mainHandler.sendMessage(msg);
                    }

                } else {
                    // Also receives JSON whose operation is null, which handleOperation only logs.
                    handleOperation(parseMessage(decStr));
                }
            }
        }
	}

}
