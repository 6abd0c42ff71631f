/*
 * Writes lock mode off, the PIN-set flag off and a null PIN through the activity's pinStore in
 * that order, and only then closes the activity.
 */
package com.kt.watchcfmanager;

import com.kt.watchcfmanager.core.Logger;

/**
 * Posted by LockAppResetActivity 5 s after it opens: clears lock mode and the stored PIN, so the
 * app opens unlocked, then closes the reset screen.
 */
class LockResetRunnable implements Runnable {
    final LockAppResetActivity activity;

    LockResetRunnable(LockAppResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.log("ssb10300", "LockResetRunnable run()");
        activity.pinStore.setLockMode(false);
        activity.pinStore.setPinSet(false);
        activity.pinStore.setPin(null);
        // A guard so a screen the user has already left is not finished a second time.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
