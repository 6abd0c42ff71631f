/*
 * Click handler for the three mode buttons on the main screen. It first checks mobile data and
 * shows an error dialog if data is unavailable. Otherwise the watch button sends a setup-device
 * request with mode "2" and the phone button sends mode "1", each built from the msisdn and imsi
 * of phone and device in the activity's settings, and each arms the activity's timeout. The clear
 * button only opens a confirm dialog; its listeners either send mode "0" or hide loading.
 */
package com.kt.watchcfmanager;

import android.view.View;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.dialog.TwoButtonDialog;
import com.kt.watchcfmanager.network.RequestTask;
import com.kt.watchcfmanager.network.WearableApiClient;

class MainModeClickListener implements View.OnClickListener
{
    final CFWManagerMainActivity activity;

    MainModeClickListener(CFWManagerMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkHelper.isMobileDataAvailable(activity.context))
        {
            activity.showResultDialog("웨어러블 콜", "모바일 데이터 상태를 확인해 주세요.");
        }
        else
        {
            Logger.log("CFMLOG", "CFWManagerMainActivity :: onClick : spApi.getMode() : " + activity.settings.getCurrentMode());

            switch(v.getId())
            {
                case R.id.mode_wearable_btn:    // 설정 - 워치 모드

                    // No request is sent when the current mode is already "2". Because the literal
                    // comes first, a null mode counts as different and a request goes out.
                    if (!"2".equals(activity.settings.getCurrentMode()))
                    {
                        activity.setLoadingVisible(true);

                        String msisdn = activity.settings.getMsisdn();
                        String imsi = activity.settings.getImsi();
                        String devMsisdn = activity.settings.getDevMsisdn();
                        String devImsi = activity.settings.getDevImsi();

                        RequestTask requestTask = null;

                        // 웨어러블 모드 설정 요청
                        requestTask = requestTask == null ? new RequestTask(activity.context, activity.timeoutHandler) : null;
                        requestTask.execute(WearableApiClient.getInstance(activity.context).buildSetupDeviceRequest(msisdn, imsi, devMsisdn, devImsi, "2"));
                        // The timeout is armed after execute, on the same handler the task was
                        // given, so timeoutRunnable runs timeoutMillis after the request starts.
                        activity.timeoutHandler.postDelayed(activity.timeoutRunnable, activity.timeoutMillis);
                        Logger.log("CFMLOG", "CFWManagerMainActivity :: onClick : Wareable");
                    }
                    break;
                case R.id.mode_phone_btn:       // 전화 모드

                    // Same pattern as the watch branch with mode "1": a tap on the phone mode that
                    // is already active is ignored, and loading is not shown.
                    if (!"1".equals(activity.settings.getCurrentMode()))
                    {
                        activity.setLoadingVisible(true);

                        String msisdn = activity.settings.getMsisdn();
                        String imsi = activity.settings.getImsi();
                        String devMsisdn = activity.settings.getDevMsisdn();
                        String devImsi = activity.settings.getDevImsi();

                        RequestTask requestTask = null;

                        // 전화 모드 설정 요청
                        requestTask = requestTask == null ? new RequestTask(activity.context, activity.timeoutHandler) : null;
                        requestTask.execute(WearableApiClient.getInstance(activity.context).buildSetupDeviceRequest(msisdn, imsi, devMsisdn, devImsi, "1"));
                        activity.timeoutHandler.postDelayed(activity.timeoutRunnable, activity.timeoutMillis);
                        Logger.log("CFMLOG", "CFWManagerMainActivity :: onClick : Phone");
                    }
                    break;
                case R.id.mode_clear_btn:   // 모드 해제

                    // Loading stays hidden while the user decides. MainClearConfirmListener shows
                    // it only when the clear request is actually sent.
                    activity.setLoadingVisible(false);
                    MainClearConfirmListener confirmListener = new MainClearConfirmListener(this);
                    /*
                     * 다이얼로그 취소 시 로딩 표시를 해제한다.
                     */
                    TwoButtonDialog confirmDialog = new TwoButtonDialog(activity.context, "착신모드를 해제 하시겠습니까?", confirmListener);
                    // Touch-outside cancel is disabled on the next line, so a cancel comes only
                    // from the back key and goes to MainClearCancelListener.
                    confirmDialog.setOnCancelListener(new MainClearCancelListener(this));
                    confirmDialog.setCanceledOnTouchOutside(false);

                    // Skipped while finishing so the dialog is not attached to a window that is
                    // going away.
                    if(!activity.isFinishing()) {
                        confirmDialog.show();
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
