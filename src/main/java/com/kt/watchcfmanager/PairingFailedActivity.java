/*
 * Shows the pairing-failure screen: an action bar with the main title and no buttons, and a finish
 * button handled by PairingFailedCloseListener. On destroy it releases the data network through
 * NetworkHelper before the platform teardown.
 */
package com.kt.watchcfmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.kt.watchcfmanager.common.actionbar.CommonActionBar;
import com.kt.watchcfmanager.core.NetworkHelper;

public class PairingFailedActivity extends Activity {
    private CommonActionBar actionBar;
    private Button finishButton;

    @Override
    protected void onCreate(Bundle state) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(state);
        setContentView(R.layout.activity_pairing_fail);

        String title = getResources().getString(R.string.actionbar_title_main_text);
        actionBar = (CommonActionBar)findViewById(R.id.common_actionbar);
        actionBar.setTitleAndButtons(title, null, null);

        finishButton = (Button)findViewById(R.id.pairing_fail_app_finish_btn);
        finishButton.setOnClickListener(new PairingFailedCloseListener(this));
    }

    @Override
    protected void onDestroy() {
        // Running this in onDestroy releases the network whichever way the screen closes, whether
        // by the finish button or otherwise.
        NetworkHelper.releaseDataNetwork(this);
        super.onDestroy();
    }
}
