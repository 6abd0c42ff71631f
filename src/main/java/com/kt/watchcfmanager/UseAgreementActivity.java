/*
 * Lists three agreement documents, service terms, privacy collection and privacy treatment, and
 * opens the tapped one in WebviewActivity with a title and a url_type of 400, 500 or 600. The
 * activity joins ProcessManager in onCreate and leaves it in onDestroy. Its action bar shows the
 * title passed in the launching intent with a back button, whose clicks go to
 * UseAgreementActionBarListener.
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
import com.kt.watchcfmanager.core.ProcessManager;

public class UseAgreementActivity extends Activity implements View.OnClickListener {
    private CommonActionBar actionBar;
    private RelativeLayout collectionLayout;
    private RelativeLayout termsLayout;
    private RelativeLayout treatmentLayout;

    /**
     * On API 21 and later it colours the status bar with common_status_color; on earlier versions
     * it does nothing.
     */
    @TargetApi(21)
    private void applyTransparentStatusBar()
    {
        if (Build.VERSION.SDK_INT >= 21)
        {
            Window window = getWindow();
            // The color below takes effect only with the first flag set and the second cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.common_status_color));
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, WebviewActivity.class);
        switch (view.getId()) {
            default:
                break;
            case R.id.service_terms_of_use:
                intent.putExtra("title", "서비스 이용약관");
                intent.putExtra("url_type", 400);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.privacy_collection:
                intent.putExtra("title", "개인정보 수집 및 이용동의");
                intent.putExtra("url_type", 500);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.privacy_treatment:
                intent.putExtra("title", "개인정보 취급방침");
                intent.putExtra("url_type", 600);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // It has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before setContentView, while the window is still being set up.
        applyTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.use_agreement_layout);
        ProcessManager.getInstance().addActivity(this);
        this.termsLayout = ((RelativeLayout)findViewById(R.id.service_terms_of_use));
        this.termsLayout.setOnClickListener(this);
        this.collectionLayout = ((RelativeLayout)findViewById(R.id.privacy_collection));
        this.collectionLayout.setOnClickListener(this);
        this.treatmentLayout = ((RelativeLayout)findViewById(R.id.privacy_treatment));
        this.treatmentLayout.setOnClickListener(this);
        // The title comes from the launching intent; if the extra is missing it is null and goes
        // to the action bar as is.
        String title = getIntent().getStringExtra("title");
        this.actionBar = ((CommonActionBar)findViewById(R.id.common_actionbar));
        this.actionBar.setTitleAndButtons(title, "left_back", null);
        this.actionBar.setOnActionBarClickListener(new UseAgreementActionBarListener(this));
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate so ProcessManager stops holding this activity once it
        // is destroyed.
        ProcessManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
