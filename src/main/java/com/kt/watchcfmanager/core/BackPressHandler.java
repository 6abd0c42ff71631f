/*
 * Guards against exiting an activity by accident: the first back press shows a short toast, and a
 * second press within 2000 ms finishes the activity.
 */
package com.kt.watchcfmanager.core;

import android.app.Activity;
import android.widget.Toast;

public class BackPressHandler {
    private long lastBackPressTime = 0;
    private Toast toast;
    private Activity activity;

    public BackPressHandler(Activity context) {
        this.activity = context;
    }

    public void onBackPressed() {
        if (System.currentTimeMillis() > lastBackPressTime + 2000) {
            lastBackPressTime = System.currentTimeMillis();
            showExitToast();
            return;
        }
        // lastBackPressTime starts at 0, so the first press always takes the branch above, which
        // means toast is already set when it is cancelled here.
        if (System.currentTimeMillis() <= lastBackPressTime + 2000) {
            activity.finish();
            toast.cancel();
        }
    }

    public void showExitToast() {
        toast = Toast.makeText(activity, "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
        toast.show();
    }


}
