/*
 * Touch listener that gives pressed feedback to the phone and watch mode buttons on the main
 * activity. In mode "1" only the watch button reacts, and in mode "2" only the phone button. Each
 * event rebuilds both hit rects from the buttons' bounds and stores them on the activity. Down
 * shows the pressed backgrounds. Move switches to a released look once the finger leaves the
 * button and records this in the activity's leftButton flag. Up or cancel restores the selectors
 * for the current mode. The listener always returns false, so the click listener still runs.
 */
package com.kt.watchcfmanager;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class WatchModeTouchListener implements View.OnTouchListener {
    final CFWManagerMainActivity mainActivity;

    WatchModeTouchListener(CFWManagerMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // x and y are relative to the touched view, while the rects below use parent-relative
        // bounds from getLeft and getTop, so the checks below add the rect's left and top.
        float x = event.getX();
        float y = event.getY();
        // The rects are recomputed on every event instead of cached, so they follow the buttons'
        // current position after any relayout.
        mainActivity.phoneTouchRect = new Rect(mainActivity.phoneButton.getLeft(), mainActivity.phoneButton.getTop(), mainActivity.phoneButton.getRight(), mainActivity.phoneButton.getBottom());
        mainActivity.watchTouchRect = new Rect(mainActivity.wearableButton.getLeft(), mainActivity.wearableButton.getTop(), mainActivity.wearableButton.getRight(), mainActivity.wearableButton.getBottom());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down presses only the button of the inactive mode. A down on the active mode's
                // button, or in any mode other than "1" or "2", changes nothing. Here equals is
                // called on the mode itself, so the mode must be non-null.
                if (mainActivity.settings.getCurrentMode().equals("1")) {
                    if (v == mainActivity.wearableButton)
                    {
                        mainActivity.wearableButton.setBackgroundResource(R.drawable.basic_icon_watch_2_pressed);
                        mainActivity.phoneButton.setBackgroundResource(R.drawable.basic_icon_on_phone_2);
                        break;
                    }
                } else if (mainActivity.settings.getCurrentMode().equals("2")) {
                    if (v == mainActivity.phoneButton)
                    {
                        mainActivity.wearableButton.setBackgroundResource(R.drawable.basic_icon_on_watch_2);
                        mainActivity.phoneButton.setBackgroundResource(R.drawable.basic_icon_phone_2_pressed);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mainActivity.settings.getCurrentMode().equals("1"))
                {
                    mainActivity.phoneButton.setBackgroundResource(R.drawable.mode_phone_active_btn_selector);
                    mainActivity.wearableButton.setBackgroundResource(R.drawable.mode_watch_basic_2_btn_selector);
                }
                else if (mainActivity.settings.getCurrentMode().equals("2"))
                {
                    mainActivity.phoneButton.setBackgroundResource(R.drawable.mode_phone_basic_2_btn_selector);
                    mainActivity.wearableButton.setBackgroundResource(R.drawable.mode_watch_active_btn_selector);
                }
                // Restores the selectors for the current mode and clears leftButton, so the next
                // gesture gets feedback again.
                mainActivity.leftButton = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mainActivity.settings.getCurrentMode().equals("1")) {
                    if (v == mainActivity.wearableButton) {
                        // Example: the watch rect spans left 100 to right 300 and top 50 to bottom
                        // 150. A move at view x 40, y 20 tests (140, 70), which is inside, so the
                        // pressed look stays unless leftButton is set. At x 250 the test is (350,
                        // 70), outside, so leftButton is set.
                        if (mainActivity.watchTouchRect.contains((int) x + mainActivity.watchTouchRect.left, (int) y + mainActivity.watchTouchRect.top) && !mainActivity.leftButton) {
                            mainActivity.phoneButton.setBackgroundResource(R.drawable.basic_icon_on_phone_2);
                            mainActivity.wearableButton.setBackgroundResource(R.drawable.basic_icon_watch_2_pressed);
                        } else {
                            mainActivity.phoneButton.setBackgroundResource(R.drawable.basic_icon_on_phone);
                            mainActivity.wearableButton.setBackgroundResource(R.drawable.basic_icon_watch_2);
                            // Once the finger leaves the button, leftButton stays true. The pressed
                            // look does not come back in this gesture even if the finger returns.
                            mainActivity.leftButton = true;
                        }
                    }
                } else if (mainActivity.settings.getCurrentMode().equals("2")) {
                    if (v == mainActivity.phoneButton) {
                        // Mirror of the watch case for mode "2", using phoneTouchRect and the
                        // phone button's drawables.
                        if (mainActivity.phoneTouchRect.contains((int) x + mainActivity.phoneTouchRect.left, (int) y + mainActivity.phoneTouchRect.top) && !mainActivity.leftButton) {
                            mainActivity.phoneButton.setBackgroundResource(R.drawable.basic_icon_phone_2_pressed);
                            mainActivity.wearableButton.setBackgroundResource(R.drawable.basic_icon_on_watch_2);
                        } else {
                            mainActivity.phoneButton.setBackgroundResource(R.drawable.basic_icon_phone_2);
                            mainActivity.wearableButton.setBackgroundResource(R.drawable.basic_icon_on_watch);
                            mainActivity.leftButton = true;
                        }
                    }
                }
                break;
        }
        return false; // 이벤트 미소비 (onClick 동작)
    }
}
