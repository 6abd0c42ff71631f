/*
 * Shows a message with confirm and cancel buttons, reports which was pressed to an optional
 * TwoButtonListener, then closes.
 */
package com.kt.watchcfmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kt.watchcfmanager.R;

public class TwoButtonDialog extends Dialog {

	private Button confirmButton;
	private Button cancelButton;
	private TextView messageView;
	TwoButtonListener listener;
	private Context context;
	private String message;
	/**
	 * One listener object serves both buttons, reading the package-private listener field to call
	 * back.
	 */
	private android.view.View.OnClickListener clickListener = new TwoButtonClickListener(this);

	public TwoButtonDialog(Context context, String message, TwoButtonListener listener) {
		super(context, R.style.Theme_LoadingDialog);
		this.context = context;
		// Must precede setContentView, which is deferred to show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.message = message;
		this.listener = listener;
	}

	private void initViews() {
		// The layout must hold the message view and both buttons under these IDs, since the click
		// listener identifies buttons by the same IDs.
		setContentView(R.layout.common_dialog_2b_view);

		messageView = (TextView) findViewById(R.id.common_popup_2b_message);
		confirmButton = (Button) findViewById(R.id.popup_confirm_btn);
		cancelButton = (Button) findViewById(R.id.popup_cancel_btn);

		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		messageView.setText(message);
	}

	public void show() {
		initViews();

		super.show();
	}

}
