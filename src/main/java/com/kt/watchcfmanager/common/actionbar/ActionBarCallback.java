package com.kt.watchcfmanager.common.actionbar;

/**
 * 액션바 클릭 시 콜백 
 * 
 *
 */
public interface ActionBarCallback {

	/**
	 * Each method is called on the UI thread, and only when its button was clicked.
	 */
	public void onMoreClick();
	
	public void onMenuClick();
	
	public void onBackClick();
}
