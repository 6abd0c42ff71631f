/*
 * Starts CFWManagerMainActivity with a connected watch and with AppSettings already holding both
 * lines, the agreement and the first-announce flag. open waits for the first server request and
 * for the loading view to hide. The tests then press buttons, switches and menu rows, and check
 * the server requests by count, the stored settings, the watch messages and the dialogs. All
 * waiting goes through lastRequest and Host.until, so replies and main-looper posts run before the
 * assertions.
 */
package com.kt.watchcfmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.wearable.Wearable;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.settings.AppSettings;

import deviceapi.DeviceApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The main screen and its more menu against the server stand-in, started as the intro leaves the settings. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Each test appends the remaining record fields. The first of them is the mode the server
     * reports: "1 1" is read back as current mode "1".
     */
    private static final String PAIRED = Host.MSISDN + " " + Host.IMSI + " " + Host.DEV_MSISDN + " " + Host.DEV_IMSI + " true ";
    private DeviceApiServer server;
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.watchConnected();
        // Setting the static flag directly makes the screen act as if the data network were
        // already up, with no connectivity callback to answer.
        NetworkHelper.dataAvailable = true;
        settings = AppSettings.getInstance(Host.app());
        settings.setMsisdn(Host.MSISDN);
        settings.setImsi(Host.IMSI);
        settings.setDevMsisdn(Host.DEV_MSISDN);
        settings.setDevImsi(Host.DEV_IMSI);
        settings.setUseAgreement(true);
        // With the first-announce flag already true, opening sends no setup request.
        // firstOpeningTurnsTheAnnouncementOn clears the flag to see that request.
        settings.setFirstAnnounceMode(true);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private CFWManagerMainActivity open(String record) throws Exception {
        server = Host.server(PAIRED + record);
        CFWManagerMainActivity activity = Robolectric.buildActivity(CFWManagerMainActivity.class).setup().get();
        // A visibility other than 0, which is VISIBLE, means the first reply has been handled and
        // the loading view is hidden.
        Host.until(() -> server.requests.size() == 1 && activity.findViewById(R.id.common_loading_view).getVisibility() != 0);
        return activity;
    }

    private Map<String, String> lastRequest(int count) throws Exception {
        Host.until(() -> server.requests.size() == count);
        // Once the count is reached, one more idle lets the reply's handler run before the caller
        // reads results.
        ShadowLooper.idleMainLooper();
        return server.requests.get(count - 1);
    }

    private static String shownText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String mode(CFWManagerMainActivity activity) {
        return ((TextView) activity.findViewById(R.id.current_mode_description)).getText().toString();
    }

    @Test
    public void openingShowsTheServerModeAndWatchButtonForwardsThePhoneToTheWatch() throws Exception {
        CFWManagerMainActivity activity = open("1 1");
        assertEquals("checkstatus", server.requests.get(0).get("operation"));
        assertEquals("1", settings.getCurrentMode());
        assertEquals(activity.getString(R.string.main_mode_text_description_phone), mode(activity));

        // The watch button sends setupdevice with mode 2. The screen then stores the new mode,
        // tells the watch and shows a toast dialog.
        activity.findViewById(R.id.mode_wearable_btn).performClick();
        Map<String, String> setup = lastRequest(2);
        assertEquals("setupdevice", setup.get("operation"));
        assertEquals("2", setup.get("mode"));
        Host.until(() -> "2".equals(settings.getCurrentMode()) && !Wearable.sentMessages.isEmpty());
        assertEquals(activity.getString(R.string.main_mode_text_description_wearable), mode(activity));
        // The toast is a dialog, so its text is read from the latest dialog's toast_text view.
        assertEquals("Watch로 설정되었습니다.", shownText(ShadowDialog.getLatestDialog(), R.id.toast_text));
        assertTrue(Host.watchReceived(0).contains("\"operation\":\"setupdevice\""));

        // A new screen asks again: the server now reports the phone forwarded to the watch.
        CFWManagerMainActivity again = Robolectric.buildActivity(CFWManagerMainActivity.class).setup().get();
        // The third request is the new screen's checkstatus. The record now holds mode 2, so the
        // description changes to the watch text.
        Host.until(() -> server.requests.size() == 3);
        Host.until(() -> again.getString(R.string.main_mode_text_description_wearable).equals(mode(again)));
    }

    @Test
    public void clearAsksFirstAndOnlyConfirmSendsModeZero() throws Exception {
        CFWManagerMainActivity activity = open("2 1");
        activity.findViewById(R.id.mode_clear_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("착신모드를 해제 하시겠습니까?", shownText(confirm, R.id.common_popup_2b_message));
        confirm.findViewById(R.id.popup_cancel_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The count is still one, only the opening checkstatus, so cancel sent nothing.
        assertEquals(1, server.requests.size());

        activity.findViewById(R.id.mode_clear_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_confirm_btn).performClick();
        assertEquals("0", lastRequest(2).get("mode"));
        // Both the server's record and the stored mode must reach 0.
        Host.until(() -> "0".equals(server.records.get(0).mode) && "0".equals(settings.getCurrentMode()));
    }

    @Test
    public void firstOpeningTurnsTheAnnouncementOn() throws Exception {
        // Clearing the flag makes opening send setupdevice with announce 1 right after
        // checkstatus, so the second request is the one checked.
        settings.setFirstAnnounceMode(false);
        server = Host.server(PAIRED + "0 0");
        Robolectric.buildActivity(CFWManagerMainActivity.class).setup();
        Map<String, String> setup = lastRequest(2);
        assertEquals("setupdevice", setup.get("operation"));
        assertEquals("1", setup.get("announce"));
        Host.until(() -> settings.isFirstAnnounceMode() && settings.isAnnounceMode());
    }

    @Test
    public void dragInsideTheOtherModeButtonKeepsItPressed() throws Exception {
        CFWManagerMainActivity activity = open("2 1");
        View phone = activity.findViewById(R.id.mode_phone_btn);
        // The touch lands in the button's centre, so the one-pixel move stays inside it.
        float x = phone.getWidth() / 2f;
        float y = phone.getHeight() / 2f;
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 1, y + 1, 0));
        // In mode 2 the phone button is the other mode's button, and it keeps its pressed drawable
        // after the move.
        assertEquals(R.drawable.basic_icon_phone_2_pressed, shadowOf(phone.getBackground()).getCreatedFromResId());
    }

    @Test
    public void announceSwitchSendsTheFlagWithTheWholePairing() throws Exception {
        CFWManagerMainActivity activity = open("2 1");
        ((Switch) activity.findViewById(R.id.announce_set_switch)).setChecked(false);
        // Turning announce off sends setupdevice with both IMSIs and the current mode 2 along with
        // announce 0.
        Map<String, String> setup = lastRequest(2);
        assertEquals("0", setup.get("announce"));
        assertEquals(Host.IMSI, setup.get("imsi"));
        assertEquals(Host.DEV_IMSI, setup.get("dev_imsi"));
        assertEquals("2", setup.get("mode"));
        Host.until(() -> !settings.isAnnounceMode());
    }

    @Test
    public void autoWSwitchIsStoredAndSentToTheWatch() throws Exception {
        CFWManagerMainActivity activity = open("2 1");
        ((Switch) activity.findViewById(R.id.auto_w_set_switch)).setChecked(true);
        // The flag is already stored before any wait. The watch message arrives later, so the test
        // waits for it.
        assertTrue(settings.isAutoWMode());
        Host.until(() -> !Wearable.sentMessages.isEmpty());
        assertEquals("{\"operation\":\"autowmode\",\"isautowmode\":true}", Host.watchReceived(0));
    }

    @Test
    public void phoneForwardedToAnotherNumberStopsTheScreen() throws Exception {
        // A phone_fwd_no field makes the server report the phone forwarded to that number. The
        // screen shows the number and finishes when the popup is confirmed.
        CFWManagerMainActivity activity = open("0 1 phone_fwd_no=01055556666");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shownText(dialog, R.id.popup_body_msg).startsWith("Phone이 01055556666로\n착신전환된 상태입니다."));
        dialog.findViewById(R.id.popup_confirm_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutMobileDataTheSwitchRevertsAndNothingIsSent() throws Exception {
        CFWManagerMainActivity activity = open("2 1");
        // mobile_data is set to 0 after opening, so only the actions that follow see mobile data
        // off.
        android.provider.Settings.Secure.putInt(Host.app().getContentResolver(), "mobile_data", 0);
        Switch announce = (Switch) activity.findViewById(R.id.announce_set_switch);
        announce.setChecked(false);
        // The switch springs back to checked because the change was refused.
        assertTrue(announce.isChecked());
        assertEquals("모바일 데이터 상태를 확인해 주세요.", shownText(ShadowDialog.getLatestDialog(), R.id.popup_body_msg));
        activity.findViewById(R.id.mode_phone_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Still one request, so neither the switch nor the phone button reached the server.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void serverErrorAndNoReplyGetTheirDialogs() throws Exception {
        // The error=500 field makes the opening checkstatus fail with that status.
        open("2 1 error=500");
        assertEquals("시스템 오류입니다.\n잠시 후 다시 한번 시도해 주세요.", shownText(ShadowDialog.getLatestDialog(), R.id.popup_body_msg));

        // With the server stopped and set to null, tearDown skips it. The next screen's request
        // gets no reply, and the 7 s clock advance fires its timeout.
        server.stop();
        server = null;
        ShadowDialog.reset();
        Robolectric.buildActivity(CFWManagerMainActivity.class).setup();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals("응답시간이 초과되었습니다.\n다시 한번 시도해 주시기 바랍니다.", shownText(ShadowDialog.getLatestDialog(), R.id.popup_body_msg));
    }

    @Test
    public void backTwiceExits() throws Exception {
        CFWManagerMainActivity activity = open("2 1");
        // The first back press only shows a toast; the second one finishes the screen.
        activity.onBackPressed();
        assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreMenuRowsOpenTheirScreens() throws Exception {
        CFWManagerMainActivity activity = open("2 1");
        activity.findViewById(R.id.actionbar_menu_btn).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals(Host.DEV_MSISDN, shownText(more, R.id.more_wearable_phone_number_text));
        assertEquals("1.0", shownText(more, R.id.more_version_info_version));

        // Rows, target screens and url_type values are parallel arrays. 0 is also what getIntExtra
        // returns when the extra is absent.
        int[] rows = {R.id.more_notice, R.id.more_customer_inquiry, R.id.more_use_info, R.id.more_help, R.id.more_use_agreement};
        String[] screens = {"WebviewActivity", "WebviewActivity", "WebviewActivity", "HelpActivity", "UseAgreementActivity"};
        int[] types = {100, 200, 1000, 0, 0};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A short class name in the app package starts with a dot, which substring(1) drops.
            assertEquals(screens[i], next.getComponent().getShortClassName().substring(1));
            assertEquals(types[i], next.getIntExtra("url_type", 0));
        }

        android.provider.Settings.Secure.putInt(Host.app().getContentResolver(), "mobile_data", 0);
        more.findViewById(R.id.more_notice).performClick();
        // With mobile data off, the notice row starts nothing and shows the mobile-data popup
        // instead.
        assertFalse(shadowOf(activity).getNextStartedActivity() != null);
        assertEquals("모바일 데이터 상태를 확인해 주세요.", shownText(ShadowDialog.getLatestDialog(), R.id.popup_body_msg));
    }
}
