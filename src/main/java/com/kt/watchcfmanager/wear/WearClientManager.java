/*
 * Process-wide singleton that owns one Wearable GoogleApiClient and sends encrypted messages to
 * the watch. Each send method writes a path and an AesCipher-encrypted payload into the shared
 * params array. It then fetches the client through getGoogleApiClient, which builds the client and
 * starts connecting it if none exists, and runs a SendMessageTask on a copy of params. Connection
 * callbacks only log. disconnect drops the client, so the next send builds a new one.
 */
package com.kt.watchcfmanager.wear;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.kt.watchcfmanager.core.AesCipher;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.SendMessageTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스마트 워치의 Wear 메시지를 처리 한다.
 *
 */
public class WearClientManager  implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
    private static WearClientManager instance = null;
    private GoogleApiClient mGoogleApiClient = null;
    private Context context = null;
    
    private WearClientManager(Context context) {
        this.context = context;
    }
    
    /**
     * Only the context given on the first call is kept, and the contexts passed on later calls are
     * ignored.
     */
    public static WearClientManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WearClientManager.class) {
                if (instance == null) {
                    instance = new WearClientManager(context);
                }
            }
        }
        return instance;
    }
	
    public void connect() {
        // This does nothing while a client exists, even if that client is not connected, so
        // calling connect again does not retry.
        if(mGoogleApiClient == null){
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()){
                // Connecting is asynchronous. The result arrives later through onConnected or
                // onConnectionFailed.
                mGoogleApiClient.connect();
            }
        }
    }
	
    /**
     * Disconnects and drops the client; the next connect builds a new one.
     */
    public void disconnect() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }

    /**
     * Shared by every send method. Index 0 holds the message path and index 1 the encrypted
     * payload. Each send overwrites both, then hands its SendMessageTask a copy, so a later send
     * cannot change what an earlier task sends.
     */
    private String[] params = new String[2];

    public void requestWatchInfo(String path, String message) {
        params[0] = path;
        try {
            // The package name is passed as the second argument to AesCipher.encrypt for every
            // message this class sends.
            params[1] = AesCipher.encrypt(message, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
		
        Logger.log("devuser01", " ====requestWatchInfo ====" + 
                "\nparams[0] : " + params[0] +
                "\nparams[1] : " + params[1]);
        // A send does not wait for the connection, because the task gets whatever client exists at
        // that moment.
        if (getGoogleApiClient() != null) {
            new SendMessageTask(getGoogleApiClient()).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, params.clone());
        }
    }
	
    /**
     * Sends a JSON payload on the fixed path /KTCFWMgr. For example, true produces
     * {"operation":"autowmode","isautowmode":true} before encryption.
     */
    public void sendAutoWMode(boolean isAutoWMode) {
        Logger.log("devuser01", "autoWMode()");
        JSONObject json = new JSONObject();
        params[0] = "/KTCFWMgr";
        try {
            json.put("operation", "autowmode");
            json.put("isautowmode", isAutoWMode);
        } catch (JSONException e) {
            Logger.log("devuser01", e.toString());
        }
		
        // If encryption throws, an empty string is sent as the payload.
        String encryptedMessage = "";
        try {
            encryptedMessage = AesCipher.encrypt(json.toString(), context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params[1] = encryptedMessage;

        if (getGoogleApiClient() != null) {
            new SendMessageTask(getGoogleApiClient()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params.clone());
        }
    }

    public GoogleApiClient getGoogleApiClient() {
        // This creates the client lazily, so the first send after construction or after disconnect
        // starts the connection.
        if(mGoogleApiClient == null){
            Logger.log("devuser01", "getGoogleApiClient() mGoogleApiClient == null");
            connect();
        }
        Logger.log("devuser01", "getGoogleApiClient() mGoogleApiClient : " + mGoogleApiClient);
        Logger.log("devuser01", "getGoogleApiClient() mGoogleApiClient.isConnecting() : " + mGoogleApiClient.isConnecting());
        Logger.log("devuser01", "getGoogleApiClient() mGoogleApiClient.isConnected() : " + mGoogleApiClient.isConnected());
        if(mGoogleApiClient != null || (mGoogleApiClient == null && mGoogleApiClient.isConnecting()) || (mGoogleApiClient == null && mGoogleApiClient.isConnected())){
            return mGoogleApiClient;
        }else {
            return null;
        }
    }
	
    /**
     * Follows the same steps as requestWatchInfo, with a JSON string as the message.
     */
    public void responsePhoneInfo(String path, String jsonMessage) {
        params[0] = path;
        try {
            params[1] = AesCipher.encrypt(jsonMessage, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
		
        Logger.log("devuser01", " ====responsePhoneInfo ====" + 
                "\nparams[0] : " + params[0] +
                "\nparams[1] : " + params[1]);
        if (getGoogleApiClient() != null) {
            new SendMessageTask(getGoogleApiClient()).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, params.clone());
        }
    }
	
    /**
     * Follows the same steps as requestWatchInfo, and also logs the result before it is encrypted.
     */
    public void responseServerResult(String path, String result) {
        params[0] = path;
        try {
            Logger.log("devuser01", "GoogleApiClientManager responseServerResult() result : "+result);
            params[1] = AesCipher.encrypt(result, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
		
        Logger.log("devuser01", " ====responseServerResult ====" + 
                "\nparams[0] : " + params[0] +
                "\nparams[1] : " + params[1]);
        if (getGoogleApiClient() != null) {
            new SendMessageTask(getGoogleApiClient()).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, params.clone());
        }
    }
	
	
    /**
     * This only logs and sends nothing queued before the connection.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.log("devuser01", "GoogleApiClientManager onConnected()");
			
        // params[1] is null only when no send has stored an encrypted payload yet.
        if(params[1]==null){
            Logger.log("devuser01", "onConnected() :: operation is Null");
        }
		
    }

    /**
     * This only logs. Nothing clears or rebuilds the client here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.log("devuser01", "GoogleApiClientManager onConnectionFailed()");
    }
	
    @Override
    public void onConnectionSuspended(int cause) {
        Logger.log("devuser01", "GoogleApiClientManager onConnectionSuspended()");
    }
}
