package com.kt.watchcfmanager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Pairing guide screen. It shows its layout and closes when the close image is tapped.
 */
public class ParingGuideActivity extends Activity implements View.OnClickListener  {
   
	private ImageView closeButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 디버그 모드에서는 화면을 켜진 상태로 유지합니다.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        // 페어링 가이드 화면을 display 합니다.
        setContentView(R.layout.paringguide_layout);
        
        // 이미지 버튼에 대한 처리
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        // Only the close view is handled; any other click is ignored.
        switch(view.getId()) {
        case R.id.close:
        	finish();
            break;
        }
    }
}
