/*
 * Connects the help screen's action bar: back closes the help activity, while the more and menu
 * clicks do nothing.
 */
package com.kt.watchcfmanager;

import com.kt.watchcfmanager.common.actionbar.ActionBarCallback;

/**
 * HelpActivity 액션버튼 관련 처리
 * 
 */
class HelpActionBarListener implements ActionBarCallback
{
	final HelpActivity activity;
	HelpActionBarListener(HelpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMoreClick() {

	}

	@Override
	public void onBackClick() {
		activity.finish();
	}

	@Override
	public void onMenuClick() {

	}
	
}
