/*
 * One click handler for both buttons of a TwoButtonDialog, telling them apart by view ID.
 */
package com.kt.watchcfmanager.dialog;

import android.view.View;

import com.kt.watchcfmanager.R;

class TwoButtonClickListener implements View.OnClickListener {
	final TwoButtonDialog dialog;

	TwoButtonClickListener(TwoButtonDialog dialog) {
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v) {
        // Each button calls the optional listener first and then dismisses; clicks from any other
        // view are ignored.
        switch (v.getId()) {
        case R.id.popup_confirm_btn:
            if(dialog.listener != null) dialog.listener.onConfirm();
            dialog.dismiss();
            break;
        case R.id.popup_cancel_btn:
            if(dialog.listener != null) dialog.listener.onCancel();
            dialog.dismiss();
            break;
        }
	}

}
