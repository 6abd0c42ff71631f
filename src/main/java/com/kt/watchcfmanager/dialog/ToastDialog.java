/*
 * Shows a message without buttons, styled like a toast, that closes itself after the delay in
 * milliseconds given to the constructor.
 */
package com.kt.watchcfmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.kt.watchcfmanager.R;

public class ToastDialog extends Dialog{
	private TextView textView;
	private Context context;
	private String message;
	/**
	 * This 1000 default is always replaced by the constructor argument.
	 */
	private int duration = 1000;

	public ToastDialog(Context context, String message, int duration) {
		super(context, R.style.Theme_LoadingDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.context = context;
		this.message = message;		
		this.duration = duration;
	}

	private void initView() {
		setContentView(R.layout.common_toast_view);
		
		textView = (TextView) findViewById(R.id.toast_text);
		textView.setText(message);
	}

	public void show() {
		// Layout and text are set before super.show so the message appears at once.
		initView();

		super.show();
		
		// Dismisses itself after duration milliseconds, using a handler on the thread that called
		// show.
		new ToastHandler(this).sendEmptyMessageDelayed(0, duration);
	}

}
