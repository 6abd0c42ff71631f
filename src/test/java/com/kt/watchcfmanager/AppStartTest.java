/*
 * Drives IntroActivity through Robolectric's full lifecycle for a phone whose line and IMSI match
 * the server's record. It then moves the intro forward by answering its network request and
 * sending the watch's reply. The assertions check that the intro asks the watch for getinfo,
 * stores both lines' numbers and the watch's Bluetooth address, and finishes into the agreement
 * page. Each screen it reaches is rendered to a 480 by 800 PNG.
 */
package com.kt.watchcfmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.wearable.Wearable;
import com.kt.watchcfmanager.settings.AppSettings;

import deviceapi.DeviceApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does and takes a new user through the intro: the launcher activity
 * is created and resumed against the server stand-in, the host plays only its own part (phone
 * state, data network, one watch answering "getinfo"), and each screen reached is printed and
 * saved to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private DeviceApiServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the app's static singletons so that settings from an earlier test cannot leak
        // into this one.
        Host.reset();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void newUserPairsTheWatchAndReachesTheAgreementPage() throws Exception {
        // One record holds the phone's and watch's lines and IMSIs, followed by three fields the
        // server uses when it replies.
        server = Host.server(Host.MSISDN + " " + Host.IMSI + " " + Host.DEV_MSISDN + " " + Host.DEV_IMSI + " true 0 1");
        Host.phone("+821012345678", "KT");
        Host.watchConnected();
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The loading view is visible right after setup, which shows the intro is still waiting
        // before it contacts the watch.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_loading_view).getVisibility());
        shown(activity);

        // The data network is answered on every poll because the app may register its request only
        // later. The loop ends when the first message to the watch has been sent.
        Host.until(() -> { Host.dataNetworkAvailable(); return !Wearable.sentMessages.isEmpty(); });
        assertEquals("getinfo", Host.watchReceived(0));
        Host.watchSends("{\"operation\":\"getinfo\",\"dev_msisdn\":\"" + Host.DEV_MSISDN + "\",\"dev_imsi\":\""
                + Host.DEV_IMSI + "\",\"bluetoothaddr\":\"AA:BB:CC:DD:EE:FF\"}");

        // nextScreen waits for the activity's next started intent. url_type 300 is the agreement
        // page that ScreensTest drives through its bridge.
        Intent next = IntroFlowTest.nextScreen(activity);
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(300, next.getIntExtra("url_type", 0));
        assertTrue(activity.isFinishing());
        AppSettings settings = AppSettings.getInstance();
        assertEquals(Host.MSISDN, settings.getMsisdn());
        assertEquals(Host.IMSI, settings.getImsi());
        assertEquals(Host.DEV_MSISDN, settings.getDevMsisdn());
        assertEquals(Host.DEV_IMSI, settings.getDevImsi());
        // The Bluetooth address is not in AppSettings. It is read straight from the cfwPref
        // preferences file.
        assertEquals("AA:BB:CC:DD:EE:FF", Host.app().getSharedPreferences("cfwPref", 0).getString("dev_bt_address", null));
        shown(Robolectric.buildActivity(WebviewActivity.class, next).setup().get());
    }

    /** Prints the screen shown and saves it as a PNG. */
    private static void shown(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact measure specs and a layout pass give the decor view a fixed 480 by 800 size to
        // draw into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file of zero length would mean compress wrote nothing.
        assertTrue(png.length() > 0);
        System.out.println("Screen shown: " + activity.getClass().getSimpleName() + " (" + png + ")");
    }
}
