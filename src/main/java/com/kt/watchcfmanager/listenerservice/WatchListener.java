/*
 * Receives messages from the paired wearable, decodes each payload as UTF-8 and decrypts it with
 * AesCipher, using the package name as the key, to find an optional "operation" field. Messages
 * whose operation is "getinfo" or "autowmode" go to in-process listeners through
 * LocalBroadcastManager. Everything else goes to MessageReceiver by a direct broadcast, including
 * bare strings and payloads that fail to decrypt or parse. Either way the forwarded extra is the
 * still-encrypted text. When the service is destroyed it broadcasts the literal "onDestroy", which
 * MessageReceiver treats as a cue to release the data network.
 */
package com.kt.watchcfmanager.listenerservice;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.kt.watchcfmanager.core.AesCipher;
import com.kt.watchcfmanager.core.HandlerRegistry;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.receiver.MessageReceiver;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class WatchListener extends WearableListenerService {
	@Override
	public void onCreate() {
		Logger.log("ssb10300", "WatchListener onCreate");

		super.onCreate();
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		// Only delegates, so data-item changes are never acted on here; all traffic arrives
		// through onMessageReceived.
		super.onDataChanged(dataEvents);
	}

	@Override
	public void onDestroy() {
		Logger.log("ssb10300", "WatchListener onDestroy");

		// Uses a global broadcast under the same action as forwarded messages. MessageReceiver
		// tells it apart by the exact value "onDestroy".
		Intent intent = new Intent();
		intent.setAction("com.kt.watchcfmanager.message.forwarded");
		intent.putExtra("message", "onDestroy");
		sendBroadcast(intent);

		super.onDestroy();
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		String msgPath = messageEvent.getPath();
		byte[] data = messageEvent.getData();
		// Starts empty so that, if decoding throws, a non-null string is still logged and
		// forwarded.
		String msgData = "";
		try {
			msgData = new String(data, "UTF-8"); // data => byte[] 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 

		Logger.log("ssb10300", "WatchListener onMessageReceived() msgPath : " + msgPath);
		Logger.log("ssb10300", "WatchListener onMessageReceived() msgData : " + msgData);
		Logger.log("ssb10300", "WatchListener onMessageReceived() HandlerCount : " + HandlerRegistry.getInstance().getHandlerCount());

		String packageName = getPackageName();
		String decStr = "";
		// Stays null when decryption throws, when the decrypted text is the bare "getinfo", or
		// when the JSON has no operation key. Null always takes the MessageReceiver branch.
		String operation = null;
		try {
			decStr = AesCipher.decrypt(msgData, packageName);

			Logger.log("ssb10300", "WatchListener onMessageReceived() decStr : " + decStr);
			// The bare "getinfo" is not JSON, so parsing is skipped for it. Because operation
			// stays null, that request reaches MessageReceiver, which answers bare "getinfo"
			// itself.
			if (!decStr.equals("getinfo")) {
				JSONObject json = new JSONObject(decStr);
				if (!json.isNull("operation")) {
					operation = json.getString("operation");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getinfo/autowmode operations go to the in-app receiver, everything else to MessageReceiver
		if (msgData != null && ("getinfo".equals(operation) || "autowmode".equals(operation))) {
			Intent intent = new Intent();
			intent.setAction("com.kt.watchcfmanager.message.forwarded");
			// Forwards msgData, the encrypted text, not decStr, so every listener must decrypt
			// again.
			intent.putExtra("message", msgData);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else {
			// The explicit component delivers straight to MessageReceiver. The category and action
			// are set as well.
			Intent intent = new Intent(this, MessageReceiver.class);
			intent.addCategory(getPackageName());
			intent.setAction("com.kt.watchcfmanager.message.forwarded");
			intent.putExtra("message", msgData);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onPeerConnected(Node peer) {
		Logger.log("ssb10300", "WatchListener onPeerConnected");

		super.onPeerConnected(peer);
	}

	@Override
	public void onPeerDisconnected(Node peer) {
		Logger.log("ssb10300", "WatchListener onPeerDisconnected");

		super.onPeerDisconnected(peer);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.log("ssb10300", "WatchListener onStartCommand");

		return super.onStartCommand(intent, flags, startId);
	}
}
