/*
 * Routes clicks on the menu rows of a MoreDialog to other screens. It finds the row by comparing
 * the clicked view by identity with the dialog's package-private layout fields. Two rows open the
 * web screen only when mobile data is available; otherwise they show a one-button popup through
 * the dialog's showPopup. The remaining three rows start their activity without any check. Every
 * intent is built from the dialog's context, which must already be set by the MoreDialog
 * constructor.
 */
package com.kt.watchcfmanager.more.dialog;

import android.content.Intent;
import android.view.View;

import com.kt.watchcfmanager.HelpActivity;
import com.kt.watchcfmanager.R;
import com.kt.watchcfmanager.UseAgreementActivity;
import com.kt.watchcfmanager.WebviewActivity;
import com.kt.watchcfmanager.core.NetworkHelper;

class MoreClickListener implements View.OnClickListener {
    final MoreDialog dialog;

    MoreClickListener(MoreDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (v == this.dialog.noticeLayout) {
            // On failure the popup gets the app name as title and a null listener, which showPopup
            // replaces with NoOpPopupCallback.
            if (NetworkHelper.isMobileDataAvailable(this.dialog.context)) {
                Intent intent = new Intent(this.dialog.context, WebviewActivity.class);

                intent.putExtra("title", "공지사항");
                // Besides the title, url_type is the only extra that differs between the three web
                // rows: 100, 200 and 1000.
                intent.putExtra("url_type", 100);
                // If the target activity is already in the task, CLEAR_TOP removes the activities
                // above it and SINGLE_TOP hands this intent to that instance through onNewIntent
                // instead of creating a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.dialog.context.startActivity(intent);
                return;
            }
            this.dialog.showPopup(this.dialog.context.getResources().getString(R.string.app_name), "모바일 데이터 상태를 확인해 주세요.", 1, null);
            return;
        }
        if (v == this.dialog.customerInquiryLayout) {
            if (NetworkHelper.isMobileDataAvailable(this.dialog.context)) {
                Intent intent = new Intent(this.dialog.context, WebviewActivity.class);

                intent.putExtra("title", "1:1문의");
                intent.putExtra("url_type", 200);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.dialog.context.startActivity(intent);
                return;
            }
            this.dialog.showPopup(this.dialog.context.getResources().getString(R.string.app_name), "모바일 데이터 상태를 확인해 주세요.", 1, null);
            return;
        }
        // Unlike the two rows above, this row and the two after it open their screen without
        // checking mobile data.
        if (v == this.dialog.useInfoLayout) {
            Intent intent = new Intent(this.dialog.context, WebviewActivity.class);

            intent.putExtra("title", "이용안내");
            intent.putExtra("url_type", 1000);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.dialog.context.startActivity(intent);
            return;
        }
        if (v == this.dialog.helpLayout) {
            Intent intent = new Intent(this.dialog.context, HelpActivity.class);

            intent.putExtra("title", "도움말");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.dialog.context.startActivity(intent);
            return;
        }
        // This branch has no return, so a view matching none of the five rows falls through and
        // nothing happens.
        if (v == this.dialog.useAgreementLayout) {
            Intent intent = new Intent(this.dialog.context, UseAgreementActivity.class);

            intent.putExtra("title", "개인정보 취급방침");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.dialog.context.startActivity(intent);
        }
    }
}
