/*
 * Sends one message to every wearable node connected through the given GoogleApiClient, on an
 * AsyncTask background thread. doInBackground takes a path and a data string, looks up connected
 * node IDs with a blocking call, and sends the data to each node, with every outcome reported
 * through a SendResultCallback.
 */
package com.kt.watchcfmanager.core;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SendMessageTask extends AsyncTask {

	private GoogleApiClient client=null;
	
	public SendMessageTask() { }
	
	public SendMessageTask(GoogleApiClient client){
		this.client = client;
	}
	
	/**
	 * 폰-워치 메시지 전달
	 * 
	 * @param msgs 메시지 경로, 메시지 데이터
	 */
	protected Void sendMessageToNodes(String...msgs) {
		// At least two params are required; with fewer, reading them throws
		// ArrayIndexOutOfBoundsException.
		String msgPath = msgs[0];
		String msgData = msgs[1]; 
		
		Logger.log("ssb10300", "SendMessageTask msgPath : " + msgPath);
		Logger.log("ssb10300", "SendMessageTask msgData : " + msgData);

		Collection nodes = getConnectedNodes();

		if (nodes == null) {
			Logger.log("ssb10300", "SendMessageTask getNodes() NULL");
		} else {

			for (Object obj : nodes) {
				String node = (String) obj;
				Logger.log("ssb10300", "SendMessageTask node :: " + node);
				String nodeData = msgData;
				// With null or empty data, each node receives its own ID as the payload, e.g. node
				// "abc" gets the bytes of "abc".
				if( nodeData == null || nodeData.equals("") ){
					nodeData = node;
				}
				Wearable.MessageApi.sendMessage(client, node, msgPath, nodeData.getBytes()).setResultCallback(new SendResultCallback(this));
				
			}
		}
		
		return null;
	}
	
	public Collection getConnectedNodes() {
		Set<String> results = new HashSet<String>();
		// await blocks until the lookup finishes, so this must run off the main thread, as
		// doInBackground does.
		NodeApi.GetConnectedNodesResult rawNodes = Wearable.NodeApi.getConnectedNodes(client).await();
		if (rawNodes == null ) return results;

		try {
			synchronized (rawNodes.getNodes()) {
				for (Node node : rawNodes.getNodes()) {
					if (node != null){
						Logger.log("ssb10300","node.getDisplayName() : "+node.getDisplayName());
						results.add(node.getId());
					}
				}
			}
		} catch (Exception e) {
			Logger.log("ssb10300", "getNodes() Exception : " + e.toString());
		}

		return results;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendMessageToNodes((String[])params);
	}

}
