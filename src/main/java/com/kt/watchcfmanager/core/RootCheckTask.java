/*
 * Checks off the main thread for five fixed su, busybox and Superuser paths. doInBackground runs
 * the file probes, and onPostExecute passes the result to the listener as a boolean.
 */
package com.kt.watchcfmanager.core;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public class RootCheckTask extends AsyncTask {
    private Context context;
    private RootCheckListener listener;

    public RootCheckTask(Context context) {
        this.context = context;
    }

    protected String checkRootFiles(String... params) {

        // Returns "EXIT" when any one of the paths exists and the empty string otherwise; the
        // params are never read.
        String result = "";
        File rootFile1 = new File("/system/bin/su");
        File rootFile2 = new File("/system/xbin/su");
        File rootFile3 = new File("/system/xbin/busybox");
        File rootFile4 = new File("/system/bin/busybox");
        File rootFile5 = new File("/system/app/Superuser.apk");
        if (rootFile1.exists()) {
            result = "EXIT";
        } else if (rootFile2.exists()) {
            result = "EXIT";
        } else if (rootFile3.exists()) {
            result = "EXIT";
        } else if (rootFile4.exists()) {
            result = "EXIT";
        } else if (rootFile5.exists()) {
            result = "EXIT";
        }
		Logger.log("dev00001", "CheckRootingAsyncTask result : "
				+ result);
        return result;
    }

    public void setListener(RootCheckListener rootCheckListener) {
        this.listener = rootCheckListener;
    }

    protected void handleResult(String result) {
		Logger.log("dev00001",
				"CheckRootingAsyncTask onPostExecute() result : " + result);
        super.onPostExecute(result);
        // listener is used without a null check, so setListener must be called before the task
        // finishes.
        if ("EXIT".equals(result)) {
            listener.onResult(true);
        } else {
            listener.onResult(false);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task is a raw AsyncTask, so the Object array is copied into a String array, and a
        // non-String parameter would make copyOf throw ArrayStoreException.
        return checkRootFiles(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }
}
