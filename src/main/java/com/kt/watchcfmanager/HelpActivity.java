/*
 * Lists four help topics and opens each in WebviewActivity with a fixed title, a url_type code and
 * a page name. The activity is its own click listener, registered on all four rows in onCreate,
 * and takes its action bar title from the launching intent's "title" extra.
 */
package com.kt.watchcfmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.kt.watchcfmanager.common.actionbar.CommonActionBar;

public class HelpActivity extends Activity implements View.OnClickListener {

	private RelativeLayout deviceParingGuideLayout;
	private RelativeLayout autoManualGuideLayout;
	private RelativeLayout deviceResetLayout;
	private RelativeLayout licenseLayout;
	private CommonActionBar actionBar;
	
	/**
	 * Same Lollipop status bar styling as the main screen, called before super.onCreate.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void applyStatusBarStyle() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.common_status_color));
		}
	}

	/**
	 * Each row id sets the title, url_type and page extras and starts WebviewActivity; an id
	 * outside the four cases starts nothing. CLEAR_TOP with SINGLE_TOP reuses an existing
	 * WebviewActivity instead of stacking another: one already on top gets the new intent through
	 * onNewIntent, and activities above an older instance are closed.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, WebviewActivity.class);
		
		switch(v.getId()) {
		case R.id.device_paring_guide:
			intent.putExtra("title", "도움말");
			intent.putExtra("url_type", 700);
			intent.putExtra("page", "device_paring_guide");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			         | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
			
		case R.id.auto_manual_guide:
			intent.putExtra("title", "도움말");
			intent.putExtra("url_type", 800);
			intent.putExtra("page", "auto_manual_guide");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			         | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
			
		case R.id.device_reset:
			intent.putExtra("title", "도움말");
			intent.putExtra("url_type", 900);
			intent.putExtra("page", "device_reset");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			         | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
			
		// For the license row, url_type is 1100 and page is "license".
		case R.id.license:
			intent.putExtra("title", "도움말");
			intent.putExtra("url_type", 1100);
			intent.putExtra("page", "license");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			         | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;		
			
		}
				
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		applyStatusBarStyle();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		
		deviceParingGuideLayout = (RelativeLayout)findViewById(R.id.device_paring_guide);
		deviceParingGuideLayout.setOnClickListener(this);
		
		autoManualGuideLayout = (RelativeLayout)findViewById(R.id.auto_manual_guide);
		autoManualGuideLayout.setOnClickListener(this);
		
		deviceResetLayout = (RelativeLayout)findViewById(R.id.device_reset);
		deviceResetLayout.setOnClickListener(this);
		
		licenseLayout = (RelativeLayout)findViewById(R.id.license);
		licenseLayout.setOnClickListener(this);
		
		// A missing "title" extra gives null, which is passed to the action bar as is.
		String title = getIntent().getStringExtra("title");		
		actionBar = (CommonActionBar)findViewById(R.id.common_actionbar);
		// Clicks on the "left_back" button go to HelpActionBarListener.
		actionBar.setTitleAndButtons(title, "left_back", null);
		actionBar.setOnActionBarClickListener(new HelpActionBarListener(this));
			
	}	
}
