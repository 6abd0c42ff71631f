/*
 * Tapping a guide image opens CFWManagerMainActivity with CLEAR_TOP and SINGLE_TOP and finishes
 * the guide activity. The don't-show-again setting is left untouched.
 */
package com.kt.watchcfmanager.guide;

import android.content.Intent;
import android.view.View;

import com.kt.watchcfmanager.CFWManagerMainActivity;

class GuideImageListener implements View.OnClickListener {
	final GuidePagerAdapter adapter;
    GuideImageListener(GuidePagerAdapter pagerAdapter){
        this.adapter = pagerAdapter;
    }
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, CFWManagerMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		adapter.activity.startActivity(intent);
		adapter.activity.finish();
	}

}
