/*
 * Reports whether any network callback is registered with the shadowed ConnectivityManager, which
 * the tests take to mean the app has requested the data network. It turns false again once the app
 * unregisters.
 */
package com.kt.watchcfmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

/** Whether the app has asked for the data network. */
final class NetworkHelperState {
    private NetworkHelperState() {
    }

    static boolean requested() {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        return !shadowOf(cm).getNetworkCallbacks().isEmpty();
    }
}
