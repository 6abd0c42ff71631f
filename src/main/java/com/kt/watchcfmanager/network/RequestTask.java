/*
 * Performs one HTTPS GET per execution on the AsyncTask worker thread and sends the outcome to a
 * Handler or to the wear client. doInBackground turns its arguments into ServerRequests. request
 * then builds the URL with buildUrl and either reads a 200 body into a DeviceRecord or records
 * only the status code. onPostExecute passes that record to handleResult on the main thread, which
 * parses an XML body into a DeviceInfo. The sendToHandler flag, fixed at construction, decides
 * where each outcome goes, and any exception is reported to the wear client as network_timeout.
 */
package com.kt.watchcfmanager.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;

import com.kt.watchcfmanager.wear.WearClientManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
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
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one HTTPS GET per execution and reports the outcome, a DeviceRecord, to the handler or to
 * the wear client.
 */
public class RequestTask extends AsyncTask {
    /**
     * Passed to WearClientManager.getInstance whenever a result goes to the wear client; stays
     * null with the no-argument constructor.
     */
    private Context context;
    private ConnectivityManager connectivityManager;
    private Handler handler;
    /**
     * When true, a 200 body is posted to the handler as a JSON string straight from request and a
     * non-200 code is sent to the wear client; when false, both reach the handler as a DeviceInfo
     * through handleResult.
     */
    private boolean sendToHandler = false;
    /**
     * Leaves context and handler null, so the handler null checks drop every message.
     */
    public RequestTask() {
    }
    /**
     * Same as the three-argument form with sendToHandler false.
     */
    public RequestTask(Context context, Handler handler) {
        Logger.log("cfwdebug", "ServerConnectAsyncTask 1");
        this.context = context;
        this.handler = handler;
        this.sendToHandler = false;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    public RequestTask(Context context, Handler handler, boolean sendToHandler) {
        Logger.log("cfwdebug", "ServerConnectAsyncTask 2");
        this.context = context;
        this.handler = handler;
        this.sendToHandler = sendToHandler;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    private  String buildUrl(String requestURL, HashMap paramsMap) throws UnsupportedEncodingException {
        StringBuilder urlBuilder = new StringBuilder();
        String url = null;
        if(requestURL != null && paramsMap != null) {
            for (Map.Entry entry : (Set<Map.Entry>) paramsMap.entrySet()) {
                // A null or non-String value throws here, and request handles that like any other
                // failure.
                String encodedValue = URLEncoder.encode((String) entry.getValue(), "UTF-8");
                urlBuilder.append(entry.getKey() + "=" + encodedValue);
                urlBuilder.append("&");
            }
            // drop the trailing separator
            String params = urlBuilder.length() > 0 && urlBuilder.lastIndexOf("&") >= urlBuilder.length() -1 ? urlBuilder.substring(0, urlBuilder.length()-1) :  urlBuilder.toString();
            url =  requestURL + params;
            Logger.log("cfwdebug", "makeUrl :: url : " + url);
        }
        return url;
    }
    protected DeviceRecord request(ServerRequest... params) {
        Logger.log("cfwdebug", "AsycTask :: doInBackground : " + isCancelled());
        DeviceRecord result = new DeviceRecord();
        String requestURL;
        // At least one request is required; an empty array throws here, outside the try below, and
        // only the first element is used.
        ServerRequest requestData = params[0];
        int responseCode;
        if (requestData ==null) {
            Logger.log("cfwdebug", "ServerConnectAsycTask :: requestData is Null");
            // A null request returns null with no wear client report, because that report sits
            // inside the else branch.
            result = null;
        } else {
            requestURL = requestData.getUrl();
            Logger.log("cfwdebug", "requestURL : " + requestURL);
            HashMap paramsMap = requestData.getParams();
            Logger.log("cfwdebug", "paramsMap : " + paramsMap);
            try {
                // A null url from buildUrl makes the URL constructor throw, which ends in the
                // network_timeout report below.
                String url = buildUrl(requestURL, paramsMap);
                // The cast fails for a non-HTTPS URL, and the ClassCastException falls to the
                // catch-all Exception handler.
                HttpsURLConnection httpUrlConnection = (HttpsURLConnection) new URL(url).openConnection();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sslContext.init(null, null, null);
                httpUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                // 10 seconds to connect and 10 to read; exceeding either throws an IOException
                // subclass, which is reported as network_timeout.
                httpUrlConnection.setConnectTimeout(10000);
                httpUrlConnection.setReadTimeout(10000);
                httpUrlConnection.setRequestMethod("GET");
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setDoOutput(false);
                httpUrlConnection.setDefaultUseCaches(false);
                Logger.log("cfwdebug", "httpUrlConnection.getRequestMethod : [ " + httpUrlConnection.getRequestMethod() + " ] ");
                Logger.log("cfwdebug", "Property : " + httpUrlConnection.getRequestProperties());
                // getResponseCode sends the request and blocks until the status line arrives.
                responseCode = httpUrlConnection.getResponseCode();
                Logger.log("cfwdebug", "response Code : " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpUrlConnection.getInputStream();
                    // InputStreamReader without a charset decodes with the platform default.
                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(responseStream));
                    StringBuffer responseMsg = new StringBuffer();
                    // Reads one char at a time until end of stream; the BufferedReader keeps this
                    // from costing a system call per character.
                    while (true) {
                        int c = streamReader.read();
                        if (c == -1) {
                            break;
                        }
                        responseMsg.append((char) c);
                    }
                    streamReader.close();
                    result.setResponseCode(String.valueOf(responseCode));
                    result.setResponseBody(responseMsg.toString());
                    Logger.log("cfwdebug", "Connection Result : " + responseMsg.toString());
                    if (sendToHandler) {
                        // raw response goes to the handler as JSON; no result is posted
                        Message msg = new Message();
                        JSONObject resultObj = new JSONObject();
                        resultObj.put("operation", requestData.getOperation());
                        resultObj.put("result", responseMsg.toString());
                        msg.obj = resultObj.toString();
                        if(handler != null) {
                            handler.sendMessage(msg);
                        }
                        // Returning null skips both the network_timeout report below and
                        // handleResult, which ignores null.
                        return null;
                    }
                } else {
                    // Only the status code is recorded here and the body is not set. handleResult
                    // therefore reports the code instead of parsing a body.
                    String error = String.valueOf(responseCode);
                    result.setResponseCode(error);
                    Logger.log("cfwdebug", "Connection Result : error : " + error);
                    httpUrlConnection.disconnect();
                }
                // Reached for every status except the sendToHandler 200 path, so each returned
                // record carries both an operation and a response code.
                result.setOperation(requestData.getOperation());
            } catch (UnsupportedEncodingException e) {
                Logger.log("cfwdebug","UnsupportedEncodingException");
                result = null;
            } catch (ProtocolException e) {
                Logger.log("cfwdebug","ProtocolException");
                result = null;
            } catch (MalformedURLException e) {
                Logger.log("cfwdebug","MalformedURLException");
                result = null;
            } catch (IOException e) {
                Logger.log("cfwdebug","IOException");
                result = null;
            } catch (Exception e) {
                Logger.log("cfwdebug","Exception : "+e.getMessage());
                result = null;
            }
            // Every caught exception, not only a timeout, is reported to the wear client as
            // network_timeout regardless of sendToHandler; the null result then makes handleResult
            // do nothing.
            if (result == null) {
                JSONObject resultObj = new JSONObject();
                try {
                    resultObj.put("operation", requestData.getOperation());
                    resultObj.put("result", "network_timeout");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WearClientManager.getInstance(context).responseServerResult("/KTCFWMgr", resultObj.toString());
            }
        }
        return  result;
    }

    /**
     * copyOf builds a typed ServerRequest[] from the Object[] varargs. An element of another type
     * throws ArrayStoreException here, outside request's try, so no network_timeout is reported.
     */
    @Override
    protected Object doInBackground(Object... x) {
        // Callers pass either a ServerRequest[] or one ServerRequest as varargs.
        return request(java.util.Arrays.copyOf(x, x.length, ServerRequest[].class));
    }

    /**
     * In AsyncTask, super.onCancelled(result) just calls the no-argument onCancelled, so a
     * cancelled task only logs and its result never reaches handleResult.
     */
    protected void cancelWithResult(DeviceRecord result) {
        super.onCancelled(result);
    }
    @Override
    protected void onCancelled() {
        Logger.log("cfwdebug", "AsycTask :: onCancelled()");
        super.onCancelled();
    }
    /**
     * AsyncTask calls this instead of onPostExecute when the task was cancelled.
     */
    @Override
    protected void onCancelled(Object o) {
        cancelWithResult((DeviceRecord) o);
    }
    /**
     * Runs on the main thread. A null result is ignored. A status without a body goes to the wear
     * client when sendToHandler is set, or otherwise to the handler as a DeviceInfo with type and
     * error. A body is parsed as XML and sent to the handler.
     */
    protected void handleResult(DeviceRecord result) {
        Logger.log("cfwdebug", "onPostExecute()");
        DeviceInfo deviceInfo = new DeviceInfo();
        // Messages here and in request all carry what 0, so a handler can tell them apart only by
        // obj: a JSON String from request or a DeviceInfo from here.
        Message msg = new Message();
        if (result == null) {
            Logger.log("cfwdebug", "onPostExecute() :: result is Null");
        } else {
            if (result.getResponseBody() == null) {
                Logger.log("cfwdebug", "onPostExecute() :: responseMsg is Null");
                // Records from request always carry a code, so every body-less record takes this
                // branch, and request produces those only for non-200 statuses.
                if (result.getResponseCode() != null) {
                    // Sends a non-200 code to the wear client under the responsecode key instead
                    // of to the handler.
                    if (sendToHandler) {
                        JSONObject resultObj = new JSONObject();
                        try {
                            resultObj.put("operation", result.getOperation());
                            resultObj.put("responsecode", result.getResponseCode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WearClientManager.getInstance(context).responseServerResult("/KTCFWMgr", resultObj.toString());
                        return;
                    }
                    deviceInfo.setType(result.getOperation());
                    deviceInfo.setError(result.getResponseCode());
                    msg.obj = deviceInfo;
                    if(handler != null) {
                        handler.sendMessage(msg);
                        return;
                    }
                    Logger.log("cfwdebug", "onPostExecute() :: Handler is Null");
                    return;
                }
            }
            // getBytes uses the default charset. Type is set after parsing, so the operation name
            // replaces whatever the parser put there, and resultXml keeps the raw body.
            ByteArrayInputStream xmlStream = new ByteArrayInputStream(result.getResponseBody().getBytes());
            // Only a 200 response with sendToHandler false reaches this parse; the parser's
            // DeviceInfo replaces the one created above.
            deviceInfo = NetworkHelper.parseXmlResult(xmlStream);
            deviceInfo.setType(result.getOperation());
            deviceInfo.setResultXml(result.getResponseBody());
            msg.obj = deviceInfo;
            if(handler != null) {
                handler.sendMessage(msg);
            } else {
                Logger.log("cfwdebug", "onPostExecute() :: Handler is Null");
            }

            // The summary is logged even when no handler received the message.
            Logger.log("cfwdebug", "====================");
            Logger.log("cfwdebug", "Operation : "+ deviceInfo.getType());
            Logger.log("cfwdebug", "subscribed : "+ deviceInfo.getSubscribed());
            Logger.log("cfwdebug", "available : "+ deviceInfo.getAvailable());
            Logger.log("cfwdebug", "mode : "+ deviceInfo.getMode());
            Logger.log("cfwdebug", "announce : "+ deviceInfo.getAnnounce());
            Logger.log("cfwdebug", "phone : "+ deviceInfo.getPhone());
            Logger.log("cfwdebug", "phone_fwd_no : "+ deviceInfo.getPhoneFwdNo());
            Logger.log("cfwdebug", "wearable : "+ deviceInfo.getWearable());
            Logger.log("cfwdebug", "wearable_fwd_no : "+ deviceInfo.getWearableFwdNo());
            Logger.log("cfwdebug", "error : " + deviceInfo.getError());
            Logger.log("cfwdebug", "====================");
        }
    }
    @Override
    protected void onPostExecute(Object o) {
        handleResult((DeviceRecord) o);
    }

    /**
     * Runs on the main thread before doInBackground. When NetworkHelper.dataAvailable is false it
     * sleeps once for one second, then logs the flag again and continues whatever its value, so
     * the request is never skipped here.
     */
    @Override
    protected void onPreExecute() {
        Logger.log("cfwdebug", "onPreExecute() AppUtil.isDataAvailable : " + NetworkHelper.dataAvailable);
        if (!NetworkHelper.dataAvailable) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Logger.log("cfwdebug", "onPreExecute() AppUtil.isDataAvailable : " + NetworkHelper.dataAvailable);
        super.onPreExecute();
    }
}
