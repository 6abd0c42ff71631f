/*
 * Stand-in for Google Play services' Wear data layer (a host program and a device that cannot be had
 * here): only the members the app calls. See README, "Stand-ins".
 */
package com.google.android.gms.common.api;

/**
 * Empty and not generic here, unlike the Play services Api.
 */
public final class Api {
}
