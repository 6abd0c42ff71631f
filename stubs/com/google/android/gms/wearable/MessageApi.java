/*
 * Stand-in for Google Play services' Wear data layer (a host program and a device that cannot be had
 * here): only the members the app calls. See README, "Stand-ins".
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface MessageApi {
    /**
     * Has no getRequestId here, unlike Play services.
     */
    interface SendMessageResult extends Result {
    }

    PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);
}
