/*
 * Collects a four-digit PIN and checks it against the value held by PeerStatusManager. Tapping the
 * input box opens NumberKeyPadActivity for a result. onActivityResult stores the returned digits
 * and count and redraws the asterisk mask, and the confirm button then runs checkPassword on that
 * stored entry. A match either returns RESULT_OK to the caller, when launched with the
 * onCheckedChanged extra, or opens MainActivity. The fifth mismatch in this instance turns on lock
 * mode, closes every activity through ProcessManager and opens LockModeActivity.
 */
package com.kt.watchcfmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kt.watchcfmanager.storage.PeerStatusManager;
import com.kt.watchcfmanager.core.ProcessManager;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.network.ServerRequest;

public class PinInputActivity extends Activity implements View.OnClickListener {

	private PeerStatusManager pinStore;

	private TextView inputText;
	private ImageView inputBoxView;
	private ImageView confirmView;
	private ImageView closeView;
	private RelativeLayout failLayout;
	private TextView failText;

	private final int requestInput1 = 1;
	private int inputCount = 0;
	private String inputValue = "";

	private int failCount = 0;

	private boolean fromSettings = false;

	/**
	 * Checks run in a fixed order: empty entry, then wrong length, then comparison. A three-digit
	 * entry therefore only gets the length toast and never counts as a failure.
	 */
	private void checkPassword() {
		String savedPwd = pinStore.getPin();
		// The stored PIN is compared with the encrypted entry, not the raw digits, so whatever
		// saves the PIN must store it in the same ServerRequest.encrypt form.
		String inputPwd1_encStr = ServerRequest.encrypt(this.inputValue);
		if (inputCount == 0) {
			Toast.makeText(this, "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
		} else if (inputCount != 4) {
			Toast.makeText(this, "비밀번호는 4자리 입니다.", Toast.LENGTH_SHORT).show();
		} else if (savedPwd == null || savedPwd.equals(inputPwd1_encStr)) {
			if (fromSettings) {
				setResult(RESULT_OK);
				finish();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		} else {
			Toast.makeText(this, "비밀번호가\n일치하지 않습니다.", Toast.LENGTH_SHORT).show();
			failLayout.setVisibility(View.VISIBLE);
			failCount++;

			// Failures 1 to 4 show a "N회 입력 실패" label. On the fifth mismatch, lock mode is saved
			// before the activities are torn down.
			if (failCount == 5) {
				pinStore.setLockMode(true);
				// finish all activity
				ProcessManager.getInstance().finishAllActivities();
				// start lock activity
				Intent intent = new Intent(this, LockModeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				String failMsg = failCount + "회 입력 실패";
				failText.setText(failMsg);
			}
		}

	}

	/**
	 * Maps a digit count to a space-separated asterisk mask, for example 3 gives "* * *", and
	 * counts outside 0 to 4 blank the field.
	 */
	private void setPinMask(TextView v, int pinCount) {
		switch (pinCount) {
			case 0:
				v.setText("");
				break;
			case 1:
				v.setText("*");
				break;
			case 2:
				v.setText("* *");
				break;
			case 3:
				v.setText("* * *");
				break;
			case 4:
				v.setText("* * * *");
				break;
			default:
				v.setText("");
				break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or data-less keypad result leaves the current entry and mask unchanged.
		if (data == null || resultCode == RESULT_CANCELED) {
			return;
		}

		String text = data.getStringExtra("num_input_value");
		int count = data.getIntExtra("num_input_count", 0);
		Logger.log("ssb10300", "onActivityResult() count : " + count);
		if (resultCode == RESULT_OK) {
			// The request code matches the one used in onClick. An empty text is ignored, so the
			// previous entry stays. The mask and inputCount come from the count extra, not the
			// text length, and inputCount is what the 4-digit check uses.
			if (text != null && !text.equals("") && requestCode == requestInput1) {
				// inputbox1
				setPinMask(this.inputText, count);
				this.inputValue = text;
				this.inputCount = count;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.inputbox1:
				// The request code sent here must equal the one checked in onActivityResult,
				// otherwise the returned digits are dropped.
				Intent intent = new Intent(this, NumberKeyPadActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, requestInput1);
				break;

			case R.id.confirm:
				checkPassword();
				break;

			case R.id.close:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on only in debuggable builds.
		if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.pin_layout);

		this.pinStore = PeerStatusManager.getInstance(this);

		// The onCheckedChanged extra decides whether a correct PIN returns a result to the caller
		// or opens MainActivity.
		this.fromSettings = this.getIntent().getBooleanExtra("onCheckedChanged", false);
		Logger.log("ssb10300", "PinInputActivity isCalledFromSettingFragment : " + this.fromSettings);

		this.inputBoxView = (ImageView) findViewById(R.id.inputbox1);
		this.inputBoxView.setOnClickListener(this);
		this.confirmView = (ImageView) findViewById(R.id.confirm);
		this.confirmView.setOnClickListener(this);
		this.closeView = (ImageView) findViewById(R.id.close);
		this.closeView.setOnClickListener(this);

		this.inputText = (TextView) findViewById(R.id.input1_text);
		this.failLayout = (RelativeLayout) findViewById(R.id.failLayout);
		this.failText = (TextView) findViewById(R.id.fail1_text);

	}

}
