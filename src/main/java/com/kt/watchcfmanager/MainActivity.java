/*
 * Hosts the guide pages in a GridViewPager with a dots indicator. On creation it registers the
 * activity with ProcessManager, starts a local broadcast receiver for forwarded messages and
 * connects the WearClientManager. onDestroy undoes each of these in turn: it unregisters the
 * receiver, clears the shared static handlers, disconnects the wear client and removes the
 * activity from ProcessManager, all before the superclass call.
 */
package com.kt.watchcfmanager;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.view.WindowManager;

import com.kt.watchcfmanager.adapter.GuidePagerAdapter;
import com.kt.watchcfmanager.wear.WearClientManager;
import com.kt.watchcfmanager.core.ProcessManager;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.VersionCheckTask;
import com.kt.watchcfmanager.receiver.MessageReceiver;

public class MainActivity extends Activity {

    private GridViewPager pager;
    private MessageReceiver messageReceiver = null;

    /**
     * Public static handlers shared with other code. onDestroy sets both to null, so anything
     * reading them must check for null.
     */
    public static Handler uiHandler;
    public static Handler receiverHandler;
    private Handler forwardHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProcessManager.getInstance().addActivity(this);

        // 디버그 모드에서는 화면을 켜진 상태로 유지합니다.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.activity_main);

        pager = (GridViewPager) findViewById(R.id.pager);
        pager.setAdapter(new GuidePagerAdapter(getFragmentManager()));

        DotsPageIndicator dotsPageIndicator = (DotsPageIndicator) findViewById(R.id.page_indicator);
        dotsPageIndicator.setPager(pager);

        // Built in onCreate on the main thread, so any work the receiver posts through it runs on
        // the UI thread.
        forwardHandler = new Handler();

        // LocalBroadcastManager delivers only broadcasts sent inside this process with exactly
        // this action string.
        IntentFilter messageFilter = new IntentFilter("com.kt.watchcfmanager.message.forwarded");
        messageReceiver = new MessageReceiver(forwardHandler);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, messageFilter);

        WearClientManager.getInstance(this).connect();
    }

    @Override
    protected void onDestroy() {
        Logger.log("ssb10300", "MainActivity onDestroy()");

        // The null check and the reset make the unregister run at most once for this receiver.
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }

        uiHandler = null;
        receiverHandler = null;

        WearClientManager.getInstance(this).disconnect();

        ProcessManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

}
