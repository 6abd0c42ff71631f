/*
 * Stand-in for Google Play services' Wear data layer (a host program and a device that cannot be had
 * here): only the members the app calls. See README, "Stand-ins".
 */
package com.google.android.gms.common.api;

/** A result that the stand-in already holds: await returns it, a callback gets it at once. */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setResultCallback(ResultCallback callback) {
        callback.onResult(result);
    }
}
