/*
 * Shows a full-screen, dimmed menu dialog with the wearable's phone number, the app version and
 * rows that open further screens. The constructor only stores the context. onCreate sizes and dims
 * the window, makes any touch on the root view dismiss the dialog, loads AppSettings and then
 * calls initViews. initViews inflates the layout, looks up the rows and attaches MoreClickListener
 * to five of them. MoreClickListener reads this class's context and row fields and calls showPopup
 * when mobile data is missing.
 */
package com.kt.watchcfmanager.more.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kt.watchcfmanager.R;
import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.dialog.OneButtonDialog;
import com.kt.watchcfmanager.dialog.OneButtonListener;
import com.kt.watchcfmanager.settings.AppSettings;

public class MoreDialog extends Dialog {
    private RelativeLayout wearableInfoLayout;
    private RelativeLayout serviceInfoLayout;

    private TextView phoneNumberText;
    /**
     * This is the context passed to the constructor. It is used to start activities, read
     * resources, look up this package's version and build popups.
     */
    Context context;

    /*********************************************
     * 초기 설정 환경값
     ************************************************/
    AppSettings settings;

    /**
     * These rows are package-private so MoreClickListener can tell which one was clicked by
     * reference comparison.
     */
    RelativeLayout noticeLayout;
    RelativeLayout customerInquiryLayout;
    RelativeLayout useInfoLayout;
    RelativeLayout useAgreementLayout;
    RelativeLayout helpLayout;
    private RelativeLayout versionInfoLayout;
    private TextView versionText;

    public MoreDialog(Context context) {
        // The translucent theme without a title bar lets the dim background set in onCreate show
        // over the screen behind.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    private void initViews(Context context) {

        //layout inflation
        setContentView(R.layout.activity_more_main_layout);


        wearableInfoLayout = (RelativeLayout) findViewById(R.id.more_wearable_info);
        versionInfoLayout = (RelativeLayout) findViewById(R.id.more_version_info);
        noticeLayout = (RelativeLayout) findViewById(R.id.more_notice);
        customerInquiryLayout = (RelativeLayout) findViewById(R.id.more_customer_inquiry);
        useAgreementLayout = (RelativeLayout) findViewById(R.id.more_use_agreement);
        serviceInfoLayout = (RelativeLayout) findViewById(R.id.more_service_info);
        useInfoLayout = (RelativeLayout) findViewById(R.id.more_use_info);
        helpLayout = (RelativeLayout) findViewById(R.id.more_help);

        phoneNumberText = (TextView) findViewById(R.id.more_wearable_phone_number_text);
        versionText = (TextView) findViewById(R.id.more_version_info_version);

        // Only these five rows get the click listener; the other three rows looked up above get
        // none here.
        noticeLayout.setOnClickListener(clickListener);
        customerInquiryLayout.setOnClickListener(clickListener);
        useAgreementLayout.setOnClickListener(clickListener);
        useInfoLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);


        // settings is assigned in onCreate just before initViews runs; calling initViews earlier
        // would dereference a null settings.
        phoneNumberText.setText(settings.getDevMsisdn());

        PackageInfo p = null;

        try {
            // Flags 0 request only the basic package info. If the app's own package name is not
            // found, the exception is swallowed and p stays null.
            p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (p != null) {
            String version = p.versionName;
            versionText.setText(version);
        } else {
            // When the package lookup fails, a fixed version string is shown instead.
            versionText.setText("01.00.00");


        }

    }


    /**
     * If listener is null, a NoOpPopupCallback is used, so the popup always gets a callback. The
     * popup can be cancelled by the back key, which DismissCancelListener logs, but a touch
     * outside it does not close it. Any exception while building or showing the popup is logged
     * and swallowed, so the caller cannot tell whether it appeared.
     */
    final void showPopup(String title, String msg, int position, final OneButtonListener listener) {

        try {

            OneButtonListener popupListener = listener;
            if (listener == null) {
                popupListener = new NoOpPopupCallback(this);
            }
            OneButtonDialog dialog = new OneButtonDialog(context, msg, popupListener, 1);

            dialog.setCancelable(true);

            dialog.setOnCancelListener(new DismissCancelListener(this));

            dialog.setCanceledOnTouchOutside(false);

            dialog.show();


        } catch (Exception e) {
            Logger.log("ssb10300", "showPopup Exception : " + e.toString());
        }
    }


    // 이벤트 핸들러 
    private View.OnClickListener clickListener = new MoreClickListener(this);


    /**
     * These overrides only delegate to Dialog, so DismissTouchListener's dismiss call has the
     * standard effect.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A default LayoutParams is MATCH_PARENT in both directions, so the dialog fills the
        // screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(R.color.black_50);
        // Rows with click listeners take their own taps, while touches elsewhere on the root view
        // dismiss the dialog.
        getWindow().getDecorView().getRootView().setOnTouchListener(new DismissTouchListener(this));


        // This must come before initViews, which reads settings to fill in the phone number.
        settings = AppSettings.getInstance();


        initViews(context);
    }


}
