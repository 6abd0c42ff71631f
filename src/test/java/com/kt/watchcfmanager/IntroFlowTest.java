/*
 * Each test sets one condition before the intro starts and then waits for where the intro ends up.
 * The conditions are a stored pairing, a missing watch reply, an unknown subscriber, a server
 * error code, another operator, no server, a denied permission, mobile data off, a failed version
 * check and an unanswered network request. The end is read either as a started screen through
 * nextScreen or as a popup's text through popup. Both helpers poll with Host.until, so the intro's
 * background work and main-looper posts run while the test waits. AppStartTest and ScreensTest
 * reuse these static helpers.
 */
package com.kt.watchcfmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.kt.watchcfmanager.core.RootCheckTask;
import com.kt.watchcfmanager.network.VersionCheckTask;
import com.kt.watchcfmanager.settings.AppSettings;

import deviceapi.DeviceApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The branches of the intro flow (the new user's whole path is AppStartTest). */
@RunWith(RobolectricTestRunner.class)
public class IntroFlowTest {
    private DeviceApiServer server;

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    static Intent nextScreen(final IntroActivity activity) throws Exception {
        // A one-element array lets the lambda keep the intent it finds. getNextStartedActivity
        // consumes each intent, so the non-null one must be saved on the call that returns it.
        final Intent[] next = new Intent[1];
        Host.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Phone and watch numbers and IMSIs that match the Host constants, so the subscriber check
     * finds the phone.
     */
    private static final String PAIRED = Host.MSISDN + " " + Host.IMSI + " " + Host.DEV_MSISDN + " " + Host.DEV_IMSI;

    /** The popup the flow ends in: its message, once shown. */
    static String popup() throws Exception {
        // Waits for a dialog that is both the latest one and showing, then reads its
        // popup_body_msg text.
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.popup_body_msg)).getText().toString();
    }

    private IntroActivity start(String operator) {
        Host.phone("+821012345678", operator);
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    /** Starts the intro and answers the data-network request. */
    private IntroActivity startOnline(String operator) throws Exception {
        IntroActivity activity = start(operator);
        // Each poll first answers any registered callbacks and then checks whether one exists. The
        // loop ends once the app's request has been seen.
        Host.until(() -> { Host.dataNetworkAvailable(); return NetworkHelperState.requested(); });
        return activity;
    }

    @Test
    public void savedWatchGoesToMainOrGuideAfterTheServerChecks() throws Exception {
        server = Host.server(PAIRED + " true 0 1");
        // Storing the watch's numbers and the agreement beforehand sends the intro down the path
        // for a watch that is already paired.
        AppSettings settings = AppSettings.getInstance(Host.app());
        settings.setDevMsisdn(Host.DEV_MSISDN);
        settings.setDevImsi(Host.DEV_IMSI);
        settings.setUseAgreement(true);
        Intent next = nextScreen(startOnline("KT"));
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        // The last server request is availabledevice, the check made for the stored watch before
        // the guide opens.
        assertEquals("availabledevice", server.requests.get(server.requests.size() - 1).get("operation"));

        // The second run clears the singletons and sets only the don't-show-again flag. With that
        // flag set the intro goes to the main screen instead of the guide, and a second operator
        // name is accepted as well.
        Host.reset();
        AppSettings.getInstance(Host.app()).setShowNotGuidePageAgain(true);
        next = nextScreen(startOnline("olleh"));
        assertEquals(CFWManagerMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noWatchReplyEndsOnPairingFailed() throws Exception {
        server = Host.server(PAIRED + " true 0 1");
        // No watch is connected and nothing replies, so the intro's wait for the watch ends on the
        // pairing-failed screen.
        Intent next = nextScreen(startOnline("KT"));
        assertEquals(PairingFailedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unsubscribedPhoneGetsTheE03Popup() throws Exception {
        // This record's phone line and IMSI differ from Host's, so the phone is not found as a
        // subscriber and the intro reports E03.
        server = Host.server("01000000000 450080000000000 " + Host.DEV_MSISDN + " " + Host.DEV_IMSI + " true 0 1");
        startOnline("KT");
        assertEquals("웨어러블 콜 서비스 가입 후 이용해주세요.", popup());
        assertTrue(((com.a.a.n) com.kt.watchcfmanager.core.SamFactory.getSam(Host.app())).reported.contains("error:E03"));
    }

    @Test
    public void serverErrorCodesGetTheirMessages() throws Exception {
        // The error=404 field in the record makes the server answer with that status.
        server = Host.server(PAIRED + " true 0 1 error=404");
        startOnline("KT");
        assertEquals("요청하신 URL을 찾을 수 없습니다.\n잠시 후 다시 한번 시도해 주세요.", popup());
        // Changing the record in place switches the reply to 503 for the second run. Dialogs are
        // reset so that popup finds the new one and not the 404 popup.
        server.records.get(0).error = "503";
        Host.reset();
        ShadowDialog.reset();
        startOnline("KT");
        assertEquals("일시적인 서버 오류입니다.\n잠시 후 다시 한번 시도해 주세요.", popup());
    }

    @Test
    public void otherOperatorIsRefused() throws Exception {
        server = Host.server(PAIRED + " true 0 1");
        startOnline("SKTelecom");
        assertEquals("웨어러블 콜 서비스는 ExampleTel 고객만 사용 가능합니다.", popup());
        // No request reached the server, so the operator check runs before any server call.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void unreachableHostGetsTheNetworkPopup() throws Exception {
        // No server is started, so the intro's request cannot connect.
        startOnline("KT");
        assertEquals("네트워크 상태를 확인 후 다시 시도하세요.", popup());
    }

    @Test
    public void deniedPhonePermissionGetsItsPopup() throws Exception {
        // Host.phone is not called, so the permission is missing and the activity asks for it. The
        // test waits for that request and then answers it as denied.
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Host.until(() -> shadowOf(activity).getLastRequestedPermission() != null);
        activity.onRequestPermissionsResult(1, new String[] {android.Manifest.permission.READ_PHONE_STATE},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("전화 권한을 허용하고, 다시 실행해 주세요.", popup());
    }

    @Test
    public void noMobileDataGetsItsPopup() throws Exception {
        // With mobile_data set to 0 in secure settings, the app sees mobile data off before it
        // makes any network request.
        android.provider.Settings.Secure.putInt(Host.app().getContentResolver(), "mobile_data", 0);
        start("KT");
        assertEquals("모바일 데이터 상태를 확인해 주세요.", popup());
    }

    /** The app update check: the store cannot be reached here, and a failed version check goes on as if no update were needed. */
    @Test
    public void failedVersionCheckGoesOnToTheSubscriberCheck() throws Exception {
        server = Host.server(PAIRED + " true 0 1");
        // start is used instead of startOnline, so the network callback is never answered and
        // checkAppUpdate is called directly.
        IntroActivity activity = start("KT");
        Host.until(() -> NetworkHelperState.requested());
        activity.checkAppUpdate();
        Host.until(() -> !server.requests.isEmpty());
        // The first server request is checksubscriber with the phone's number, so the failed store
        // check led straight to the subscriber check.
        assertEquals("checksubscriber", server.requests.get(0).get("operation"));
        assertEquals(Host.MSISDN, server.requests.get(0).get("msisdn"));
    }

    @Test
    public void checksStartedWithoutArgumentsStillReport() throws Exception {
        // One-element arrays carry each task's result out of its callback. null means the task has
        // not reported yet.
        final Boolean[] rooted = new Boolean[1];
        RootCheckTask root = new RootCheckTask(Host.app());
        root.setListener(isRoot -> rooted[0] = isRoot);
        root.execute();
        final Integer[] version = new Integer[1];
        new VersionCheckTask(Host.app(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                version[0] = msg.what;
            }
        }).execute();
        Host.until(() -> rooted[0] != null && version[0] != null);
        // Both tasks report even when executed with no arguments. The root check says not rooted,
        // and the version check sends message code 0.
        assertFalse(rooted[0]);
        assertEquals(0, (int) version[0]);
    }

    @Test
    public void noDataNetworkReplyTimesOut() throws Exception {
        start("KT");
        Host.until(() -> NetworkHelperState.requested());
        // Advancing the main looper clock by 10 s runs the intro's delayed timeout while the
        // network request stays unanswered.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("응답시간이 초과되었습니다.\n잠시 후 다시 한번 시도해 주세요.", popup());
    }
}
