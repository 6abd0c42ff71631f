/*
 * WebViewClient for WebviewActivity that logs page starts, finishes and errors. When a type 300
 * page finishes loading, it shows the action bar back button only if the WebView has history to go
 * back to. On a load error with any of the listed codes, it shows an error dialog, and confirming
 * that dialog closes the activity.
 */
package com.kt.watchcfmanager;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kt.watchcfmanager.core.Logger;

class WebviewPageClient extends WebViewClient {
    final WebviewActivity activity;

    WebviewPageClient(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        Logger.log("CFMLOG", "onPageFinished()  url : " + url);

        super.onPageFinished(view, url);

        // Only type 300 toggles the button; other types keep the back button set in onCreate.
        if (activity.urlType == 300 ) {
            // activity.webView is the WebView this client was attached to in onCreate, so it is
            // the same view that just finished loading.
            if (activity.webView != null && activity.webView.canGoBack()) {
                activity.actionBar.setTitleAndButtons(activity.title, "left_back", null);
            } else {
                activity.actionBar.setTitleAndButtons(activity.title, null, null);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        Logger.log("CFMLOG", "onPageStarted()  url : " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        Logger.log("CFMLOG", "onReceivedError()  errorCode : " + errorCode);
        Logger.log("CFMLOG", "onReceivedError()  description : " + description);
        Logger.log("CFMLOG", "onReceivedError()  failingUrl : " + failingUrl);

        // Every listed code leads to the same dialog, and any other code is only logged.
        switch(errorCode){
            case WebViewClient.ERROR_AUTHENTICATION:
            case WebViewClient.ERROR_BAD_URL:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
            case WebViewClient.ERROR_FILE:
            case WebViewClient.ERROR_FILE_NOT_FOUND:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_IO:
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
            case WebViewClient.ERROR_REDIRECT_LOOP:
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
            case WebViewClient.ERROR_UNKNOWN:
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:

                // 네트워크 오류 시 안내 다이얼로그를 띄운다.
                String title = "통신에러";
                String msg = "네트워크 상태가 원활하지 않습니다.\n잠시 후 다시 시도해 주세요.";
                // This title is the one WebviewResultCallback tests, so confirming this dialog
                // finishes the activity.
                activity.showResultDialog(title, msg);

                break;
            default:
                break;
        }

        // The superclass call runs after the dialog is requested, so the default error handling
        // still takes place.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
