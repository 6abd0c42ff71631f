/*
 * Static helpers every test uses to set up the device around the app. reset clears app singletons.
 * phone and dataNetworkAvailable shape telephony and connectivity through Robolectric shadows.
 * server starts a device-API server from text records. watchConnected, watchSends and
 * watchReceived act as the paired watch on the data layer, and messages in both directions are
 * encrypted with AesCipher keyed by the package name. until is the shared wait loop that lets
 * main-looper tasks and background threads make progress together.
 */
package com.kt.watchcfmanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.kt.watchcfmanager.core.AesCipher;
import com.kt.watchcfmanager.listenerservice.WatchListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import deviceapi.DeviceApiServer;

/**
 * Plays the host's part for the tests: the phone's telephony state, the data network, the watch
 * on the data layer, and the device-API server stand-in.
 */
final class Host {
    static final String PACKAGE = "com.kt.watchcfmanager";
    static final String MSISDN = "01012345678";
    static final String IMSI = "450081234567890";
    static final String DEV_MSISDN = "01098765432";
    static final String DEV_IMSI = "450089876543210";

    private Host() {
    }

    /** Process-wide singletons keep the last test's context: each test starts without them. */
    static void reset() throws Exception {
        // Each class is loaded by name under the app package. A new app singleton must be added to
        // this list, or its state survives from one test to the next.
        for (String name : new String[] {"settings.AppSettings", "network.WearableApiClient", "wear.WearClientManager",
                "core.SamFactory", "core.HandlerRegistry", "core.ProcessManager", "core.NetworkHelper", "storage.PeerStatusManager"}) {
            for (Field f : Class.forName(PACKAGE + "." + name).getDeclaredFields()) {
                // Finals are skipped because setting a static final field through reflection
                // throws.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // Boolean fields go back to false, because a primitive cannot take null. A
                    // static field of any other primitive type would make set throw.
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // The data layer's node list and its log of sent messages are static too, so they are
        // emptied here.
        Wearable.connectedNodes.clear();
        Wearable.sentMessages.clear();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A KT subscriber's phone with its SIM ready and the phone permission granted. */
    static void phone(String line1, String operator) {
        // Granting READ_PHONE_STATE first lets the app read the line number without asking the
        // user.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number(line1);
        // The subscriber id is always the fixed IMSI, so only the line number and the operator
        // name vary from test to test.
        shadowOf(tm).setSubscriberId(IMSI);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkOperatorName(operator);
    }

    /** Answers every pending data-network request. */
    static void dataNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback is told that network 1 is up. With no callbacks registered
        // this does nothing, which is why callers repeat it inside until.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    static DeviceApiServer server(String... records) throws Exception {
        Path file = Files.createTempFile("records", ".txt");
        // Records are written one per line to a temporary file that the server reads.
        Files.write(file, String.join("\n", records).getBytes(StandardCharsets.UTF_8));
        // The keystore path comes from the deviceapi.keystore system property, which the test run
        // must set.
        DeviceApiServer server = new DeviceApiServer(file, Paths.get(System.getProperty("deviceapi.keystore")), "changeit".toCharArray());
        server.start();
        return server;
    }

    static void watchConnected() {
        Wearable.connectedNodes.add(new Node() {
            @Override
            public String getId() {
                return "watch-1";
            }

            @Override
            public String getDisplayName() {
                return "Watch";
            }
        });
    }

    /** The watch sends a message: the data layer hands it to WatchListener, encrypted. */
    static void watchSends(final String plain) throws Exception {
        // The JSON is encrypted with the package name as the key, and the UTF-8 bytes of the
        // result form the message data.
        final byte[] data = AesCipher.encrypt(plain, PACKAGE).getBytes(StandardCharsets.UTF_8);
        // A fresh WatchListener is set up on each call, and its onMessageReceived is called
        // directly with a message from node watch-1 on path /KTCFWMgr.
        Robolectric.setupService(WatchListener.class).onMessageReceived(new MessageEvent() {
            @Override
            public String getPath() {
                return "/KTCFWMgr";
            }

            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public String getSourceNodeId() {
                return "watch-1";
            }
        });
        // Running the main looper lets work that the listener posted finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Decrypted messages the watch received. */
    static String watchReceived(int index) throws Exception {
        // Index 0 is the first message the app sent to the watch. An index past the end of the
        // list throws.
        return AesCipher.decrypt(new String(Wearable.sentMessages.get(index).data, StandardCharsets.UTF_8), PACKAGE);
    }

    /** Runs the main looper until the condition holds, while background work goes on (15 s at most). */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before each idle, so a condition that already holds returns at
        // once without running the looper.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to post their results between idles.
            Thread.sleep(20);
        }
    }
}
