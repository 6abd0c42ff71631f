/*
 * Close button on a guide page. It records the don't-show-again setting, then opens
 * CFWManagerMainActivity with CLEAR_TOP and SINGLE_TOP and finishes the guide activity.
 */
package com.kt.watchcfmanager.guide;

import android.content.Intent;
import android.view.View;

import com.kt.watchcfmanager.CFWManagerMainActivity;

class GuideCloseListener implements View.OnClickListener {
	final GuidePagerAdapter adapter;
    GuideCloseListener(GuidePagerAdapter pagerAdapter){
        this.adapter = pagerAdapter;
    }
	
	@Override
	public void onClick(View v) {
		// Stored before leaving, so the flag is set even if navigation fails.
		adapter.settings.setShowNotGuidePageAgain(true);
		
		Intent intent = new Intent(adapter.activity, CFWManagerMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		adapter.activity.startActivity(intent);
		adapter.activity.finish();
	}

}
