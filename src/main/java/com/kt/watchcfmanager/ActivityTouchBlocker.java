/*
 * Consumes every touch on the view it is set on, so that view's own touch handling never runs.
 */
package com.kt.watchcfmanager;

import android.view.MotionEvent;
import android.view.View;

/**
 * activity 터치 불가 조치
 * 
 */
class ActivityTouchBlocker implements View.OnTouchListener
{
	final CFWManagerMainActivity activity;
	ActivityTouchBlocker(CFWManagerMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
}
