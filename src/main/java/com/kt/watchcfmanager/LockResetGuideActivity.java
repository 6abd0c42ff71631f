/*
 * Shows the lock reset guide, which the lock screen opens when no PROXY network is connected, and
 * closes it when the confirm image is tapped.
 */
package com.kt.watchcfmanager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class LockResetGuideActivity extends Activity implements View.OnClickListener  {

    private ImageView confirmButton;

    /**
     * The layout must be set before findViewById runs, otherwise the confirm image lookup returns
     * null and the listener call fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 디버그 모드에서는 화면을 켜진 상태로 유지합니다.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 앱 잠금 가이드 화면을 display 합니다.
        setContentView(R.layout.lock_reset_guide);

        // 이미지 버튼에 대한 처리
        confirmButton = (ImageView) findViewById(R.id.reset_guide_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Only the confirm image is handled; finishing returns to whatever lies beneath, since
     * LockModeActivity has already finished itself before opening this screen.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.reset_guide_confirm:
                finish();
                break;
        }
    }

}
