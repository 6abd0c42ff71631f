/*
 * Shows the app lock screen with a single reset image. Tapping it checks whether a network with
 * type name PROXY is in the CONNECTED state. If it is, the tap opens LockAppResetActivity;
 * otherwise it opens LockResetGuideActivity. The lock screen then finishes itself, so it is not
 * left beneath the next screen.
 */
package com.kt.watchcfmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class LockModeActivity extends Activity implements View.OnClickListener  {

    private ImageView resetButton;

    private ConnectivityManager connectivityManager;

    /**
     * Scans every NetworkInfo the system reports and returns true if any one has type name exactly
     * PROXY and detailed state CONNECTED. The loop does not stop at the first match, and an empty
     * array yields false.
     */
    private boolean isProxyConnected() {

        boolean connflag = false;

        connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        for(NetworkInfo ni : info) {
            if(ni.getTypeName().equals("PROXY")) {
                if(ni.getDetailedState()==NetworkInfo.DetailedState.CONNECTED) {
                    connflag = true;
                }
            }
        }

        return connflag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 디버그 모드에서는 화면을 켜진 상태로 유지합니다.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 앱 잠금 화면을 display 합니다.
        setContentView(R.layout.lockmode_layout);

        // 이미지 버튼에 대한 처리
        resetButton = (ImageView) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        Intent intent = null;
        boolean connflag = false;

        switch(view.getId()) {
            case R.id.reset:
                connflag = isProxyConnected();
                if(connflag) {
                    intent = new Intent(this, LockAppResetActivity.class);
                } else {
                    intent = new Intent(this, LockResetGuideActivity.class);
                }

                // If the target is already in the task, the activities above it are closed, and
                // with SINGLE_TOP that existing instance receives the intent instead of being
                // recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.startActivity(intent);
                this.finish();
                break;
        }
    }

}
