/*
 * Stand-in for Google Play services' Wear data layer (a host program and a device that cannot be had
 * here): only the members the app calls. See README, "Stand-ins".
 */
package com.google.android.gms.common.api;

/**
 * Only a success flag here; the Play services Status holds a status code.
 */
public class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
