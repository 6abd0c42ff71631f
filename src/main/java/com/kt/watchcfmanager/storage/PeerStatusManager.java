/*
 * Wraps one private SharedPreferences file behind a process-wide singleton, with a getter and
 * setter pair for each key. Every setter commits synchronously, so the next getter sees the new
 * value. The booleans default to false and the PIN to null when they were never written.
 */
package com.kt.watchcfmanager.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The watch's settings store: the app-lock PIN (kept in its encrypted form), whether one is set,
 * lock mode after five misses, and the phone's connection flag. All keys live in "peerPref".
 */
public class PeerStatusManager {
    /**
     * Set once by getInstance and never cleared by this class. The tests' Host.reset nulls it
     * through reflection.
     */
    private static PeerStatusManager instance = null;
    private SharedPreferences prefs;

    private PeerStatusManager(Context context) {
        prefs = context.getSharedPreferences("peerPref", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is kept.
     */
    public static synchronized PeerStatusManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton does not
            // hold an activity in memory.
            instance = new PeerStatusManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null until a PIN is set.
     */
    public String getPin() {
        return prefs.getString("pin", null);
    }

    public void setPin(String pin) {
        // putString with null removes the key, so getPin returns null again afterwards.
        prefs.edit().putString("pin", pin).commit();
    }

    public boolean isPinSet() {
        return prefs.getBoolean("pin_set", false);
    }

    public void setPinSet(boolean isPinSet) {
        prefs.edit().putBoolean("pin_set", isPinSet).commit();
    }

    public boolean isLockMode() {
        return prefs.getBoolean("lock_mode", false);
    }

    public void setLockMode(boolean isLockMode) {
        prefs.edit().putBoolean("lock_mode", isLockMode).commit();
    }

    public boolean isPeerConnected() {
        return prefs.getBoolean("peer_connected", false);
    }

    public void setPeerConnected(boolean isPeerConnected) {
        prefs.edit().putBoolean("peer_connected", isPeerConnected).commit();
    }
}
