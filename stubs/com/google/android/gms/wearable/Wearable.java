/*
 * Stand-in for Google Play services' Wear data layer (a host program and a device that cannot be had
 * here): only the members the app calls. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data layer: a run puts its watches in connectedNodes; every message sent to a connected
 * node is kept in sentMessages (node, path, bytes), and one to another node fails.
 */
public final class Wearable {
    public static final Api API = new Api();

    public static final List<Node> connectedNodes = Collections.synchronizedList(new ArrayList<Node>());

    public static final List<SentMessage> sentMessages = Collections.synchronizedList(new ArrayList<SentMessage>());

    public static final class SentMessage {
        public final String nodeId;
        public final String path;
        public final byte[] data;

        SentMessage(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }
    }

    public static final MessageApi MessageApi = new MessageApi() {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            // Nothing reaches a watch: a message to a node in connectedNodes is only recorded, and
            // the result is complete at once, unlike Play services.
            boolean delivered = false;
            synchronized (connectedNodes) {
                for (Node node : connectedNodes) {
                    delivered |= node.getId().equals(nodeId);
                }
            }
            if (delivered) {
                sentMessages.add(new SentMessage(nodeId, path, data.clone()));
            }
            final Status status = new Status(delivered);
            return new PendingResult<SendMessageResult>(new SendMessageResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }
    };

    public static final NodeApi NodeApi = new NodeApi() {
        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            // Always a success, holding the nodes present at this call.
            final List<Node> nodes = new ArrayList<Node>(connectedNodes);
            return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return nodes;
                }

                @Override
                public Status getStatus() {
                    return new Status(true);
                }
            });
        }
    };

    private Wearable() {
    }
}
