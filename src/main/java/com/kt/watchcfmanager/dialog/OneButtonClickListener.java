/*
 * Handles the dialog's single button by calling the optional listener's onConfirm, then dismissing
 * the dialog.
 */
package com.kt.watchcfmanager.dialog;

import android.view.View;

class OneButtonClickListener implements View.OnClickListener {
	final OneButtonDialog dialog;

	OneButtonClickListener(OneButtonDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		if(dialog.listener != null) dialog.listener.onConfirm();

		dialog.dismiss();
	}

}
