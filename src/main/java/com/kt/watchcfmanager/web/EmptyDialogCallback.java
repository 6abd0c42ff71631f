/*
 * No-op confirm listener that JsBridge.showDialog uses when it is given no callback.
 */
package com.kt.watchcfmanager.web;

import com.kt.watchcfmanager.dialog.OneButtonListener;

class EmptyDialogCallback implements OneButtonListener {

	final JsBridge bridge;
	
	EmptyDialogCallback(JsBridge bridge){
		this.bridge = bridge;
	}
	
	@Override
	public void onConfirm() {
		// 아무것도 하지 않는다.
	}
	
}
