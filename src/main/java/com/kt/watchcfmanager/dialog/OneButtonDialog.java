/*
 * Shows a message with one button, whose background depends on type, and reports a press to an
 * optional OneButtonListener through OneButtonClickListener before closing.
 */
package com.kt.watchcfmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kt.watchcfmanager.R;

public class OneButtonDialog extends Dialog {

	private Button confirmButton;
	private TextView bodyText;
	/**
	 * Package-private so OneButtonClickListener can call it.
	 */
	OneButtonListener listener;
	private Context context;
	private String message;
	private int type;
	private android.view.View.OnClickListener clickListener = new OneButtonClickListener(this);

	public OneButtonDialog(Context context, String message, OneButtonListener listener, int type) {
		super(context, R.style.Theme_LoadingDialog);
		// requestWindowFeature must come before any content is set, which is why the layout is
		// only inflated later in show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.context = context;
		this.message = message;
		this.listener = listener;
		this.type = type;
	}

	private void initViews() {
		setContentView(R.layout.common_dialog_1b_view);

		bodyText = (TextView) findViewById(R.id.popup_body_msg);
		confirmButton = (Button) findViewById(R.id.popup_confirm_btn);

		bodyText.setText(message);
		// type 1: 확인 버튼, 그 외: 업데이트 버튼
		if (type == 1) {
			confirmButton.setBackgroundResource(R.drawable.popup_b1_confirm_btn_selector);
		} else {
			confirmButton.setBackgroundResource(R.drawable.popup_b1_update_btn_selector);
		}
		confirmButton.setOnClickListener(clickListener);
	}

	public void show() {
		// Views are built on every show, so a dialog shown again has its layout and click listener
		// set once more.
		initViews();

		super.show();
	}

}
