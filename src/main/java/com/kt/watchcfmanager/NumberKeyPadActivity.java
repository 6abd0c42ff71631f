/*
 * Collects up to four digits from a keypad of ten digit images plus a delete, an end and a close
 * image, and shows one asterisk per entered digit. Digits are stored in pinChars, with unfilled
 * slots held as '*', and inputCount tracks how many slots are filled. The end image returns both
 * to the caller as the extras num_input_value and num_input_count with RESULT_OK. The close image
 * returns RESULT_CANCELED with no data.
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

import com.kt.watchcfmanager.core.Logger;

public class NumberKeyPadActivity extends Activity implements View.OnClickListener  {

    private TextView pinText;
    /**
     * Number of filled slots, kept in 0..4: digit taps stop at 4 and delete stops at 0.
     */
    private int inputCount = 0;
    /**
     * Unfilled positions hold '*'. The whole array, not only the filled part, is returned on end.
     */
    private char[] pinChars = {'*','*','*','*'};
    private ImageView num00Button;
    private ImageView num01Button;
    private ImageView num02Button;
    private ImageView num03Button;
    private ImageView num04Button;
    private ImageView num05Button;
    private ImageView num06Button;
    private ImageView num07Button;
    private ImageView num08Button;
    private ImageView num09Button;
    private ImageView deleteButton;
    private ImageView endButton;
    private ImageView closeButton;

    /**
     * Called after inputCount has already changed. A digit is written at index inCount - 1, the
     * slot just filled. A delete passes '*' and writes it at index inCount, the slot just vacated.
     * For example, with 3 digits entered, delete drops the count to 2 and resets pinChars[2],
     * while a digit raises it to 4 and sets pinChars[3]. For 0 only pinChars[0] is reset, the one
     * slot that can be vacated to reach zero.
     */
    private void updatePinDisplay(int inCount, char incode) {

        int num_index = 0;

        if(incode != '*') {
            num_index = inCount - 1;
        } else {
            num_index = inCount;
        }

        switch(inCount) {
            case 0:
                pinChars[0] = '*';
                pinText.setText("");
                break;
            case 1:
                pinChars[num_index] = incode;
                pinText.setText("*");
                break;
            case 2:
                pinChars[num_index] = incode;
                pinText.setText("* *");
                break;
            case 3:
                pinChars[num_index] = incode;
                pinText.setText("* * *");
                break;
            case 4:
                pinChars[num_index] = incode;
                pinText.setText("* * * *");
                break;
        }

        Logger.log("ssb10300","NumberKeyPadActivity setUI : "+inCount);

    }

    @Override
    public void onClick(View view) {

        char this_num = 0;

        // With all four slots filled, further digit taps return before the count changes, while
        // delete, end and close still work.
        if(inputCount == 4) {
            if(view.getId()==R.id.num_00 || view.getId()==R.id.num_01 || view.getId()==R.id.num_02 ||
                    view.getId()==R.id.num_03 || view.getId()==R.id.num_04 || view.getId()==R.id.num_05 ||
                    view.getId()==R.id.num_06 || view.getId()==R.id.num_07 || view.getId()==R.id.num_08 ||
                    view.getId()==R.id.num_09) {
                return;
            }
        }

        switch(view.getId()) {
            case R.id.num_00:
                this_num = '0';
                inputCount += 1;
                break;
            case R.id.num_01:
                this_num = '1';
                inputCount += 1;
                break;
            case R.id.num_02:
                this_num = '2';
                inputCount += 1;
                break;
            case R.id.num_03:
                this_num = '3';
                inputCount += 1;
                break;
            case R.id.num_04:
                this_num = '4';
                inputCount += 1;
                break;
            case R.id.num_05:
                this_num = '5';
                inputCount += 1;
                break;
            case R.id.num_06:
                this_num = '6';
                inputCount += 1;
                break;
            case R.id.num_07:
                this_num = '7';
                inputCount += 1;
                break;
            case R.id.num_08:
                this_num = '8';
                inputCount += 1;
                break;
            case R.id.num_09:
                this_num = '9';
                inputCount += 1;
                break;
            // Delete at count 0 leaves the count at 0; updatePinDisplay then resets pinChars[0],
            // which is already '*'.
            case R.id.num_delet:
                this_num = '*';
                if(inputCount > 0) {
                    inputCount -= 1;
                }
                break;
            // The value can be partly filled. After entering 1 and 2 the caller receives "12**"
            // with count 2, so the count, not the string length, tells how many digits are real.
            case R.id.num_end:
                Intent intent = new Intent();
                intent.putExtra("num_input_value",String.valueOf(pinChars));
                intent.putExtra("num_input_count",inputCount);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            // No data intent is set, and the callers rely on that to tell a close apart from a
            // finished entry.
            case R.id.close:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
        }

        // Reached only for digit and delete taps, since end and close return earlier.
        updatePinDisplay(inputCount, this_num);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 디버그 모드에서는 화면을 켜진 상태로 유지합니다.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 비밀번호 입력 화면을 display 합니다.
        setContentView(R.layout.number_layout);

        // layout 초기화
        pinText = (TextView) findViewById(R.id.pinInputText);
        pinText.setText("");

        // 이미지 버튼에 대한 처리
        num00Button = (ImageView) findViewById(R.id.num_00);
        num00Button.setOnClickListener(this);

        num01Button = (ImageView) findViewById(R.id.num_01);
        num01Button.setOnClickListener(this);

        num02Button = (ImageView) findViewById(R.id.num_02);
        num02Button.setOnClickListener(this);

        num03Button = (ImageView) findViewById(R.id.num_03);
        num03Button.setOnClickListener(this);

        num04Button = (ImageView) findViewById(R.id.num_04);
        num04Button.setOnClickListener(this);

        num05Button = (ImageView) findViewById(R.id.num_05);
        num05Button.setOnClickListener(this);

        num06Button = (ImageView) findViewById(R.id.num_06);
        num06Button.setOnClickListener(this);

        num07Button = (ImageView) findViewById(R.id.num_07);
        num07Button.setOnClickListener(this);

        num08Button = (ImageView) findViewById(R.id.num_08);
        num08Button.setOnClickListener(this);

        num09Button = (ImageView) findViewById(R.id.num_09);
        num09Button.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.num_delet);
        deleteButton.setOnClickListener(this);

        endButton = (ImageView) findViewById(R.id.num_end);
        endButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);

    }

}
