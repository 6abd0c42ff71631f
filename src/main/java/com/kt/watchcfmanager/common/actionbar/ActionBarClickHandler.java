/*
 * Routes clicks from the action bar's three buttons to the bar's callback, choosing the method by
 * the clicked view's id. A click is dropped when no callback has been set, and any other id is
 * ignored.
 */
package com.kt.watchcfmanager.common.actionbar;

import android.view.View;

import com.kt.watchcfmanager.R;

/**
 * 액션바 클릭 핸들러.
 * 
 *
 */
class ActionBarClickHandler implements View.OnClickListener {
	
	/**
	 * The callback is read from the bar on every click, so a callback set after construction still
	 * receives clicks.
	 */
	final CommonActionBar actionBar;
	
	ActionBarClickHandler(CommonActionBar actionBar){
		this.actionBar = actionBar;
	}
	
	@Override
	public void onClick(View view) {
		 switch (view.getId()) {
		 
		case R.id.actionbar_back_btn:
			if(actionBar.callback != null){
				actionBar.callback.onBackClick();
			}
			break;
			
		case R.id.actionbar_menu_btn:
			if(actionBar.callback != null){
				actionBar.callback.onMenuClick();
			}
			break;
			
		case R.id.actionbar_more_btn:
			if(actionBar.callback != null){
				actionBar.callback.onMoreClick();
			}
			break;

		default:
			break;
        }
	}
}
