/*
 * Changes the stored PIN through three boxes: the current PIN, the new PIN and the new PIN again.
 * Each box opens NumberKeyPadActivity for a result under its own request code, and
 * onActivityResult stores the returned value and count for that box and redraws its mask. On
 * confirm, checkPassword validates the three entries and, if all checks pass, saves the encrypted
 * new PIN to PeerStatusManager and closes. A failed check shows a toast and keeps the screen open.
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

public class PinChangeActivity extends Activity implements View.OnClickListener  {

    /**
     * Request codes that route each keypad result back to its own box in onActivityResult.
     */
    private final int requestInput1 = 1;
    private final int requestInput2 = 2;
    private final int requestInput3 = 3;

    private TextView input1Text;
    private TextView input2Text;
    private TextView input3Text;
    private ImageView inputBox1;
    private ImageView inputBox2;
    private ImageView inputBox3;
    private ImageView confirmButton;
    private ImageView closeButton;

    /**
     * Digit counts reported by the keypad; each must be exactly 4 for a change to be accepted.
     */
    private int count1 = 0;
    private int count2 = 0;
    private int count3 = 0;

    /**
     * Raw keypad values, padded with '*' when fewer than four digits were entered.
     */
    private String pin1 = "";
    private String pin2 = "";
    private String pin3 = "";

    private PeerStatusManager pinStore;

    /**
     * Checks run in a fixed order and the first failure wins: an empty box, a box without exactly
     * 4 digits, a current PIN that does not match the stored one, two new entries that differ, and
     * a new PIN equal to the stored one. The store holds the value produced by
     * ServerRequest.encrypt, so inputs are compared after the same encryption. When the store
     * returns null, both stored-PIN checks are skipped and any matching new pair is accepted.
     */
    private void checkPassword() {

        Logger.log("ssb10300", "checkPassword() input1_count : "+count1);
        Logger.log("ssb10300", "checkPassword() input2_count : "+count2);
        Logger.log("ssb10300", "checkPassword() input3_count : "+count3);

        String password = pinStore.getPin();
        String input1_encStr = ServerRequest.encrypt(pin1);

        if((count1 == 0) || (count2 == 0) || (count3 == 0)) {
            Toast.makeText(this, "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
        } else if((count1 != 4) || (count2 != 4) || (count3 != 4)) {
            Toast.makeText(this, "비밀번호는 4자리 입니다.", Toast.LENGTH_SHORT).show();
        } else {
            if(password != null && !password.equals(input1_encStr)) {
                Toast.makeText(this, "현재 비밀번호가\n일치하지 않습니다.", Toast.LENGTH_SHORT).show();
            } else if(pin2 != null && !pin2.equals(pin3)) {
                Toast.makeText(this, "새 비밀번호가\n일치하지 않습니다.", Toast.LENGTH_SHORT).show();
            } else if (password != null && password.equals(ServerRequest.encrypt(pin2))) {
                Toast.makeText(this, "기존 비밀번호와\n동일합니다.", Toast.LENGTH_SHORT).show();
            } else {
                // pin 값 변경
                Toast.makeText(this, "비밀번호가 변경되었습니다.", Toast.LENGTH_SHORT).show();
                pinStore.setPinSet(true);
                pinStore.setPin(ServerRequest.encrypt(pin2));
                finish();
            }
        }
    }

    /**
     * Counts outside 0..4 hit the default case and show an empty box, the same as 0.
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
     * A result is matched to a box by its request code, and an unknown code is ignored. A keypad
     * ended with no digits returns "****" with count 0. That value is non-empty, so the box is
     * cleared to count 0 and later fails the empty check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        String this_pin = "";
        int this_count = 0;

        // Keypad close or back leaves the box's previous value in place.
        if(data!=null && resultCode!=Activity.RESULT_CANCELED) {
            this_pin = data.getStringExtra("num_input_value");
            this_count = data.getIntExtra("num_input_count", 0);

            Logger.log("ssb10300", "onActivityResult() count : " + this_count);

            if (resultCode == Activity.RESULT_OK && this_pin != null && !this_pin.equals("")) {
                if(requestCode == requestInput1) {
                    setMaskText(input1Text,this_count);
                    pin1 = this_pin;
                    count1 = this_count;
                } else if(requestCode == requestInput2) {
                    setMaskText(input2Text,this_count);
                    pin2 = this_pin;
                    count2 = this_count;
                } else if(requestCode == requestInput3) {
                    setMaskText(input3Text,this_count);
                    pin3 = this_pin;
                    count3 = this_count;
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
            case R.id.inputbox3:
                intent = new Intent(this, NumberKeyPadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, requestInput3);
                break;
            case R.id.confirm:
                checkPassword();
                break;
            // Close discards all entries without touching the store.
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

        // 비밀번호 변경 화면을 display 합니다.
        setContentView(R.layout.pin_change_layout);

        // Must be set before any confirm tap, since checkPassword reads and writes the stored PIN
        // through it.
        pinStore = PeerStatusManager.getInstance(this);

        // 이미지 버튼에 대한 처리
        inputBox1 = (ImageView) findViewById(R.id.inputbox1);
        inputBox1.setOnClickListener(this);
        inputBox2 = (ImageView) findViewById(R.id.inputbox2);
        inputBox2.setOnClickListener(this);
        inputBox3 = (ImageView) findViewById(R.id.inputbox3);
        inputBox3.setOnClickListener(this);

        // 비밀번호 마스킹을 위한 textview 객체 초기화
        input1Text = (TextView) findViewById(R.id.input1_text);
        input2Text = (TextView) findViewById(R.id.input2_text);
        input3Text = (TextView) findViewById(R.id.input3_text);

        // 변경 확인
        confirmButton = (ImageView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        // 닫기 버튼
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
    }
}
