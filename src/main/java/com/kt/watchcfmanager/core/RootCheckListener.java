/*
 * Receives RootCheckTask's result, which is true when one of the probed files exists.
 */
package com.kt.watchcfmanager.core;

public interface RootCheckListener {
    public void onResult(boolean isRoot);
}
