/*
 * Runs the startup checks that decide where the app goes next. A background rooting check comes
 * first. On a clean device it reads the phone number and IMSI, which on Android M and later first
 * needs the phone-state permission, then checks the SIM, the system-write setting and mobile data
 * before asking for a data network. Each network step posts one shared timeout runnable on the
 * handler that receives the reply, and onPause and onDestroy remove it from those handlers.
 * Failures end in a one-button popup from showPopup, and moveToNextScreen picks the next activity
 * and finishes this one.
 */
package com.kt.watchcfmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kt.watchcfmanager.model.PairInfo;
import com.kt.watchcfmanager.core.AesCipher;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.HandlerRegistry;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.RootCheckListener;
import com.kt.watchcfmanager.core.RootCheckTask;
import com.kt.watchcfmanager.core.SamFactory;
import com.kt.watchcfmanager.core.SendMessageTask;
import com.kt.watchcfmanager.core.TimeoutThread;
import com.kt.watchcfmanager.dialog.OneButtonDialog;
import com.kt.watchcfmanager.dialog.OneButtonListener;
import com.kt.watchcfmanager.settings.AppSettings;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.ServerRequest;
import com.kt.watchcfmanager.network.VersionCheckTask;
import com.kt.watchcfmanager.network.WearableApiClient;
import com.kt.watchcfmanager.receiver.MessageReceiver;
import com.kt.watchcfmanager.receiver.UpdateCheckReceiver;
import com.kt.watchcfmanager.wear.WearClientManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for the rooting-check result and for the Google API client
 * connection callbacks.
 */
public class IntroActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, RootCheckListener {
    Context activityContext;
    RelativeLayout loadingLayout;
    List<PairInfo> itemList;
    private UpdateCheckReceiver updateCheckReceiver;
    private TimeoutThread pollingThread;
    AppSettings appSettings;
    com.a.a.n sessionManager;
    Handler subscriberHandler;
    Handler networkHandler;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; it is a
     * constant variable, which lets it serve as a case label there.
     */
    private final int permissionMode = 1;
    private GoogleApiClient googleApiClient = null;
    /**
     * Index 0 holds the message path and index 1 the encrypted command; both are filled in
     * onConnected before SendMessageTask receives the array.
     */
    private String[] infoArgs = new String[2];
    boolean connectAttempted = false;
    /**
     * Built in onCreate and posted with a delay of timeoutMillis, 10000 ms, that is 10 seconds, on
     * whichever handler awaits the current reply.
     */
    Runnable timeoutTask = null;
    int timeoutMillis = 10000;
    private MessageReceiver messageReceiver = null;
    String phoneNumber = "";
    String subscriberId = "";
    String productId = "";
    String versionName = "";
    boolean networkRequested = false;
    RequestTask deviceCheckTask = null;
    Handler existDeviceHandler = new ExistDeviceHandler(this);
    Handler serverConnHandler = new ServerConnHandler(this);
    private Handler wearableHandler = new WearableHandler(this);
    int retryCount = 0;
    int attemptCount = 0;
    private Handler timeOutHandler = new TimeOutHandler(this);

    /**
     * Returns null when dev_msisdn or dev_imsi is empty, or when the JSON is malformed or lacks
     * either key, because getString then throws and the exception is only printed. For example
     * {"dev_msisdn":"a","dev_imsi":"b"} yields a PairInfo with an empty key, since bluetoothaddr
     * is absent.
     */
    PairInfo parseDeviceInfo(String message) {
        PairInfo pairInfo = null;
        try {
            JSONObject json = new JSONObject(message);
            String devMsisdn = json.getString("dev_msisdn");
            String devImsi = json.getString("dev_imsi");
            if ((devMsisdn == null) || ("".equals(devMsisdn)) || (devImsi == null) || ("".equals(devImsi)))
                pairInfo = null;
            else
                pairInfo = new PairInfo(devMsisdn, devImsi);
            if (pairInfo != null) {
                // isNull is true both for a missing key and for a JSON null, so both cases give an
                // empty key instead of throwing.
                if (!json.isNull("bluetoothaddr"))
                    pairInfo.setKey(json.getString("bluetoothaddr"));
                else
                    pairInfo.setKey("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pairInfo;
    }

    /**
     * Creates a thread only when none is held, so repeated calls from onConnected or
     * registerMessageReceiver never run two at once. The count is reset to 0 and the timeout flag
     * is set before start. stopPolling clears the field so a later call can start a fresh thread.
     */
    final void startPolling() {
        if (pollingThread == null) {
            pollingThread = new TimeoutThread(activityContext, timeOutHandler);
            pollingThread.setTimeout(true);
            pollingThread.setCount(0);
            pollingThread.start();
        }
    }

    /**
     * Screen 0 leads to the main, consent or guide screen, and screen 1 leads to the
     * pairing-failure screen. Any other value only hides the loading view and stays here. Every
     * branch that starts an activity also finishes this one, so Back cannot return to the intro.
     */
    void moveToNextScreen(int screen) {
        setLoadingVisible(false);
        if (screen == 0) {
            // The three cases exclude each other. Both flags set opens the main screen. No
            // agreement opens the consent page whatever the guide flag says. Agreement without the
            // guide flag opens the guide page.
            if ((appSettings.isUseAgreement()) && (appSettings.isShowNotGuidePageAgain())) {
                Intent intent = new Intent(activityContext, CFWManagerMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activityContext.startActivity(intent);
                finish();
            } else if (!appSettings.isUseAgreement()) {
                Intent intent = new Intent(activityContext, WebviewActivity.class);
                intent.putExtra("title", "개인정보 수집 및 이용동의");
                // Uses the same title and url_type extras pair that UseAgreementActivity sends
                // with 400, 500 and 600.
                intent.putExtra("url_type", 300);
                // 이전 사용자 동의가 없는 경우에는 동의 화면으로 이동함
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(activityContext, GuidePageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activityContext.startActivity(intent);
                finish();
            }
        } else if (screen == 1) {
            Intent intent = new Intent(activityContext, PairingFailedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activityContext.startActivity(intent);
            finish();
        }
    }

    /**
     * Hides the loading view first so it does not sit behind the dialog. With no callback, an
     * IntroSettingsCallback built with the title handles the button. The dialog is shown only
     * while the activity is not finishing, because showing a window on a finishing activity can
     * fail.
     */
    final void showPopup(String title, String message, int buttons, OneButtonListener callback) {
        setLoadingVisible(false);

        OneButtonListener listener = callback;
        if (listener == null) {
            listener = new IntroSettingsCallback(this, title);
        }
        OneButtonDialog dialog = new OneButtonDialog(activityContext, message, listener, 1);
        dialog.setCancelable(true);
        // Touching outside is disabled, so cancelling means the back key, which
        // IntroCancelListener handles.
        dialog.setOnCancelListener(new IntroCancelListener(this));
        dialog.setCanceledOnTouchOutside(false);
        Logger.log("ssb10300", "showPopup() mContext : " + activityContext);
        Logger.log("ssb10300", "showPopup() IntroActivity.this : " + this);
        Logger.log("ssb10300", "showPopup() IntroActivity.this.isFinishing() : " + this.isFinishing());
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Interrupts only a thread that is still alive and clears its timeout flag. The field is
     * nulled in every case so startPolling can create a new thread.
     */
    final void stopPolling() {
        if ((pollingThread != null) && (pollingThread.isAlive())) {
            pollingThread.interrupt();
            pollingThread.setTimeout(false);
        }
        pollingThread = null;
    }

    /**
     * Parses the status string; non-numeric input, including null, leaves errCode at -1 and falls
     * to the default message. For example "404" picks the URL-not-found text and "abc" picks the
     * temporary server error text.
     */
    void showNetworkError(String error) {
        String message;
        int errCode = -1;
        try {
            errCode = Integer.valueOf(error);
        } catch (NumberFormatException e) {
            Logger.log("ssb10300", "networkErrorShowPopup NumberFormatException");
        }
        switch (errCode) {
            case 400:
                message = "요청하신 명령을 수행할 수 없습니다.\n잠시 후 다시 한번 시도해 주세요.";
                break;
            case 404:
                message = "요청하신 URL을 찾을 수 없습니다.\n잠시 후 다시 한번 시도해 주세요.";
                break;
            case 500:
                message = "시스템 오류입니다.\n잠시 후 다시 한번 시도해 주세요.";
                break;
            default:
                message = "일시적인 서버 오류입니다.\n잠시 후 다시 한번 시도해 주세요.";
        }
        showPopup("에러", message, 1, null);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    //IntroActivity.Handler 담은 객체를 생성하고, 웨어러블 장치에 대한 정보를 가져오는 함수를 호출
    final void checkExistDevice() {
        Logger.log("ssb10300", "===existDeviceInfo() in===");

        // Checks the device MSISDN and IMSI stored in appSettings, not the phone's own. The reply
        // and the timeout share existDeviceHandler so onPause and onDestroy can cancel the
        // timeout. deviceCheckTask is overwritten, so onDestroy cancels only the latest task.
        if (!NetworkHelper.isMobileDataAvailable(activityContext)) {
            showPopup(getResources().getString(R.string.app_name), "모바일 데이터 상태를 확인해 주세요.", 1, null);
        } else {
            deviceCheckTask = new RequestTask(activityContext, existDeviceHandler);
            deviceCheckTask.execute(new ServerRequest[]{WearableApiClient.getInstance(activityContext).buildCheckSubscriberRequest(appSettings.getDevMsisdn(), appSettings.getDevImsi())});
            existDeviceHandler.postDelayed(timeoutTask, timeoutMillis);
        }
    }

    /**
     * The local receiver is registered before requestWatchInfo so a forwarded reply cannot arrive
     * before anything listens. Messages go to wearableHandler, and polling starts once the request
     * is sent. onDestroy unregisters the receiver.
     */
    final void registerMessageReceiver() {
        WearClientManager wearClientManager = WearClientManager.getInstance(activityContext);
        IntentFilter filter = new IntentFilter("com.kt.watchcfmanager.message.forwarded");
        messageReceiver = new MessageReceiver(wearableHandler);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
        wearClientManager.requestWatchInfo("/KTCFWMgr", "getinfo");
        startPolling();
    }

    /**
     * Without the permission on API 23 and later it does nothing. Otherwise it builds a fresh
     * SubscriberCheckHandler, checks mobile data and sends the subscriber check with the phone's
     * own number and IMSI. The timeout is posted on that same handler.
     */
    final void checkSubscriber() {
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Logger.log("ssb10300", "====My Number Check ====");
            Logger.log("ssb10300", "checkSubscriber() :: msisdn : " + phoneNumber + ", imsi : " + subscriberId);
            Logger.log("ssb10300", "====My Number Check ====");
            this.subscriberHandler = new SubscriberCheckHandler(this);
            if (!NetworkHelper.isMobileDataAvailable(activityContext)) {
                showPopup(getResources().getString(R.string.app_name), "모바일 데이터 상태를 확인해 주세요.", 1, null);
            } else {
                deviceCheckTask = new RequestTask(activityContext, this.subscriberHandler);
                deviceCheckTask.execute(new ServerRequest[]{WearableApiClient.getInstance(activityContext).buildCheckSubscriberRequest(phoneNumber, subscriberId)});
                subscriberHandler.postDelayed(timeoutTask, timeoutMillis);
            }
        }
    }

    /**
     * Needs READ_PHONE_STATE on API 23 and later, which callers check first. Null results become
     * empty strings so the later startsWith call cannot throw. A leading +82 becomes 0, for
     * example "+8210" becomes "010".
     */
    private void readPhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) activityContext.getSystemService(Context.TELEPHONY_SERVICE);
        phoneNumber = telephonyManager.getLine1Number();
        subscriberId = telephonyManager.getSubscriberId();

        Logger.log("ssb10300", "getMyNumber() :: msisdn : " + phoneNumber + ", imsi : " + subscriberId);
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        if (subscriberId == null) {
            subscriberId = "";
        }
        if (phoneNumber.startsWith("+82")) {
            phoneNumber = phoneNumber.replace("+82", "0");
        }
    }

    /**
     * When granted, it reads the number and returns true. Otherwise it starts the permission
     * dialog and returns false, and the answer arrives in onRequestPermissionsResult with request
     * code permissionMode. It is only called on API 23 and later, where these runtime permission
     * methods exist.
     */
    private boolean checkPhonePermission() {
        boolean allow;
        Logger.log("ssb10300", "check_AndroidM_Permission() : " + checkSelfPermission(Manifest.permission.READ_PHONE_STATE));
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Logger.log("ssb10300", "shouldShowRequestPermissionRationale : " + shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE));
            shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);

            // request phone state permission
            Logger.log("ssb10300", "check_AndroidM_Permission() >>>> requestPermissions()");
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, permissionMode);

            allow = false;
        } else {
            readPhoneNumber();
            allow = true;
        }
        return allow;
    }

    /**
     * The version check runs as an AsyncTask and reports to an AppUpdateCheckHandler bound to this
     * activity.
     */
    final void checkAppUpdate() {
        Logger.log("ssb10300", "appUpdateCheck()");
        new VersionCheckTask(activityContext, new AppUpdateCheckHandler(this)).execute(new String[]{infoArgs.toString()});
    }

    /**
     * THREAD_POOL_EXECUTOR runs the check in parallel instead of queuing it on AsyncTask's default
     * serial executor. The result comes back through onResult because this activity is set as the
     * listener.
     */
    private void runRootCheck() {
        Logger.log("ssb10300", "runCheckRootingTask()");
        RootCheckTask rootCheckTask = new RootCheckTask(this);
        rootCheckTask.setListener(this);
        rootCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    @Override
    public void onResult(boolean isRooting) {
        // On API 23 and later the checks run in this order: permission, SIM, system-write setting,
        // mobile data. Below 23 only SIM and mobile data are checked. networkHandler is created
        // before any branch so it exists when requestDataNetwork and postDelayed use it.
        Logger.log("ssb10300", "CheckRootingCallBack() isRooting : " + isRooting);
        if (isRooting) {
            showPopup("루팅탐지", "루팅된 단말에서는 사용이 불가합니다.", 1, null);
        } else {
            networkHandler = new NetworkHandler(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the permission has to be requested, onResult ends here and
                // onRequestPermissionsResult goes on to checkSubscriber instead of the
                // data-network request below.
                if (!checkPhonePermission())
                    return;

                readPhoneNumber();
            } else {
                readPhoneNumber();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Reaching this point means checkPhonePermission returned true, so in practice
                // only the SIM state decides this branch.
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && !NetworkHelper.isSimReady(activityContext)) {
                    showPopup(getResources().getString(R.string.app_name), "Phone의 USIM을 확인해 주세요.", 1, null);
                } else {
                    // canWrite exists only from API 23, which is why only this branch checks it.
                    // The popup has no callback, so its default IntroSettingsCallback receives the
                    // title.
                    if (Settings.System.canWrite(this)) {
                        if (!NetworkHelper.isMobileDataAvailable(activityContext)) {
                            showPopup(getResources().getString(R.string.app_name), "모바일 데이터 상태를 확인해 주세요.", 1, null);
                        } else {
                            // start async network operation
                            NetworkHelper.requestDataNetwork(activityContext, networkHandler);
                            // The reply and the timeout share networkHandler, so onDestroy can
                            // cancel the timeout on it.
                            networkHandler.postDelayed(timeoutTask, timeoutMillis);
                        }
                    } else {
                        showPopup("시스템설정", "kt 웨어러블 콜 서비스 이용을 위해서는\n시스템 설정 쓰기 권한이 필요하여\n설정 수정 화면으로 이동합니다.\n쓰기 허용 후 다시 실행해 주세요.", 1, null);
                    }
                }

            } else {
                // Below API 23 there is no runtime permission, so the chain is SIM first, then
                // mobile data.
                if (!NetworkHelper.isSimReady(activityContext)) {
                    showPopup(getResources().getString(R.string.app_name), "Phone의 USIM을 확인해 주세요.", 1, null);
                } else if (!NetworkHelper.isMobileDataAvailable(activityContext)) {
                    showPopup(getResources().getString(R.string.app_name), "모바일 데이터 상태를 확인해 주세요.", 1, null);
                } else {
                    // start async network operation
                    NetworkHelper.requestDataNetwork(activityContext, networkHandler);
                    networkHandler.postDelayed(timeoutTask, timeoutMillis);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log("ssb10300", "IntroActivity onBackPressed");
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // If encryption throws, the exception is only printed and infoArgs[1] keeps its previous
        // value, null on the first call, yet the message is still sent. Polling starts right after
        // the send.
        infoArgs[0] = "/KTCFWMgr";
        try {
            infoArgs[1] = AesCipher.encrypt("getinfo", getPackageName());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        new SendMessageTask(googleApiClient).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, infoArgs);
        startPolling();
    }

    /**
     * Connection failure and suspension are ignored: no popup or retry follows.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log("ssb10300", "IntroActivity onCreate()");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_intro);
        activityContext = this;
        WearableApiClient.getInstance(activityContext);
        appSettings = AppSettings.getInstance(activityContext);
        sessionManager = SamFactory.getSam(activityContext);
        sessionManager.a();
        loadingLayout = (RelativeLayout) findViewById(R.id.common_loading_view);
        setLoadingVisible(true);
        timeoutTask = new TimeOutRunnable(this);
        itemList = new ArrayList<PairInfo>();
        runRootCheck();
    }

    @Override
    protected void onDestroy() {
        Logger.log("ssb10300", "IntroActivity onDestroy()");
        setLoadingVisible(false);
        stopPolling();
        if (deviceCheckTask != null) {
            deviceCheckTask.cancel(true);
        }
        if (subscriberHandler != null) {
            subscriberHandler.removeCallbacks(timeoutTask);
            subscriberHandler = null;
        }
        if (serverConnHandler != null) {
            serverConnHandler.removeCallbacks(timeoutTask);
            serverConnHandler = null;
        }
        if (existDeviceHandler != null) {
            existDeviceHandler.removeCallbacks(timeoutTask);
            this.existDeviceHandler = null;
        }
        if (networkHandler != null) {
            networkHandler.removeCallbacks(this.timeoutTask);
            networkHandler = null;
        }
        if (updateCheckReceiver != null) {
            unregisterReceiver(updateCheckReceiver);
            updateCheckReceiver = null;
        }
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }

        // wearableHandler is unregistered even if it was never registered.
        HandlerRegistry.getInstance().unregister(wearableHandler);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.log("ssb10300", "IntroActivity onPause()");
        if (subscriberHandler != null) {
            subscriberHandler.removeCallbacks(timeoutTask);
        }
        if (serverConnHandler != null) {
            serverConnHandler.removeCallbacks(timeoutTask);
        }
        if (existDeviceHandler != null) {
            existDeviceHandler.removeCallbacks(timeoutTask);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.log("ssb10300", "onRequestPermissionsResult() >>>> requestCode : " + requestCode);
        Logger.log("ssb10300", "onRequestPermissionsResult() >>>> permissions : " + permissions.toString());
        Logger.log("ssb10300", "onRequestPermissionsResult() >>>> grantResults : " + grantResults.toString());

        switch (requestCode) {
            case permissionMode: {
                // if request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    Logger.log("ssb10300", "grantResults[0] >>>> " + grantResults[0]);
                }
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readPhoneNumber();
                    checkSubscriber();
                } else {
                    showPopup("퍼미션체크", "전화 권한을 허용하고, 다시 실행해 주세요.", 1, null);
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        Logger.log("ssb10300", "IntroActivity onResume()");
        super.onResume();
    }
}
