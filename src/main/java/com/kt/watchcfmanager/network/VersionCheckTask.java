/*
 * Asks an app-version web service about this app in the background, sending the package name,
 * device model and OS release as a GET query. execute runs onPreExecute on the calling thread,
 * which may wait a second for data. doInBackground then calls requestVersionInfo, which builds the
 * address with buildUrl, reads the whole body and posts message 1 with it to the handler.
 * onPostExecute forwards to handleResult, which posts message 0 only when the request failed.
 * Cancellation goes through handleCancelled instead of onPostExecute.
 */
package com.kt.watchcfmanager.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is a raw AsyncTask; the overrides below cast their Object parameters and results to String.
 */
public class VersionCheckTask extends AsyncTask {
    private Context context;
    private Handler handler;

    /**
     * This constructor leaves context and handler null; requestVersionInfo calls
     * context.getPackageName() before its try block, so it needs a context.
     */
    public VersionCheckTask() {
    }

    public VersionCheckTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /*********************************************
     * Request url string 생성 함수.
     ************************************************/
    private String buildUrl(String _url, HashMap _params) throws UnsupportedEncodingException {
        StringBuilder sbParams = new StringBuilder();
        String url = null;


        if (_url != null && _params != null) {

            // If either argument is null, the loop is skipped and buildUrl returns null. Entries
            // come out in HashMap order, not insertion order.
            Iterator _paramsEntry = _params.entrySet().iterator();
            while (_paramsEntry.hasNext()) {
                Map.Entry entry = (Map.Entry) _paramsEntry.next();

                String value = (String) entry.getValue();
                // Only values are form-encoded, and each value must be a non-null String. For
                // example, a model "SM X" becomes "SM+X"; keys are appended as they are.
                String encodedStr = URLEncoder.encode(value, "UTF-8");
                sbParams.append(((String) entry.getKey()) + "=" + encodedStr);
                sbParams.append("&");
            }

            String params = null;

            // The loop appends "&" after every entry, so a non-empty query ends with it, and this
            // branch cuts it off. For example, "osVer=9&" becomes "osVer=9", which is then
            // appended directly to _url.
            if (sbParams.lastIndexOf("&") >= sbParams.length() - 1) {
                params = sbParams.substring(0, sbParams.length() - 1);
            } else {
                params = sbParams.toString();
            }

            url = _url + params;

            Logger.log("ssb10300", "AppUpdateAsyncTask makeUrl :: url : " + url);
        }

        return url;
    }


    /*********************************************
     * Request 하는 부분.
     ************************************************/
    protected String requestVersionInfo(String... urls) {

        // Stays empty after a non-200 reply, so the caller gets ""; a failed request returns null.
        StringBuffer resultText = new StringBuffer();

        Logger.log("ssb10300", "AppUpdateAsyncTask :: doInBackground");

        HashMap params = new HashMap();
        params.put("pkgNm", context.getPackageName());
        params.put("deviceModelCd", Build.MODEL);
        params.put("osVer", Build.VERSION.RELEASE);

        // The base address ends with "?", so buildUrl's query can be appended to it without a
        // separator.
        String url = "http://m.onestore.co.kr/mobilepoc/api/getAppVersion.omp?";


        Logger.log("ssb10300", "AppUpdateAsyncTask requestURL : " + url);


        try {

            String finalRequestURL = buildUrl(url, params);


            String requestMethod = "GET";
            // openConnection does not contact the server; the request is sent when getResponseCode
            // is called below.
            HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(finalRequestURL).openConnection();
            // There are 10-second limits on both connecting and reading. A timeout raises an
            // IOException, which is caught below and leads to a null result.
            httpUrlConnection.setConnectTimeout(10 * 1000);
            httpUrlConnection.setReadTimeout(10 * 1000);
            httpUrlConnection.setRequestMethod(requestMethod);
            Logger.log("ssb10300", "AppUpdateAsyncTask httpUrlConnection.getRequestMethod : [ " + httpUrlConnection.getRequestMethod() + " ] ");
            Logger.log("ssb10300", "AppUpdateAsyncTask Property : " + httpUrlConnection.getRequestProperties());


            int responseCode = httpUrlConnection.getResponseCode();

            Logger.log("ssb10300", "AppUpdateAsyncTask response Code : " + responseCode);

            if (responseCode == 200) {
                InputStream responseBodyStream = httpUrlConnection.getInputStream();
                BufferedReader line = new BufferedReader(new InputStreamReader(responseBodyStream));
                // The body is read one char at a time until end of stream, decoded with the
                // platform default charset.
                while (true) {
                    int lineCharAt = line.read();
                    if (lineCharAt == -1) {
                        break;
                    }
                    resultText.append((char) lineCharAt);
                }
                line.close();
                Logger.log("ssb10300", "AppUpdateAsyncTask Connection Result : " + resultText.toString());
            } else {
                Logger.log("ssb10300", "AppUpdateAsyncTask Connection Result : error : " + String.valueOf(responseCode));
                httpUrlConnection.disconnect();
            }
            // Sent after every request that got a status code, including non-200 codes, in which
            // case obj is "". Exceptions skip this message and return null, so message 0 follows.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = resultText.toString();
            // The message is sent from the background thread, and the handler delivers it on its
            // own looper. Without a handler the body is still returned.
            if (handler != null) {
                handler.sendMessage(msg);
            }
            return resultText.toString();

        } catch (UnsupportedEncodingException e) {
            Logger.log("ssb10300", "UnsupportedEncodingException");
        } catch (ProtocolException e) {

            Logger.log("ssb10300", "ProtocolException");
        } catch (MalformedURLException e) {

            Logger.log("ssb10300", "MalformedURLException");
        } catch (IOException e) {


            Logger.log("ssb10300", "IOException");
        } catch (Exception e) {


            Logger.log("ssb10300", "Exception : " + e.getMessage());
        }

        // This point is reached only after one of the catch blocks above.
        return null;

    }


    protected void handleCancelled(String result) {

        // This passes the result to AsyncTask's default cancellation handling, which takes the
        // place of onPostExecute for a cancelled task.
        super.onCancelled(result);
    }

    /*********************************************
     * Response 하는 부분.
     ************************************************/
    protected void handleResult(String responseData) {


        Logger.log("ssb10300", "AppUpdateAsyncTask onPostExecute()");

        // Non-null results, including "", need nothing here because message 1 was already sent
        // from the background thread.
        if (responseData == null) {
            Log.e("ssb10300", "onPostExecute() :: responseData is Null");
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }

    }

    @Override
    protected Object doInBackground(Object... params) {
        // Every argument passed to execute must be a String or null, or copying into a String
        // array throws ArrayStoreException.
        return requestVersionInfo(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onCancelled(Object result) {
        handleCancelled((String) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        Logger.log("ssb10300", "AppUpdateAsyncTask onPreExecute() AppUtil.isDataAvailable : " + NetworkHelper.dataAvailable);

        // This runs on the thread that called execute. If the flag is false, that thread sleeps
        // once for one second and then continues whatever the flag's value; the second log shows
        // whether it changed in the meantime.
        if (!NetworkHelper.dataAvailable) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        Logger.log("ssb10300", "AppUpdateAsyncTask onPreExecute() AppUtil.isDataAvailable : " + NetworkHelper.dataAvailable);

        super.onPreExecute();
    }


}
