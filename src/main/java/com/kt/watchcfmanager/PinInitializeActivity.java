/*
 * Sets a new PIN by asking for it twice, with each box filled through NumberKeyPadActivity for a
 * result. onActivityResult keeps the value and digit count for each box, and confirm runs
 * checkPassword. On success, checkPassword encrypts the PIN with ServerRequest.encrypt, stores it
 * in PeerStatusManager, marks the PIN as set and finishes with RESULT_OK. Unlike the change
 * screen, no existing PIN is checked.
 */
package com.kt.watchcfmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.network.ServerRequest;
import com.kt.watchcfmanager.storage.PeerStatusManager;

public class PinInitializeActivity extends Activity implements View.OnClickListener  {

    private final int requestInput1 = 1;
    private final int requestInput2 = 2;

    private TextView input1Text;
    private TextView input2Text;
    private ImageView inputBox1;
    private ImageView inputBox2;
    private ImageView confirmButton;
    private ImageView closeButton;

    /**
     * Digit counts from the keypad; both must be 4 before the two entries are compared.
     */
    private int count1 = 0;
    private int count2 = 0;

    private String pin1 = "";
    private String pin2 = "";

    private PeerStatusManager pinStore;

    /**
     * Order matters: an empty box is reported before a short one, and the entries are compared
     * only when both are full. For example, counts 4 and 3 give the four-digit toast, while 1234
     * and 1243 give the mismatch toast. Comparing the raw strings is enough here because two
     * 4-digit entries carry no '*' padding.
     */
    private void checkPassword() {

        Logger.log("ssb10300", "checkPassword() input1_count : "+count1);
        Logger.log("ssb10300", "checkPassword() input2_count : "+count2);

        if((count1 == 0) || (count2 == 0)) {
            Toast.makeText(this, "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
        } else if((count1 != 4) || (count2 != 4)) {
            Toast.makeText(this, "비밀번호는 4자리 입니다.", Toast.LENGTH_SHORT).show();
        } else {
            if(pin1 != null && !pin1.equals(pin2)) {
                Toast.makeText(this, "비밀번호가\n일치하지 않습니다.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "비밀번호가 설정되었습니다.", Toast.LENGTH_SHORT).show();
                // The PIN flag is set here, and onDestroy later reads it to decide whether to set
                // RESULT_CANCELED.
                pinStore.setPinSet(true);
                pinStore.setPin(ServerRequest.encrypt(pin2));
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

    }

    /**
     * Counts outside 0..4 hit the default case and blank the box.
     */
    private void setMaskText(TextView inTextView, int count) {
        switch(count) {
            case 0:
                inTextView.setText("");
                break;
            case 1:
                inTextView.setText("*");
                break;
            case 2:
                inTextView.setText("* *");
                break;
            case 3:
                inTextView.setText("* * *");
                break;
            case 4:
                inTextView.setText("* * * *");
                break;
            default:
                inTextView.setText("");
        }
    }

    /**
     * A result with an unmatched request code is dropped. Ending the keypad without digits still
     * sends RESULT_OK with "****" and count 0, so the box is blanked and its count reset to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        String this_pin = "";
        int this_count = 0;

        // Keypad close or back leaves the box unchanged.
        if(data!=null && resultCode!=Activity.RESULT_CANCELED) {
            this_pin = data.getStringExtra("num_input_value");
            this_count = data.getIntExtra("num_input_count",0);

            Logger.log("ssb10300", "onActivityResult() count : "+this_count);

            if (resultCode == Activity.RESULT_OK && this_pin != null && !this_pin.equals("")) {
                if(requestCode == requestInput1) {
                    setMaskText(input1Text,this_count);
                    pin1 = this_pin;
                    count1 = this_count;
                } else if(requestCode == requestInput2) {
                    setMaskText(input2Text,this_count);
                    pin2 = this_pin;
                    count2 = this_count;
                }
            }
        }
    }

    /**
     * Each tap on a box opens a keypad that starts empty, so re-entering a box replaces its value
     * instead of editing it.
     */
    @Override
    public void onClick(View view) {

        Intent intent = null;

        switch(view.getId()) {
            case R.id.inputbox1:
                intent = new Intent(this, NumberKeyPadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, requestInput1);
                break;
            case R.id.inputbox2:
                intent = new Intent(this, NumberKeyPadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, requestInput2);
                break;
            case R.id.confirm:
                checkPassword();
                break;
            // Close finishes without setting a result here; the cancel result is set in onDestroy.
            case R.id.close:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 디버그 모드에서는 화면을 켜진 상태로 유지합니다.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 비밀번호 초기화 화면을 display 합니다.
        setContentView(R.layout.pin_initialize_layout);

        // Fetched before any click can reach checkPassword or onDestroy, both of which use it.
        pinStore = PeerStatusManager.getInstance(this);

        // 이미지 버튼에 대한 처리
        inputBox1 = (ImageView) findViewById(R.id.inputbox1);
        inputBox1.setOnClickListener(this);
        inputBox2 = (ImageView) findViewById(R.id.inputbox2);
        inputBox2.setOnClickListener(this);

        // 비밀번호 마스킹을 위한 textview 객체 초기화
        input1Text = (TextView) findViewById(R.id.input1_text);
        input2Text = (TextView) findViewById(R.id.input2_text);

        // 설정 확인
        confirmButton = (ImageView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        // 닫기 버튼
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Sets RESULT_CANCELED only when the store reports no PIN. A successful setup has already
        // set RESULT_OK in checkPassword.
        if(!pinStore.isPinSet()) {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onDestroy();
    }
}
