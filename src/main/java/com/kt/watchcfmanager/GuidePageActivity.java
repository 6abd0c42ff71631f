/*
 * Shows the guide pages in a ViewPager opened at the first page, and listens for locally broadcast
 * forwarded messages while the activity lives. onCreate registers the receiver with a plain
 * handler, and onDestroy releases both; a back press also releases the data network and SAM.
 */
package com.kt.watchcfmanager;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.kt.watchcfmanager.guide.GuidePagerAdapter;
import com.kt.watchcfmanager.core.HandlerRegistry;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.core.SamFactory;
import com.kt.watchcfmanager.receiver.MessageReceiver;

public class GuidePageActivity extends Activity {

	private ViewPager pager;
	private GuidePagerAdapter pagerAdapter;
	private MessageReceiver messageReceiver = null;
	/**
	 * Given to MessageReceiver and later removed from HandlerRegistry, so both calls must use this
	 * same instance.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onBackPressed() {
		// Releases the data network and SAM before the default back handling finishes the
		// activity.
		NetworkHelper.releaseDataNetwork(this);
		SamFactory.getSam(this).release();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page_layout);

		pagerAdapter = new GuidePagerAdapter(this);
		
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		
		IntentFilter filter = new IntentFilter("com.kt.watchcfmanager.message.forwarded");
		messageReceiver = new MessageReceiver(handler);
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,  filter);
		
	}
	
	@Override
	protected void onDestroy() {
		// Removes only this activity's handler from the registry, unlike the main screen, which
		// clears every handler.
		if (messageReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		HandlerRegistry handlerRegistry = HandlerRegistry.getInstance();
		handlerRegistry.unregister(handler);
		
		super.onDestroy();
	}
}
