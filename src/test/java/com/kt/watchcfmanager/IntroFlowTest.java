package com.kt.watchcfmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.wearable.Wearable;
import com.kt.watchcfmanager.settings.AppSettings;

import deviceapi.DeviceApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher takes a user through the checks to the next screen. */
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

    private static Intent nextScreen(final IntroActivity activity) throws Exception {
        final Intent[] next = new Intent[1];
        Host.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void newUserPairsTheWatchAndReachesTheAgreementPage() throws Exception {
        server = Host.server(Host.MSISDN + " " + Host.IMSI + " " + Host.DEV_MSISDN + " " + Host.DEV_IMSI + " true 0 1");
        Host.phone("+821012345678", "KT");
        Host.watchConnected();
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();

        Host.until(() -> { Host.dataNetworkAvailable(); return !Wearable.sentMessages.isEmpty(); });
        assertEquals("getinfo", Host.watchReceived(0));
        Host.watchSends("{\"operation\":\"getinfo\",\"dev_msisdn\":\"" + Host.DEV_MSISDN + "\",\"dev_imsi\":\""
                + Host.DEV_IMSI + "\",\"bluetoothaddr\":\"AA:BB:CC:DD:EE:FF\"}");

        Intent next = nextScreen(activity);
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(300, next.getIntExtra("url_type", 0));
        AppSettings settings = AppSettings.getInstance();
        assertEquals(Host.MSISDN, settings.getMsisdn());
        assertEquals(Host.IMSI, settings.getImsi());
        assertEquals(Host.DEV_MSISDN, settings.getDevMsisdn());
        assertEquals(Host.DEV_IMSI, settings.getDevImsi());
        assertTrue(activity.isFinishing());
    }
}
