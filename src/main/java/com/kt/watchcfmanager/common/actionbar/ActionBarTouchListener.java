/*
 * Consumes every touch that reaches the action bar view itself by returning true, so the touch is
 * not passed on to the bar's parent.
 */
package com.kt.watchcfmanager.common.actionbar;

import android.view.MotionEvent;
import android.view.View;

/**
 * 터치 리스너. 
 * 
 *
 */
class ActionBarTouchListener implements View.OnTouchListener {

	final CommonActionBar actionBar;
	
	ActionBarTouchListener(CommonActionBar actionBar){
		this.actionBar = actionBar;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
