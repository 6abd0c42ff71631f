/*
 * Action bar callback for the web view screen. Its back button follows the same rules as
 * WebviewActivity.onBackPressed but without the network and SAM release. Type 200 finishes at
 * once; other types step back through the WebView history before finishing.
 */
package com.kt.watchcfmanager;

import com.kt.watchcfmanager.common.actionbar.ActionBarCallback;

class WebviewActionBarListener implements ActionBarCallback {
    final WebviewActivity activity;

    WebviewActionBarListener(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoreClick() {
        // no-op
    }

    @Override
    public void onBackClick() {
        if (activity.urlType == 200) {
            activity.finish();
        } else {
            if (activity.webView != null && activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                // 뒤에 페이지가 있다면, 백버튼 기능을 수행하고 그렇지 않으면 finish() 처리한다.
                activity.finish();
            }
        }
    }

    @Override
    public void onMenuClick() {
        // no-op
    }
}
