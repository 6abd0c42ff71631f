/*
 * Runs the app's handling of messages from the watch under Robolectric. Each test has the watch
 * send an operation through Host.watchSends, then checks one of four things: the reply the watch
 * gets in Wearable.sentMessages, what AppSettings stored, what the DeviceApiServer recorded, or
 * the activity, service or notification the app started. setUp resets Host before every test,
 * marks a watch connected and gives the phone an identity. Tests that need the device API start a
 * server from a space-separated record line, and tearDown stops it. The last tests feed the same
 * kinds of operation through MessageIntentService, WatchListener and PeerConnectStatusReceiver.
 */
package com.kt.watchcfmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.wearable.Wearable;
import com.kt.watchcfmanager.core.AesCipher;
import com.kt.watchcfmanager.core.NetworkHelper;
import com.kt.watchcfmanager.intentservice.MessageIntentService;
import com.kt.watchcfmanager.listenerservice.WatchListener;
import com.kt.watchcfmanager.receiver.PeerConnectStatusReceiver;
import com.kt.watchcfmanager.settings.AppSettings;
import com.kt.watchcfmanager.storage.PeerStatusManager;
import com.kt.watchcfmanager.wear.WearClientManager;

import deviceapi.DeviceApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

/** Messages from the watch, and the two receivers. */
@RunWith(RobolectricTestRunner.class)
public class WatchMessagesTest {
    /**
     * JSON members without braces, spliced into setupdevice and checkstatus messages so that they
     * carry the phone and device identities. They are the same four values, in the same order, as
     * the start of the server record lines below.
     */
    private static final String PAIRING = "\"msisdn\":\"" + Host.MSISDN + "\",\"imsi\":\"" + Host.IMSI + "\",\"dev_msisdn\":\""
            + Host.DEV_MSISDN + "\",\"dev_imsi\":\"" + Host.DEV_IMSI + "\"";
    /**
     * Set only by the tests that need the device API, so tearDown checks for null before stopping
     * it.
     */
    private DeviceApiServer server;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.watchConnected();
        Host.phone("+821012345678", "KT");
        // A static flag that outlives each test, so it is set every time. The mobile-data test
        // turns data off through the mobile_data secure setting instead, not through this flag.
        NetworkHelper.dataAvailable = true;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * Polls until the watch has been sent anything, then parses the first message. It suits tests
     * that expect exactly one reply; a later reply has to be read by index, as in the permission
     * test.
     */
    private static JSONObject reply() throws Exception {
        Host.until(() -> !Wearable.sentMessages.isEmpty());
        return new JSONObject(Host.watchReceived(0));
    }

    @Test
    public void getinfoAnswersWithThePhonesIdentity() throws Exception {
        // Set beforehand so that the reply's useagreement field is proven true and not just a
        // default.
        AppSettings.getInstance(Host.app()).setUseAgreement(true);
        Host.watchSends("getinfo");
        JSONObject info = reply();
        assertEquals("getinfo", info.getString("operation"));
        assertEquals(Host.MSISDN, info.getString("msisdn"));
        assertEquals(Host.IMSI, info.getString("imsi"));
        assertEquals("1.0", info.getString("appversion"));
        assertTrue(info.getBoolean("useagreement"));
    }

    @Test
    public void getinfoWithoutThePhonePermissionSaysSoUntilItIsGranted() throws Exception {
        // While READ_PHONE_STATE is denied, the reply carries pemissionfail. After it is granted,
        // the second reply, at index 1, has the msisdn and no such key, so the denial is not
        // remembered between requests.
        shadowOf(Host.app()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Host.watchSends("getinfo");
        assertTrue(reply().getBoolean("pemissionfail"));

        shadowOf(Host.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Host.watchSends("getinfo");
        Host.until(() -> Wearable.sentMessages.size() == 2);
        JSONObject info = new JSONObject(Host.watchReceived(1));
        assertEquals(Host.MSISDN, info.getString("msisdn"));
        assertFalse(info.has("pemissionfail"));
    }

    @Test
    public void sendsInQuickSuccessionEachKeepTheirOwnMessage() throws Exception {
        // The paused executor holds both AsyncTasks until runAll, so both sends are queued before
        // either runs. If the two calls shared one pending payload, both messages would carry the
        // second string and the assertion at index 0 would fail.
        PausedExecutorService pool = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(pool);
        WearClientManager wear = WearClientManager.getInstance(Host.app());
        wear.requestWatchInfo("/KTCFWMgr", "getinfo");
        wear.responsePhoneInfo("/KTCFWMgr", "{\"operation\":\"getinfo\"}");
        pool.runAll();
        assertEquals("getinfo", Host.watchReceived(0));
        assertEquals("{\"operation\":\"getinfo\"}", Host.watchReceived(1));
    }

    @Test
    public void useagreementOpensTheAgreementPage() throws Exception {
        Host.watchSends("useagreement");
        // Read straight after the send with no looper idling, so the agreement page must be
        // started within the handling of the message. A missing url_type extra would read as the
        // default 0 and fail the check.
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(300, next.getIntExtra("url_type", 0));
    }

    @Test
    public void watchhttpStoresTheModeTheWatchSetAndNotifiesWhenNoScreenIsOnTop() throws Exception {
        // A single process entry at IMPORTANCE_CACHED makes the app look as if it is in the
        // background. That is the case the test name ties to posting a notification.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(Host.PACKAGE, android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        // The watch hands back a server result as a JSON string whose result field is XML. The app
        // reads mode and announce from the tags: mode 2 is stored as "2", and announce 0 reads as
        // false.
        String result = "{\"operation\":\"setupdevice\",\"result\":\"<result><mode>2</mode><announce>0</announce></result>\"}";
        Host.watchSends(new JSONObject().put("operation", "watchhttp").put("result", result).toString());
        AppSettings settings = AppSettings.getInstance();
        assertEquals("2", settings.getCurrentMode());
        assertFalse(settings.isAnnounceMode());
        Notification shown = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Watch모드로 설정되었습니다", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // An empty tag, such as no forwarding number, reads as empty.
        result = "{\"operation\":\"setupdevice\",\"result\":\"<result><mode>1</mode><phone_fwd_no></phone_fwd_no></result>\"}";
        Host.watchSends(new JSONObject().put("operation", "watchhttp").put("result", result).toString());
        assertEquals("1", settings.getCurrentMode());
    }

    @Test
    public void serverOperationsAreRelayedToTheWatch() throws Exception {
        // Fields are taken in the order given: the four identities, then "true 1 1". The
        // checkstatus test at the end uses "true 2 1" instead.
        server = Host.server(Host.MSISDN + " " + Host.IMSI + " " + Host.DEV_MSISDN + " " + Host.DEV_IMSI + " true 1 1");
        Host.watchSends("{\"operation\":\"setupdevice\"," + PAIRING + ",\"mode\":\"2\",\"announce\":\"0\"}");
        JSONObject relayed = reply();
        assertEquals("setupdevice", relayed.getString("operation"));
        assertTrue(relayed.getString("result").contains("<mode>2</mode>"));
        // The first record the server received holds the mode the watch asked for, which shows the
        // message was forwarded rather than answered on the phone.
        assertEquals("2", server.records.get(0).mode);
        // Polled rather than asserted at once, because the mode is stored from the server's answer
        // and may land after the relay to the watch is seen.
        Host.until(() -> "2".equals(AppSettings.getInstance().getCurrentMode()));
    }

    @Test
    public void withoutMobileDataTheWatchIsTold() throws Exception {
        // With the mobile_data setting at 0 the reply reports networkisnotavailable, even though
        // NetworkHelper.dataAvailable is true.
        android.provider.Settings.Secure.putInt(Host.app().getContentResolver(), "mobile_data", 0);
        Host.watchSends("{\"operation\":\"checkstatus\"," + PAIRING + "}");
        assertTrue(reply().getBoolean("networkisnotavailable"));
    }

    @Test
    public void autowmodeReachesAnOpenScreenAndIsStored() throws Exception {
        // GuidePageActivity is opened first so that the autowmode operation has a screen to reach.
        // idleMainLooper then runs the posted work before the stored flag is read.
        Robolectric.buildActivity(GuidePageActivity.class).setup();
        Host.watchSends("{\"operation\":\"autowmode\",\"isautowmode\":true}");
        ShadowLooper.idleMainLooper();
        assertTrue(AppSettings.getInstance(Host.app()).isAutoWMode());
    }

    @Test
    public void appupdatecheckAsksTheStore() throws Exception {
        Host.watchSends("{\"operation\":\"appupdatecheck\"}");
        Intent service = shadowOf(Host.app()).getNextStartedService();
        // The update check is a started service, identified only by its MIME type.
        assertEquals("vnd.olleh.app.store/vnd.update.check", service.getType());
    }

    @Test
    public void listenerDestroyReleasesTheDataNetworkWhenNoScreenListens() throws Exception {
        // NetworkHelperState.requested() is true after requestDataNetwork. Destroying
        // WatchListener with no screen open must release the network, which is checked after the
        // main looper runs what the destroy posted.
        NetworkHelper.requestDataNetwork(Host.app(), new android.os.Handler());
        assertTrue(NetworkHelperState.requested());
        Robolectric.buildService(WatchListener.class).create().destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(NetworkHelperState.requested());
    }

    @Test
    public void intentServiceHandlesTheSameMessages() throws Exception {
        server = Host.server(Host.MSISDN + " " + Host.IMSI + " " + Host.DEV_MSISDN + " " + Host.DEV_IMSI + " true 2 1");
        // The message extra is encrypted with AesCipher, with the package name as the second
        // argument. handleIntent runs the service's handling on the test thread, and the reply is
        // then polled from the watch's sent messages.
        String message = AesCipher.encrypt("{\"operation\":\"checkstatus\"," + PAIRING + "}", Host.PACKAGE);
        Intent intent = new Intent(Host.app(), MessageIntentService.class).putExtra("message", message);
        Robolectric.buildIntentService(MessageIntentService.class, intent).handleIntent();
        JSONObject relayed = reply();
        assertEquals("checkstatus", relayed.getString("operation"));
        // The device number from the server record comes back as phone_fwd_no inside the relayed
        // XML.
        assertTrue(relayed.getString("result").contains("<phone_fwd_no>" + Host.DEV_MSISDN + "</phone_fwd_no>"));

        // A bare operation name, encrypted the same way, takes the same path as useagreement sent
        // over the wearable link.
        Intent agree = new Intent(Host.app(), MessageIntentService.class).putExtra("message", AesCipher.encrypt("useagreement", Host.PACKAGE));
        Robolectric.buildIntentService(MessageIntentService.class, agree).handleIntent();
        assertEquals(300, shadowOf(Host.app()).getNextStartedActivity().getIntExtra("url_type", 0));
    }

    @Test
    public void peerConnectStatusIsStored() throws Exception {
        // An explicit broadcast to PeerConnectStatusReceiver. The broadcast is delivered on the
        // main looper, so it is idled before the store is read.
        Host.app().sendBroadcast(new Intent(Host.app(), PeerConnectStatusReceiver.class).putExtra("isPeerConnected", true));
        ShadowLooper.idleMainLooper();
        assertTrue(PeerStatusManager.getInstance(Host.app()).isPeerConnected());
    }
}
