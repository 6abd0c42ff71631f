/*
 * Handles encrypted messages relayed from the watch: each intent's "message" extra is decrypted
 * with AesCipher, passing the package name, and then routed by its content. The plain commands
 * "useagreement" and "getinfo" either open the agreement web page or reply with the phone's
 * identity. JSON commands either update local mode settings ("watchhttp", "autowmode") or become
 * server requests run by RequestTask, whose responses come back through ResultHandler. All replies
 * to the watch go through WearClientManager on the "/KTCFWMgr" path, and mode changes are pushed
 * to mainHandler when it is set. onHandleIntent must run before the helpers, because it sets the
 * context and reporter fields that they and ResultHandler read.
 */
package com.kt.watchcfmanager.intentservice;

import android.Manifest;
import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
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

import com.analytics.client.EventReporter;
import com.kt.watchcfmanager.WebviewActivity;
import com.kt.watchcfmanager.model.DeviceInfo;
import com.kt.watchcfmanager.core.HandlerRegistry;
import com.kt.watchcfmanager.core.AesCipher;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.SamFactory;
import com.kt.watchcfmanager.settings.AppSettings;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.WearableApiClient;
import com.kt.watchcfmanager.wear.WearClientManager;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageIntentService extends IntentService {

	/**
	 * Set to the service itself at the start of every onHandleIntent; the helper methods and
	 * ResultHandler read it, so they must not run before that.
	 */
	Context context;
	/**
	 * Obtained from SamFactory in onHandleIntent after the data-network request; ResultHandler
	 * also reports through it, and it stays null for intents that return before that point.
	 */
	EventReporter reporter;

	/**
	 * Filled by loadPhoneInfo for the "getinfo" reply; empty until then, and null if
	 * TelephonyManager returns null.
	 */
	private String imsi = "";
	private String msisdn = "";

	private AppSettings appSettings;

	/**
	 * Rebuilt as a fresh object for each reply, so keys from an earlier intent never carry over
	 * into the next one.
	 */
	private JSONObject requestJson = new JSONObject();

	/**
	 * Receives the current mode as the "message" string of a Bundle whenever the mode changes;
	 * every send is skipped while this is null.
	 */
	Handler mainHandler;

	/**
	 * Created along with the service, so this Handler binds to the looper of the thread that
	 * constructs the service; it is given to each RequestTask and expects String results.
	 */
	private Handler resultHandler = new ResultHandler(this);

	/**
	 * The system instantiates services through a public no-argument constructor; the worker thread
	 * name here is empty.
	 */
	public MessageIntentService() {
		super("");
	}

	public MessageIntentService(String name) {
		super(name);
	}

	/**
	 * Copies the known keys of the decrypted JSON into a DeviceInfo, skipping keys that are absent
	 * or JSON null. On a parse or type error the stack trace is printed and the fields set so far
	 * are kept: for {"operation":"autowmode","isautowmode":"yes"} the operation is set, getBoolean
	 * fails on "yes", and "result" is never read.
	 */
	private DeviceInfo parseRequest(String decryptedMessage) {
		DeviceInfo data = new DeviceInfo();
		try {
			JSONObject messageJson = new JSONObject(decryptedMessage);
			if (!messageJson.isNull("operation"))
				data.setOperation(messageJson.getString("operation"));
			if (!messageJson.isNull("msisdn"))
				data.setMsisdn(messageJson.getString("msisdn"));
			if (!messageJson.isNull("imsi"))
				data.setImsi(messageJson.getString("imsi"));
			if (!messageJson.isNull("dev_msisdn"))
				data.setDevMsisdn(messageJson.getString("dev_msisdn"));
			if (!messageJson.isNull("dev_imsi"))
				data.setDevImsi(messageJson.getString("dev_imsi"));
			if (!messageJson.isNull("mode"))
				data.setMode(messageJson.getString("mode"));
			if (!messageJson.isNull("announce"))
				data.setAnnounce(messageJson.getString("announce"));
			if (!messageJson.isNull("isautowmode"))
				data.setAutoWMode(messageJson.getBoolean("isautowmode"));
			if (!messageJson.isNull("result"))
				data.setResult(messageJson.getString("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns the local Bluetooth adapter's name, or null when the device has no adapter; a null
	 * value makes JSONObject.put drop the "devicename" key from the getinfo reply.
	 */
	private String getBluetoothDeviceName() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Logger.log("ssb10300", "device does not support bluetooth");
			return null;
		} else {
			Logger.log("ssb10300", "getBluetoothDeviceName() mBluetoothAdapter.isEnabled() : " + mBluetoothAdapter.isEnabled());
			Logger.log("ssb10300", "getBluetoothDeviceName() mBluetoothAdapter.getAddress() : " + mBluetoothAdapter.getAddress());
			Logger.log("ssb10300", "getBluetoothDeviceName() mBluetoothAdapter.getName() : " + mBluetoothAdapter.getName());
			return mBluetoothAdapter.getName();
		}
	}

	/**
	 * Routes a parsed command by its operation. Without mobile data it answers the watch at once
	 * with result "network_disconneced". Otherwise, server operations are built by
	 * WearableApiClient and run on a new RequestTask, "appupdatecheck" is delegated to
	 * NetworkHelper, and "autowmode" is applied locally. Null, empty or unknown operations are
	 * only logged.
	 */
	private void dispatchRequest(DeviceInfo data) {
		String operation = data.getOperation();
		String msisdn = data.getMsisdn();
		String imsi = data.getImsi();
		String dev_msisdn = data.getDevMsisdn();
		String dev_imsi = data.getDevImsi();
		String mode = data.getMode();
		String announce = data.getAnnounce();

		if (operation == null || "".equals(operation)) {
			Logger.log("ssb10300", "MessageIntentService :: requestServer() :: operation is Null");
		} else {
			// onHandleIntent already answers a non-null operation with "networkisnotavailable"
			// when data is down, so this branch is reached only if availability changes between
			// the two checks.
			boolean isAvailable = NetworkHelper.isMobileDataAvailable(context);
			if (!isAvailable) {
				JSONObject sendJson = new JSONObject();
				try {
					sendJson.put("operation", operation);
					sendJson.put("result", "network_disconneced");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				WearClientManager.getInstance(context).responseServerResult("/KTCFWMgr", sendJson.toString());
			} else {
				WearableApiClient apiClient = WearableApiClient.getInstance(context);
				// Every server operation shares resultHandler, so all their responses go through
				// ResultHandler.
				RequestTask task = new RequestTask(context, resultHandler, true);
				if ("setupdevice".equals(operation)) {
					boolean isToPhone = false;
					// Only the exact string "1" turns announcing to the phone on; null, "0" or any
					// other value leaves it false.
					if ("1".equals(announce)) {
						isToPhone = true;
					}
					task.execute(apiClient.buildSetupDeviceRequestWithFlag(msisdn, imsi, dev_msisdn, dev_imsi, mode, isToPhone));
				} else if ("checksubscriber".equals(operation)) {
					// Reports event "W01" before the subscriber check, the same code that the
					// plain "getinfo" command reports.
					reporter.report("W01");

					task.execute(apiClient.buildCheckSubscriberRequest(msisdn, imsi));
				} else if ("checkstatus".equals(operation)) {
					task.execute(apiClient.buildCheckStatusRequest(msisdn, imsi, dev_msisdn, dev_imsi));
				} else if ("availabledevice".equals(operation)) {
					task.execute(apiClient.buildAvailableDeviceRequest(msisdn, imsi, dev_msisdn, dev_imsi));
				} else if ("appupdatecheck".equals(operation)) {
					NetworkHelper.startUpdateCheck(context);
				} else if ("autowmode".equals(operation)) {
					// Stores the new auto-mode flag, then pushes the current mode, not the flag,
					// to mainHandler as a string.
					appSettings = AppSettings.getInstance(this.context);
					Logger.log("ssb10300", "autowmode data.getIsAutoWMode() : " + data.isAutoWMode());
					appSettings.setAutoWMode(data.isAutoWMode());

					Logger.log("ssb10300", "autowmode mainHandler : " + mainHandler);
					if (mainHandler != null) {
						Message message = mainHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("message", appSettings.getCurrentMode() + "");
						message.setData(bundle);
						mainHandler.sendMessage(message);
					}
				} else {
					Logger.log("ssb10300", "Operation is Not Found : operation : " + operation);
				}
			}
		}
	}

	/**
	 * Reads the line number and subscriber id from TelephonyManager into the msisdn and imsi
	 * fields; on API 23 and above, callers check READ_PHONE_STATE first. A number with the "+82"
	 * prefix is rewritten to domestic form, so "+821012345678" becomes "01012345678"; other
	 * numbers are kept as returned.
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
	 * Handles a "watchhttp" result: watchData is itself JSON whose "result" field holds the XML,
	 * so the XML sits two levels deep in the original message. A missing field or bad JSON leaves
	 * an empty string to parse. A non-null error reports "E02". A non-empty mode is saved as both
	 * the current and the before-state mode, notified, stored with its announce flag and pushed to
	 * mainHandler. ResultHandler repeats these steps for server responses, so a change here needs
	 * the same change there.
	 */
	private void parseResultXml(String watchData) {
		Logger.log("ssb10300", "MessageIntentService resultXMLParsing watchData : " + watchData);

		String resultXml = "";

		try {
			JSONObject watchJson = new JSONObject(watchData);
			if (!watchJson.isNull("operation")) {
				watchJson.getString("operation");
			}
			if (!watchJson.isNull("result")) {
				resultXml = watchJson.getString("result");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		com.kt.watchcfmanager.network.DeviceInfo data = NetworkHelper.parseXmlResult(new ByteArrayInputStream(resultXml.getBytes()));
		String watchUchk = data.getMode();
		String error = data.getError();

		Logger.log("ssb10300", "MessageIntentService resultXMLParsing error : " + error);

		if (error != null) {
			reporter.report("E02");
		}
		Logger.log("ssb10300", "MessageIntentService resultXMLParsing mode : " + watchUchk);
		if (watchUchk != null && !"".equals(watchUchk)) {
			AppSettings appSettings = AppSettings.getInstance(this.context);
			appSettings.setCurrentMode(watchUchk);
			appSettings.setBeforeStateMode(watchUchk);

			Logger.log("ssb10300", "MessageIntentService resultXMLParsing parseData.getAnnounce() : " + data.getAnnounce());
			boolean isAnnounce = ("1".equals(data.getAnnounce()));
			if ("0".equals(watchUchk)) {// Disable
				NetworkHelper.showNotification(this.context, "착신전환이 해제되었습니다");
				reporter.report("W13");
			} else if ("1".equals(watchUchk)) {// Phone
				NetworkHelper.showNotification(this.context, "Phone모드로 설정되었습니다");
				reporter.report("W11");
			} else if ("2".equals(watchUchk)) {// Watch
				NetworkHelper.showNotification(this.context, "Watch모드로 설정되었습니다");
				reporter.report("W12");
			}
			// The announce flag is stored for every non-empty mode, including values other than
			// "0", "1" and "2", which get no notification.
			appSettings.setAnnounceMode(isAnnounce);

			Logger.log("ssb10300", "MessageIntentService resultXMLParsing mainHandler : " + mainHandler);

			if (mainHandler != null) {
				Message message = mainHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("message", appSettings.getCurrentMode());
				message.setData(bundle);
				mainHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void onCreate() {
		Logger.log("ssb10300", "MessageIntentService onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Logger.log("ssb10300", "MessageIntentService onDestroy");
		super.onDestroy();
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time. The order of steps matters:
	 * the "onDestroy" signal is handled before any permission check, the write-settings grant
	 * gates everything else, the data network is requested before decryption, and the reporter is
	 * fetched before any branch that reports through it.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		Logger.log("ssb10300", "MessageIntentService onHandleIntent");
		// Must come before every other step, because the helpers and ResultHandler use this field.
		this.context = MessageIntentService.this;
		String message = intent.getStringExtra("message");

		Logger.log("ssb10300", "MessageIntentService onReceive message : " + message);
		Logger.log("ssb10300", "MessageIntentService onReceive HandlerCount : " + HandlerRegistry.getInstance().getHandlerCount());

		// This signal is compared as plain text, not decrypted. The data network is released only
		// when HandlerRegistry holds no handlers; while any handler is registered, it stays
		// requested.
		if (message != null && "onDestroy".equals(message)) {
			if (HandlerRegistry.getInstance().getHandlerCount() == 0) {
				NetworkHelper.releaseDataNetwork(context);
			}
			return;
		}

		// On API 23 and above, writing system settings needs a user grant. Without it, the
		// settings screen for this package is opened and the current message is dropped, not
		// queued.
		if (Build.VERSION.SDK_INT >= 23) {
			boolean canWriteSettings = Settings.System.canWrite(context);

			if (!canWriteSettings) {
				Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
				settingsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(settingsIntent);
				return;
			} else {
				NetworkHelper.requestDataNetwork(context, new WriteSettingsHandler(this));
			}
		} else {
			// Below API 23 no grant is needed, so the network is always requested, with the legacy
			// callback handler.
			NetworkHelper.requestDataNetwork(context, new LegacySettingsHandler(this));
		}

		reporter = SamFactory.getSam(context);

		String packageName = context.getPackageName();
		String decStr = "";

		try {
			Logger.log("ssb10300", "MessageIntentService :: onReceive :: message : " + message);
			// If decryption throws, decStr stays empty; for a non-null message this ends as a null
			// operation that dispatchRequest only logs.
			decStr = AesCipher.decrypt(message, packageName);
			Logger.log("ssb10300", "MessageIntentService :: onReceive :: decStr : " + decStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// "PeerDisconnected" is compared unencrypted and is ignored after the network request. A
		// null message also passes this test, but every branch below needs a non-null message.
		if (message == null || !message.equals("PeerDisconnected")) {

			// A plain-text command, not JSON. FLAG_ACTIVITY_NEW_TASK is needed because a service
			// has no activity task to start into.
			if ((message != null) && ("useagreement".equals(decStr))) {

				Intent i = new Intent(context.getApplicationContext(), WebviewActivity.class);
				i.putExtra("title", "이용약관 동의");
				i.putExtra("url_type", 300);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);

			} else if ((message != null) && ("getinfo".equals(decStr))) {

				reporter.report("W01");

				if (Build.VERSION.SDK_INT >= 23) {
					int permissionCheck = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
					Logger.log("ssb10300", "MessageIntentService :: onReceive :: permission : " + permissionCheck);
					// Without READ_PHONE_STATE the phone identity can't be read, so the watch gets
					// a reply flagged with the key "pemissionfail" and no phone info.
					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						requestJson = new JSONObject();
						try {
							requestJson.put("operation", decStr);
							requestJson.put("pemissionfail", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Logger.log("ssb10300", "MessageIntentService :: pemissionfail = " + requestJson.toString());
						WearClientManager.getInstance(context).responseServerResult("/KTCFWMgr", requestJson.toString());
						return;
					} else {
						loadPhoneInfo();
					}

				} else {
					loadPhoneInfo();
				}

				// Stays empty if the package lookup fails, so the reply is still sent.
				String appversion = "";

				try {
					PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					if (pInfo != null)
						appversion = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				Logger.log("ssb10300", "MessageIntentService msisdn : " + msisdn);
				Logger.log("ssb10300", "MessageIntentService imsi : " + imsi);
				requestJson = new JSONObject();
				try {
					requestJson.put("operation", decStr);
					requestJson.put("imsi", imsi);
					requestJson.put("msisdn", msisdn);
					requestJson.put("appversion", appversion);
					requestJson.put("devicename", getBluetoothDeviceName());
					requestJson.put("useagreement", AppSettings.getInstance(this.context).isUseAgreement());
				} catch (JSONException e) {
					Logger.log("ssb10300", e.toString());
				}

				// If a put fails, the keys added before it are still sent.
				WearClientManager.getInstance(context).responsePhoneInfo("/KTCFWMgr", requestJson.toString());

			} else if (message != null) {
				String operation = null;
				String resultXml = "";
				JSONObject watchJson = null;
				// If decStr is not JSON, operation stays null, so the "watchhttp" branch, the only
				// one that reads watchJson, is never taken with a null watchJson.
				try {
					watchJson = new JSONObject(decStr);
					if (!watchJson.isNull("operation"))
						operation = watchJson.getString("operation");
					else
						operation = null;
					Logger.log("ssb10300", "MessageIntentService :: operation = " + operation);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Checked before network availability because it needs no server call; it only
				// parses the embedded result locally.
				if ("watchhttp".equals(operation)) {
					if (!watchJson.isNull("result")) {
						try {
							resultXml = watchJson.getString("result");
							Logger.log("ssb10300", "MessageIntentService :: result = " + resultXml);
							parseResultXml(resultXml);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if ((operation != null) && !NetworkHelper.isMobileDataAvailable(context)) {
					requestJson = new JSONObject();
					try {
						requestJson.put("operation", operation);
						requestJson.put("networkisnotavailable", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Logger.log("ssb10300", "MessageIntentService :: networkisnotavailable = " + requestJson.toString());
					WearClientManager.getInstance(context).responseServerResult("/KTCFWMgr", requestJson.toString());
				} else if ("getinfo".equals(operation)) {
					if (mainHandler != null) {
						Message msg = mainHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						msg.setData(bundle);
						mainHandler.sendMessage(msg);
					}
				} else {
					// Everything else, including a null operation, goes to dispatchRequest, which
					// logs and ignores empty operations.
					DeviceInfo data = parseRequest(decStr);
					dispatchRequest(data);
				}
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.log("ssb10300", "MessageIntentService onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.log("ssb10300", "MessageIntentService onStartCommand");
		// IntentService queues the intent for onHandleIntent on its worker thread and returns its
		// default restart mode.
		return super.onStartCommand(intent, flags, startId);
	}

}
