/*
 * Tests the watch app's screens under Robolectric. Each test builds an activity, clicks its views,
 * and reads the toasts, result codes and started activities it produces, plus the
 * PeerStatusManager store. PIN screens never run the keypad itself: enter() clicks a box, checks
 * that NumberKeyPadActivity was asked for a result, and feeds back data in the shape the keypad
 * test proves the keypad returns. Stored PINs are compared in their ServerRequest.encrypt form.
 * Timed and message-sending paths are driven with ShadowLooper and Host.until.
 */
package com.kt.watchcfmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.widget.TextView;

import com.google.android.gms.wearable.Wearable;
import com.kt.watchcfmanager.network.ServerRequest;
import com.kt.watchcfmanager.storage.PeerStatusManager;
import com.kt.watchcfmanager.wear.WearClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The watch-side screens. */
@RunWith(RobolectricTestRunner.class)
public class WatchScreensTest {
    private PeerStatusManager store;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // A singleton, so every test reads and writes the same store that the screens use. setUp
        // resets Host before taking it.
        store = PeerStatusManager.getInstance(Host.app());
    }

    /**
     * Pops the next started activity and strips the leading dot from its short class name, so
     * ".MainActivity" gives "MainActivity". It gives null once nothing more was started, which
     * ends the drain loop in the PIN input test.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName().substring(1);
    }

    /** Taps a PIN box and hands back what the keypad returns for these digits. */
    private static void enter(Activity screen, int box, String digits) {
        screen.findViewById(box).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NumberKeyPadActivity.class.getName(), request.intent.getComponent().getClassName());
        // Pads the digits with asterisks and cuts the value to four characters, so "12" becomes
        // "12**" with count 2. The count carries the true length, which lets a screen reject a
        // short entry even though the value always has four characters.
        Intent data = new Intent().putExtra("num_input_value", (digits + "****").substring(0, 4)).putExtra("num_input_count", digits.length());
        // Delivers the result to the screen's onActivityResult as if the keypad had finished with
        // OK.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void keypadReturnsTheFourSlotValueAndCount() {
        ActivityController<NumberKeyPadActivity> controller = Robolectric.buildActivity(NumberKeyPadActivity.class).setup();
        NumberKeyPadActivity keypad = controller.get();
        // The keys pressed are 1, 2, 3, 4, 5, delete, 9. After 1–4 fill the four slots and the 5
        // and the delete, the slots hold 1, 2 and 3. The 9 then completes "1239" with a count of
        // 4.
        for (int key : new int[] {R.id.num_01, R.id.num_02, R.id.num_03, R.id.num_04, R.id.num_05, R.id.num_delet, R.id.num_09}) {
            keypad.findViewById(key).performClick();
        }
        // Each filled slot shows as one star, so four slots give four stars.
        assertEquals("* * * *", ((TextView) keypad.findViewById(R.id.pinInputText)).getText().toString());
        keypad.findViewById(R.id.num_end).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
        assertEquals("1239", shadowOf(keypad).getResultIntent().getStringExtra("num_input_value"));
        assertEquals(4, shadowOf(keypad).getResultIntent().getIntExtra("num_input_count", 0));

        // Closing after one digit gives RESULT_CANCELED and no result intent, so a partial entry
        // never reaches the caller.
        NumberKeyPadActivity closed = Robolectric.buildActivity(NumberKeyPadActivity.class).setup().get();
        closed.findViewById(R.id.num_07).performClick();
        closed.findViewById(R.id.close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        assertNull(shadowOf(closed).getResultIntent());
    }

    @Test
    public void pinInitializeChecksItsEntriesAndStoresThePinEncrypted() {
        PinInitializeActivity screen = Robolectric.buildActivity(PinInitializeActivity.class).setup().get();
        // Confirming with both boxes empty gives the toast asking for a password.
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("비밀번호를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        // Box 1 has 2 digits and box 2 has 4, which gives the four-digit toast. Length is
        // therefore checked before the two boxes are compared.
        enter(screen, R.id.inputbox1, "12");
        enter(screen, R.id.inputbox2, "1234");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("비밀번호는 4자리 입니다.", ShadowToast.getTextOfLatestToast());
        // Box 1 holds 4321 and box 2 still holds 1234, which gives the mismatch toast. Nothing is
        // stored on any failure.
        enter(screen, R.id.inputbox1, "4321");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("비밀번호가\n일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(store.isPinSet());

        enter(screen, R.id.inputbox1, "1234");
        screen.findViewById(R.id.confirm).performClick();
        assertTrue(store.isPinSet());
        // The store holds ServerRequest.encrypt of the PIN, not the digits. Any check against it
        // has to encrypt the entry first.
        assertEquals(ServerRequest.encrypt("1234"), store.getPin());
        assertFalse("1234".equals(store.getPin()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void pinChangeChecksTheCurrentPinAndTheNewPair() {
        // Preset in the same encrypted form that PinInitializeActivity stores.
        store.setPin(ServerRequest.encrypt("1234"));
        store.setPinSet(true);
        PinChangeActivity screen = Robolectric.buildActivity(PinChangeActivity.class).setup().get();
        // The checks run in this order: the current PIN, then whether the two new entries match,
        // then whether the new PIN equals the current one. The first failure found decides the
        // toast.
        enter(screen, R.id.inputbox1, "9999");
        enter(screen, R.id.inputbox2, "5678");
        enter(screen, R.id.inputbox3, "5678");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("현재 비밀번호가\n일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        // Only boxes 1 and 3 are re-entered here. Box 2 keeps 5678, so the pair is 5678/5679 and
        // the second check fails.
        enter(screen, R.id.inputbox1, "1234");
        enter(screen, R.id.inputbox3, "5679");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("새 비밀번호가\n일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        // The new pair 1234/1234 equals the stored PIN, which gives the same-as-before toast.
        enter(screen, R.id.inputbox2, "1234");
        enter(screen, R.id.inputbox3, "1234");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("기존 비밀번호와\n동일합니다.", ShadowToast.getTextOfLatestToast());

        enter(screen, R.id.inputbox2, "5678");
        enter(screen, R.id.inputbox3, "5678");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals(ServerRequest.encrypt("5678"), store.getPin());
        // Success both stores the new encrypted PIN and finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pinInputOpensTheMainScreenOrReturnsOk() {
        store.setPin(ServerRequest.encrypt("1234"));
        PinInputActivity screen = Robolectric.buildActivity(PinInputActivity.class).setup().get();
        enter(screen, R.id.inputbox1, "1234");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("MainActivity", next(screen));

        // With the onCheckedChanged extra, a correct PIN returns OK and finishes instead of
        // opening MainActivity. The loop drains every started activity to prove MainActivity is
        // not among them.
        Intent fromSettings = new Intent(Host.app(), PinInputActivity.class).putExtra("onCheckedChanged", true);
        screen = Robolectric.buildActivity(PinInputActivity.class, fromSettings).setup().get();
        enter(screen, R.id.inputbox1, "1234");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        for (String started; (started = next(screen)) != null; ) {
            assertFalse("MainActivity".equals(started));
        }
    }

    @Test
    public void fifthMissLocksTheApp() {
        store.setPin(ServerRequest.encrypt("1234"));
        PinInputActivity screen = Robolectric.buildActivity(PinInputActivity.class).setup().get();
        // The wrong PIN stays in box 1, so every confirm counts as another miss without entering
        // it again.
        enter(screen, R.id.inputbox1, "1111");
        for (int miss = 1; miss <= 4; miss++) {
            screen.findViewById(R.id.confirm).performClick();
            // For misses 1 to 4 the label shows the count followed by the failed-entry text.
            assertEquals(miss + "회 입력 실패", ((TextView) screen.findViewById(R.id.fail1_text)).getText().toString());
        }
        assertFalse(store.isLockMode());
        // The fifth miss sets lock mode and opens LockModeActivity.
        screen.findViewById(R.id.confirm).performClick();
        assertTrue(store.isLockMode());
        assertEquals("LockModeActivity", next(screen));
    }

    /** A device names each of its networks; the host's stand-in networks get their names here. */
    private static void nameNetworks(ConnectivityManager cm) throws Exception {
        // getTypeName reads NetworkInfo's private mTypeName, and there is no public setter, so
        // reflection names each listed network.
        java.lang.reflect.Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
        typeName.setAccessible(true);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            typeName.set(info, info.getType() == ConnectivityManager.TYPE_PROXY ? "PROXY" : "MOBILE");
        }
    }

    @Test
    public void lockModeResetGoesByTheProxyNetwork() throws Exception {
        LockModeActivity lock = Robolectric.buildActivity(LockModeActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) lock.getSystemService(Context.CONNECTIVITY_SERVICE);
        nameNetworks(cm);
        // With no proxy network connected, reset opens LockResetGuideActivity.
        lock.findViewById(R.id.reset).performClick();
        assertEquals("LockResetGuideActivity", next(lock));

        lock = Robolectric.buildActivity(LockModeActivity.class).setup().get();
        cm = (ConnectivityManager) lock.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_PROXY network is added before naming, so it is named "PROXY" too. Reset
        // then opens LockAppResetActivity and finishes the lock screen.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_PROXY, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_PROXY, 0, true, NetworkInfo.State.CONNECTED));
        nameNetworks(cm);
        lock.findViewById(R.id.reset).performClick();
        assertEquals("LockAppResetActivity", next(lock));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockAppResetClearsTheLockAfterFiveSeconds() {
        store.setLockMode(true);
        store.setPinSet(true);
        store.setPin(ServerRequest.encrypt("1234"));
        LockAppResetActivity reset = Robolectric.buildActivity(LockAppResetActivity.class).setup().get();
        // After 4 seconds the lock still holds. The extra second reaches the 5-second mark, where
        // lock mode, the PIN-set flag and the PIN (now null) are all cleared and the screen
        // finishes.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(store.isLockMode());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(store.isLockMode());
        assertFalse(store.isPinSet());
        assertNull(store.getPin());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void guidesClose() {
        // Each guide finishes when its close button is clicked. The lock-reset guide uses its
        // confirm button for this.
        Activity[] guides = {Robolectric.buildActivity(ParingGuideActivity.class).setup().get(),
                Robolectric.buildActivity(AppUpdateGuideActivity.class).setup().get()};
        for (Activity guide : guides) {
            guide.findViewById(R.id.close).performClick();
            assertTrue(guide.isFinishing());
        }
        Activity reset = Robolectric.buildActivity(LockResetGuideActivity.class).setup().get();
        reset.findViewById(R.id.reset_guide_confirm).performClick();
        assertTrue(reset.isFinishing());
    }

    private static PopupActivity popup(int mode) {
        // popup_mode picks which texts and buttons the popup shows.
        Intent intent = new Intent(Host.app(), PopupActivity.class).putExtra("popup_mode", mode);
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void popupModesShowTheirTextAndReturnTheirResult() throws Exception {
        // Mode 1 shows string resources and returns OK on confirm. Mode 3 asks the cancel question
        // and returns CANCELED on cancel.
        PopupActivity popup = popup(1);
        assertEquals(popup.getString(R.string.after_subscribe), text(popup, R.id.popup_text1));
        assertEquals(popup.getString(R.string.inquire_100), text(popup, R.id.popup_text3));
        popup.findViewById(R.id.popup_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

        popup = popup(3);
        assertEquals("착신모드를 해제 하시겠습니까?", text(popup, R.id.popup_text1));
        popup.findViewById(R.id.popup_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());

        // Mode 12's confirm sends "useagreement" to the watch, so a watch is connected first. The
        // send is polled because it is not complete when the click returns.
        Host.watchConnected();
        popup = popup(12);
        assertEquals("폰에서 약관동의 체크 후", text(popup, R.id.popup_text1));
        popup.findViewById(R.id.popup_confirm).performClick();
        Host.until(() -> !Wearable.sentMessages.isEmpty());
        assertEquals("useagreement", Host.watchReceived(0));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void watchMainShowsTheGridWithDotsAndRunsTheWearClient() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GridViewPager pager = controller.get().findViewById(R.id.pager);
        // The pager holds one page child both before and after moving to row 0, column 2. Its dot
        // count is the three columns of row 0.
        assertEquals(1, pager.getChildCount());
        assertEquals(3, ((DotsPageIndicator) controller.get().findViewById(R.id.page_indicator)).getDotCount());
        pager.setCurrentItem(0, 2);
        assertEquals(1, pager.getChildCount());
        assertTrue(WearClientManager.getInstance(Host.app()).getGoogleApiClient().isConnected());
        // The client is captured before destroy so that the disconnect is checked on the same
        // object the screen connected.
        com.google.android.gms.common.api.GoogleApiClient client = WearClientManager.getInstance(Host.app()).getGoogleApiClient();
        controller.destroy();
        assertFalse(client.isConnected());
    }
}
