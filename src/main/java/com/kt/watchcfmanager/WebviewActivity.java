/*
 * Hosts a WebView whose content is chosen by the url_type extra. Type 100 POSTs a fixed form, type
 * 200 sends device parameters in a GET query, types 300 to 1100 load bundled asset pages, and any
 * other value shows a blank page. WebviewPageClient and WebviewActionBarListener read the
 * package-private urlType, title, webView and actionBar fields, and the page client calls
 * showResultDialog on load errors. On create the activity registers with ProcessManager and a
 * local message receiver, and it undoes both on destroy. On destroy it also releases the data
 * network and SAM if the use agreement is not yet accepted.
 */
package com.kt.watchcfmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kt.watchcfmanager.web.JsBridge;
import com.kt.watchcfmanager.common.actionbar.ActionBarCallback;
import com.kt.watchcfmanager.common.actionbar.CommonActionBar;
import com.kt.watchcfmanager.core.HandlerRegistry;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.ProcessManager;
import com.kt.watchcfmanager.core.SamFactory;
import com.kt.watchcfmanager.dialog.OneButtonDialog;
import com.kt.watchcfmanager.receiver.MessageReceiver;
import com.kt.watchcfmanager.settings.AppSettings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class WebviewActivity extends Activity {

    /**
     * Title from the intent, reused by WebviewPageClient when it resets the action bar buttons.
     */
    String title = "";
    /**
     * Page selector from the url_type extra. It is 0 when the extra is absent, which falls through
     * to about:blank.
     */
    int urlType = 0;

    CommonActionBar actionBar;
    WebView webView;

    /**
     * Set to the activity itself in onCreate. It is used for the result dialog, the version lookup
     * and the telephony service.
     */
    private Context appContext;

    private MessageReceiver messageReceiver = null;
    /**
     * Created with the activity and passed to MessageReceiver. It is unregistered from
     * HandlerRegistry in onDestroy.
     */
    private Handler handler = new Handler();

    private String url = "";

    /**
     * Builds "Android" followed by the release string with no separator; for example, release 9
     * gives Android9.
     */
    private String getOsVersionName() {
        String ver_pre = "Android";
        String ver = ver_pre + android.os.Build.VERSION.RELEASE;

        Logger.log("CFMLOG", "getOsVersionName : " + ver);

        return ver;
    }

    /**
     * Encodes data with the named charset. It throws IllegalArgumentException for null data or for
     * a null or empty charset. If the charset name is not supported, it falls back to the platform
     * default encoding instead of failing.
     */
    private static byte[] encodeToBytes(String data, String charset) {
        if (data == null) throw new IllegalArgumentException("data may not be null");
        if (charset == null || charset.length() == 0) throw new IllegalArgumentException("charset may not be null or empty");
        byte[] bytes = null;
        try {
            bytes = data.getBytes(charset);
        } catch (UnsupportedEncodingException uee) {
            bytes = data.getBytes(); // Use default encoding
        }
        return bytes;
    }

    @TargetApi(21)
    private void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.common_status_color));
        }
    }

    @Override
    public void onBackPressed() {
        if (urlType == 200) {
            finish();
        } else {
            // Back steps through the WebView history first, so pages opened from the first page
            // unwind before the screen closes.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                // Releases the data network and SAM only while the use agreement is not accepted.
                // onDestroy repeats this check when the activity finishes.
                if (!AppSettings.getInstance(this).isUseAgreement()) {
                    NetworkHelper.releaseDataNetwork(this);
                    SamFactory.getSam(this).release();
                }
                finish();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView; here the window flags are also
        // set before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        applyTransparentStatusBar();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        // ------------------------------------------------------------------------------
        // ProcessManager에 Activity를 추가한다.
        // ------------------------------------------------------------------------------
        ProcessManager.getInstance().addActivity(this);

        // ------------------------------------------------------------------------------
        // Parsing Intent
        // url_type에 따라 표시할 페이지를 구별한다.
        // ------------------------------------------------------------------------------
        Intent intent = getIntent();
        // title is null when the extra is missing, and it is passed to the action bar as is.
        title = intent.getStringExtra("title");
        urlType = intent.getIntExtra("url_type", 0);

        appContext = this;

        actionBar = (CommonActionBar) findViewById(R.id.common_actionbar);
        // The screen starts with the back button shown. For type 300, WebviewPageClient later
        // shows or hides it depending on whether the WebView can go back.
        actionBar.setTitleAndButtons(title, "left_back", null);
        // actionBarListener is a field initializer, so it already exists when onCreate runs, even
        // though it is declared at the bottom of the class.
        actionBar.setOnActionBarClickListener(actionBarListener);

        webView = (WebView)findViewById(R.id.more_webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebviewPageClient(this));
        WebSettings set = webView.getSettings();
        // JavaScript must be on for pages to reach the JsBridge that is exposed below under the
        // name WatchCFMgr.
        set.setJavaScriptEnabled(true);
        set.setBuiltInZoomControls(false);

        // Together with the next setting, this lays pages out at a wide viewport and zooms out to
        // fit the screen width.
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);

        webView.addJavascriptInterface(new JsBridge(this), "WatchCFMgr");

        if (urlType == 100) {
            url = "https://voc.example/mobile/notice_list.php";
            webView.postUrl(url, encodeToBytes("APPID=APP_ID_PLACEHOLDER&OS_GUBUN=A&TITLE_BAR=NO", "BASE64"));
        } else if (urlType == 200) {
            // The query is built by concatenation: app id, app version, the string from
            // getOsVersionName, the device UUID and a flag, giving for example
            // ...&OS_VER=Android9&DEVICE_ID=<uuid>&TITLE_BAR=NO. The query is logged before
            // loading.
            url = "https://voc.example/mobile/voc_insert.php";
            String param = "";

            param += "APPID=APP_ID_PLACEHOLDER";
            param += "&APP_VER=" + NetworkHelper.getVersionName(appContext);
            param += "&OS_VER=" + getOsVersionName();
            param += "&DEVICE_ID=" + buildDeviceUuid();
            param += "&TITLE_BAR=NO";

            Logger.log("CFMLOG", "TYPE_INQUIRY param : " + param);

            webView.loadUrl(url + "?" + param);
        } else if (urlType == 300) {
            // Types 300 to 1100 load pages bundled under assets/www, so they need no network.
            webView.loadUrl("file:///android_asset/www/policy_main.html");
        } else if (urlType == 400) {
            webView.loadUrl("file:///android_asset/www/policy01.html");
        } else if (urlType == 500) {
            webView.loadUrl("file:///android_asset/www/policy_checked.html");
        } else if (urlType == 600) {
            webView.loadUrl("file:///android_asset/www/policy03.html");
        } else if (urlType == 700) {
            webView.loadUrl("file:///android_asset/www/help01.html");
        } else if (urlType == 800) {
            webView.loadUrl("file:///android_asset/www/help03.html");
        } else if (urlType == 900) {
            webView.loadUrl("file:///android_asset/www/help02.html");
        } else if (urlType == 1000) {
            webView.loadUrl("file:///android_asset/www/useInfo.html");
        } else if (urlType == 1100) {
            webView.loadUrl("file:///android_asset/www/license.html");
        } else {
            // Unknown types, including 0 from a missing extra, show an empty page.
            webView.loadUrl("about:blank");
        }

        //-------------------------------------------------------------------------
        // IntentFilter 생성
        // 메시지 전달 인텐트 필터 등록
        //-------------------------------------------------------------------------
        IntentFilter receiverFilter = new IntentFilter("com.kt.watchcfmanager.message.forwarded");

        //-------------------------------------------------------------------------
        // 메시지 수신자 등록
        //    - Application Context가 아닌 Activity Context 인자 지정
        //-------------------------------------------------------------------------
        messageReceiver = new MessageReceiver(handler);
        // The receiver is registered against the activity and unregistered in onDestroy, so
        // messages reach handler only while this activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,receiverFilter);
    }

    @Override
    protected void onDestroy() {

        // This runs on every destroy path, including the action bar back button and the error
        // dialog's confirm, which only call finish and release nothing themselves.
        if (!AppSettings.getInstance(this).isUseAgreement()) {
            NetworkHelper.releaseDataNetwork(this);
            SamFactory.getSam(this).release();
        }

        // The field is nulled after unregistering so a repeated pass skips it.
        if(messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }

        HandlerRegistry.getInstance().unregister(handler);
        ProcessManager.getInstance().removeActivity(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Shows a one-button dialog. Its confirm handler is WebviewResultCallback, which acts on the
     * title, and its cancel handler only logs. Touches outside the dialog do not cancel it, and
     * nothing is shown once the activity is finishing.
     */
    final void showResultDialog(String title, String msg) {
        Logger.log("CFMLOG", "showResultDialog() :: title : " + title);
        Logger.log("CFMLOG", "showResultDialog() :: msg : " + msg);

        WebviewResultCallback callback = new WebviewResultCallback(this, title);

        OneButtonDialog confirmDialog = new OneButtonDialog(appContext, msg, callback, 1);
        confirmDialog.setOnCancelListener(new WebviewDialogCancelListener(this));
        confirmDialog.setCanceledOnTouchOutside(false);

        if(!isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * Combines three identifiers into a UUID. The ANDROID_ID hash forms the high 64 bits, and the
     * device id hash shifted left 32 bits, ORed with the SIM serial hash, forms the low 64 bits.
     */
    private String buildDeviceUuid() {
        final TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null result into the text "null", so hashCode is never
        // called on null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // Example: if the device id hash is 1 and the serial hash is 2, the low 64 bits are
        // 0x0000000100000002.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();

        return deviceId;
    }

    private ActionBarCallback actionBarListener = new WebviewActionBarListener(this);
}
