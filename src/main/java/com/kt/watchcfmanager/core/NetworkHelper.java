/*
 * Static helpers for network and device state: parsing a server XML reply into a DeviceInfo,
 * reading and comparing the app version, showing a notification while the app is in the
 * background, asking a store app for an update check, probing the SIM and the operator, and
 * requesting or releasing a cellular data network. The data-network path keeps its state in static
 * fields shared with DataNetworkCallback. requestDataNetwork registers the callback once, and the
 * callback then sets dataAvailable and network and sends message 0 to the handler.
 * releaseDataNetwork unregisters the callback and clears the flag, so the next request starts
 * over.
 */
package com.kt.watchcfmanager.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.kt.watchcfmanager.R;
import com.kt.watchcfmanager.network.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@SuppressWarnings("unused")
public class NetworkHelper {
	private static final String tag = NetworkHelper.class.getSimpleName();
	/**
	 * This cached system service is shared by requestDataNetwork, releaseDataNetwork and
	 * isMobileDataAvailable; whichever of them runs first fills it from its context.
	 */
	private static ConnectivityManager connectivityManager;
	/**
	 * For each known tag name, this reads the first element with that name anywhere in the
	 * document and uses its concatenated text; a tag that is absent leaves its field unset. A
	 * parse or I/O failure returns null rather than a partly filled object, so callers must check
	 * for null.
	 */
	public static DeviceInfo parseXmlResult(InputStream inputStream) {
		DeviceInfo device = new DeviceInfo();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);
			if (document.getElementsByTagName("error")
							.getLength() > 0) {
				device.setError(document
						.getElementsByTagName("error").item(0)
						.getTextContent());
			}

			if (document
							.getElementsByTagName("subscribed")
							.getLength() > 0) {
				device.setSubscribed(document
						.getElementsByTagName("subscribed")
						.item(0).getTextContent());
			}

			if (document.getElementsByTagName("available").getLength() > 0) {
				device.setAvailable(document.getElementsByTagName(
						"available").item(0).getTextContent());
			}

			if (document.getElementsByTagName("mode")
							.getLength() > 0) {
				device.setMode(document.getElementsByTagName(
						"mode").item(0).getTextContent());
			}

			if (document.getElementsByTagName("announce")
							.getLength() > 0) {
				device.setAnnounce(document.getElementsByTagName(
						"announce").item(0).getTextContent());
			}

			if (document.getElementsByTagName(
							"phone").getLength() > 0) {
				device.setPhone(document.getElementsByTagName(
						"phone").item(0).getTextContent());
			}

			if (document.getElementsByTagName(
							"phone_fwd_no").getLength() > 0) {
				device.setPhoneFwdNo(document.getElementsByTagName(
						"phone_fwd_no").item(0).getTextContent());
			}

			if (document
							.getElementsByTagName("wearable")
							.getLength() > 0) {
				device.setWearable(document.getElementsByTagName(
						"wearable").item(0).getTextContent());
			}

			if (document.getElementsByTagName(
							"wearable_fwd_no").getLength() > 0) {
				device.setWearableFwdNo(document.getElementsByTagName(
						"wearable_fwd_no").item(0)
						.getTextContent());
			}

		} catch (ParserConfigurationException e) {
			Logger.log("dev00001",  "" + e.getMessage());
			device = null;
		} catch (SAXException e) {
			Logger.log("dev00001", "" + e.getMessage());
			device = null;
		} catch (IOException e) {
			Logger.log("dev00001",  "" + e.getMessage());
			device = null;
		}
		return device;
	}

	/**
	 * Falls back to "1.0.0" when the package lookup throws; getVersionName performs the same
	 * lookup.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "1.0.0";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null)
				versionName = packageInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

    /** 3G LTE 서버 연결 */
    private static NetworkRequest networkRequest = null;
    /**
     * Non-null on API 21+ from the first requestDataNetwork until releaseDataNetwork; while it is
     * set, requestNetwork is not called again.
     */
    private static ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Written by DataNetworkCallback when the cellular network becomes available, and cleared when
     * that network is lost or released.
     */
    static Network network = null;
    /**
     * Set by DataNetworkCallback.onAvailable on API 21+, or directly by requestDataNetwork below
     * API 21; only releaseDataNetwork sets it back to false.
     */
    public static boolean dataAvailable = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestDataNetwork(Context context, Handler handler) {
        Logger.log("dev00001", "requestDataNetwork() mConnMgr : " + connectivityManager);
        Logger.log("dev00001", "requestDataNetwork() mNetworkRequest : " + networkRequest);
        Logger.log("dev00001", "requestDataNetwork() mNetworkCallback : " + networkCallback);
        Logger.log("dev00001", "requestDataNetwork() isDataAvailable : " + dataAvailable);

        // If the network is already up, this handler is told at once, because no new callback will
        // be registered for it.
        if (dataAvailable && handler != null)
            handler.sendEmptyMessage(0);

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            if (networkRequest == null) {
                networkRequest = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build();
            }
            // The callback is registered only once and keeps this first handler for its own
            // message 0 until releaseDataNetwork drops it.
            if (networkCallback == null) {
                networkCallback = new DataNetworkCallback(handler);
                connectivityManager.requestNetwork(networkRequest, networkCallback);
            }
            // The stored network is reset here, and DataNetworkCallback.onAvailable sets it again
            // when the cellular network is granted.
            network = null;
        } else {
            // Below API 21 no callback follows, so the first request tells the handler here.
            if (!dataAvailable && handler != null)
                handler.sendEmptyMessage(0);
            dataAvailable = true;
            // Older platforms use the high-priority mobile feature instead of a network callback,
            // and releaseDataNetwork stops that same feature.
            connectivityManager
                    .startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
        }
    }

    /**
     * The check runs on a new thread and this call returns immediately; the handler later receives
     * message 0 if a TCP connection succeeded or 1 if it failed.
     */
    public static void checkHostReachable(Handler handler) {
        new ReachabilityChecker(handler).start();
    }

	/**
	 * 앱 버전과 주어진 버전을 비교한다.
	 * @param context
	 * @param serviceVersionName 비교할 버전 : ex)1.0.1
	 * @return 주어진 버전이 앱 버전보다 높으면 true
	 * 1.1.1     vs     1.0.1 --> false
	 * 1.0.0     vs     1.0.1 --> true
	 * 1.0.2.1     vs     1.0.1 --> false
	 * 1.0.1     vs     1.0.1.1 --> true
	 */
	public static boolean isVersionNotNewer(Context context,String serviceVersionName) {
		boolean result = false;
		String appVersionName = null;
		appVersionName = getAppVersionName(context);
		// A null or blank service version never counts as newer, and identical trimmed strings
		// return false before any parsing happens.
		if(serviceVersionName==null||serviceVersionName.trim().equals(""))return false;
		if(appVersionName.trim().equals(serviceVersionName.trim())){
			return false;
		}else{
			// Each dot-separated part must be a plain integer, or parseInt throws
			// NumberFormatException to the caller. Parts are compared as numbers, so 1.10 ranks
			// above 1.9.
			String appversions[] = appVersionName.split("\\.");
			String serviceversions[] = serviceVersionName.split("\\.");
			int iCompareTo = -1;
			int appLen = appversions.length;
			int serviceLen =serviceversions.length;
			int sameLen = appLen<serviceLen?appLen :  serviceLen;
			for(int i=0; i < sameLen; i++) {
				int salpha = Integer.parseInt(appversions[i]) ;
				int encalpha =  Integer.parseInt(serviceversions[i]) ;
				// The first part that differs decides the result. For app 1.0.0 and service 1.0.1,
				// the third parts 0 and 1 differ, so the result is true; for app 1.1.1 and service
				// 1.0.1 it is false.
				if(salpha != encalpha) {
					if(salpha<=encalpha)
						iCompareTo = 1;
					else 
						iCompareTo = -1;
					return iCompareTo > 0;
				}
			}

			// 앞자리가 모두 같으면 자릿수가 적거나 같을 때 true
			if (appLen > serviceLen) {
				result = false;
			} else if (appLen < serviceLen){
				result = true;
			}else {
				result = true;
			}
		}
		return  result;
	}

	/**
	 * 앱의 버전 이름을 리턴한다. 조회에 실패하면 "1.0.0"을 리턴한다.
	 */
	public static String getVersionName(Context context) {
		String versionName = "1.0.0";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null)
				versionName = packageInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * 앱이 최상위 화면이 아닐 때 notification 표시
	 * 
	 * @param context
	 * @param msg
	 */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, final String msg) {
		// The same constant serves as the notification id and as the PendingIntent request code,
		// so each new message replaces the previous notification instead of adding another.
		int NOTIFICATION_ID = 1444008604;
		// Since Android 5 getRunningTasks lists only this app's own tasks, so the process's
		// importance tells whether one of its screens is on top.
		ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(appProcess);
		Logger.log("dev00001", "notification() importance : " + appProcess.importance);
		// Any importance other than foreground, including visible or service, leads to the
		// notification being shown.
		if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			NotificationCompat.Builder builder = null;
			// Below API 23 the launcher icon is the small icon, and from API 23 on a separate
			// status-bar drawable is used; the two builders are otherwise identical.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
				builder = new NotificationCompat.Builder(context)
				.setAutoCancel(true)
				.setContentTitle(
						context.getResources().getString(
								R.string.app_name))
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentText(msg);
			} else {
				builder = new NotificationCompat.Builder(context)
				.setAutoCancel(true)
				.setContentTitle(
						context.getResources().getString(
								R.string.app_name))
				.setSmallIcon(R.drawable.ic_stat_notify_l)
				.setContentText(msg);
			}
			
			// This relaunches the app's launcher activity, and NEW_TASK together with CLEAR_TASK
			// starts it in a fresh task, discarding the screens left in the old one.
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// FLAG_ONE_SHOT lets the pending intent fire once, and setAutoCancel removes the
			// notification when it is tapped.
			PendingIntent contentIntent = PendingIntent.getActivity(
					context, NOTIFICATION_ID, intent,
					PendingIntent.FLAG_ONE_SHOT);

			builder.setContentIntent(contentIntent);

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
		}
	}

	/**
	 * 올레마켓에 업데이트 체크 요청
	 * 
	 * @param context
	 */
	public static void startUpdateCheck(Context context) {
		// version holds this app's package name; parsed as a URI, it is the data the store's
		// update-check service receives along with the custom MIME type.
		String version = context.getPackageName();
		String ollehMarketVersion = findOllehMarketPackage(context);
		Uri uri = Uri.parse(version);

		Intent service = new Intent();
		// findOllehMarketPackage returns an empty string when no matching store package is
		// installed, and in that case the fixed fallback package is targeted.
		if (ollehMarketVersion != null && !ollehMarketVersion.equals("")) {
			service.setPackage(ollehMarketVersion);
		} else {
			service.setPackage("com.kt.olleh.storefront");
		}
		service.setDataAndType(uri, "vnd.olleh.app.store/vnd.update.check");
		context.startService(service);
	}

	/**
	 * SIM 카드 상태 조회. SIM 카드가 없으면 false, 그 외에는 true 리턴
	 */
	public static boolean isSimReady(Context context) {
		int simState = TelephonyManager.SIM_STATE_UNKNOWN;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_ABSENT gives false; the unknown, locked, not-ready and ready states all
		// count as ready.
		simState = tm.getSimState();
		if (simState == TelephonyManager.SIM_STATE_ABSENT) {
			return false;
		}

		return true;
	}

	/**
	 * KT 망 사업자인지 확인
	 * @return
	 */
	public static boolean isKtNetworkOperator(Context context) {
		boolean result = false;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This is an exact match on the displayed operator name: only the two accepted names give
		// true. A null name, the names rejected explicitly and every other operator fall through
		// to false.
		String networkOper = tm.getNetworkOperatorName();
		Logger.log("dev00001", "isKTNetworkOperator() networkOper : "
				+ networkOper);

		if (networkOper != null && networkOper.equals("SKTelecom")) {
			result = false;
		} else if (networkOper != null && (networkOper.equals("KT")
				|| networkOper.equals("olleh"))) {
			result = true;
		} else if (networkOper != null && networkOper.matches(".*LG.*")) {
			result = false;
		}

		return result;
	}

	private static String findOllehMarketPackage(Context context) {
		String result = "";
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
		// The loop scans every installed application without stopping at a match, so when several
		// packages contain either store name, the last one listed wins; indexOf makes this a
		// substring match.
		for (int i = 0; i < packages.size(); i++) {
			ApplicationInfo info = packages.get(i);
			String installedPackages = (String) pm
					.getApplicationLabel(info);

			if (info.packageName.indexOf("com.kt.olleh.storefront") != -1
					|| info.packageName.indexOf("com.kt.olleh.istore") != -1) {
				result = info.packageName;
                Logger.log("dev00001", "ollehMarket_PkgName : " + result);
			}
		}
		return result;
	}

    // 네트워크 연결 종료
    public static void releaseDataNetwork(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // Unregistering the callback and setting it to null lets the next requestDataNetwork build
        // and register a fresh one; below API 21 the high-priority feature is stopped instead.
        if (Build.VERSION.SDK_INT >= 21) {
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
            network = null;
        } else {
            connectivityManager
                    .stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
        }

        // The flag is cleared on every path, so on API 21+ the next requestDataNetwork waits for a
        // fresh onAvailable before it notifies.
        dataAvailable = false;
    }

    public static boolean isMobileDataAvailable(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // Only wifi and mobile affect the result; the high-priority mobile entry is read only for
        // the log lines, which Logger discards.
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo gigalte = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);

        Logger.log("dev00001", "isMobileDataAvailable() ConnectivityManager.TYPE_WIFI");
        if (wifi != null) {
            Logger.log("dev00001", "isMobileDataAvailable() wifi.isConnected() : "
                    + wifi.isConnected());
            Logger.log("dev00001",  "isMobileDataAvailable() wifi.getTypeName() : "
                    + wifi.getTypeName());
            Logger.log("dev00001",  "isMobileDataAvailable() wifi.getExtraInfo() : "
                    + wifi.getExtraInfo());
            Logger.log("dev00001",  "isMobileDataAvailable() wifi..getDetailedState().name() : "
                    + wifi.getDetailedState().name());
        }

        Logger.log("dev00001",  "isMobileDataAvailable() ConnectivityManager.TYPE_MOBILE");
        if (mobile != null) {
            Logger.log("dev00001",  "isMobileDataAvailable() mobile.isConnected() : "
                    + mobile.isConnected());
            Logger.log("dev00001",  "isMobileDataAvailable() mobile.getTypeName() : "
                    + mobile.getTypeName());
            Logger.log("dev00001",  "isMobileDataAvailable() mobile.getExtraInfo() : "
                    + mobile.getExtraInfo());
            Logger.log("dev00001",  "isMobileDataAvailable() mobile..getDetailedState().name() : "
                    + mobile.getDetailedState().name());
        }

        Logger.log("dev00001",  "isMobileDataAvailable() ConnectivityManager.TYPE_MOBILE_HIPRI");
        if (gigalte != null) {
            Logger.log("dev00001",  "isMobileDataAvailable() gigalte.isConnected() : "
                    + gigalte.isConnected());
            Logger.log("dev00001",  "isMobileDataAvailable() gigalte.getTypeName() : "
                    + gigalte.getTypeName());
            Logger.log("dev00001",  "isMobileDataAvailable() gigalte.getExtraInfo() : "
                    + gigalte.getExtraInfo());
            Logger.log("dev00001",  "isMobileDataAvailable() gigalte..getDetailedState().name() : "
                    + gigalte.getDetailedState().name());
        }

        Logger.log("dev00001",  "isMobileDataAvailable() isMobileON : "
                + Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1));
        // A missing mobile_data setting counts as enabled (default 1); any other value counts as
        // disabled and returns false before connectivity is checked.
        int isMobileON = Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1);
        boolean isMobileEnabled = false;
        if (isMobileON == 1) {
            isMobileEnabled = true;
        } else {
            isMobileEnabled = false;
        }

        // mobile data가 off일때
        if (!isMobileEnabled) {
            return false;
        } else { // mobile data가 on 되어있을때는 연결상태 리턴(wifi가 연결되있으면 해당내용 반환)
            // When mobile data is enabled, a connected Wi-Fi network alone gives true even if
            // mobile is down; otherwise true needs a connected mobile network.
            if (wifi != null && wifi.isConnected() && isMobileEnabled) {
                return true;
            }

            if (mobile != null && mobile.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
