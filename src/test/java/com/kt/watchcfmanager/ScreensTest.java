/*
 * Opens single screens directly with Robolectric, without the intro, and drives them as a user or
 * the page script would. WebviewActivity takes a url_type extra that chooses its page. The
 * agreement tests call the JsBridge registered on its WebView, then check AppSettings and the next
 * started screen. The other tests click rows and buttons, then read the started intents,
 * ProcessManager's activity list and the network callback state.
 */
package com.kt.watchcfmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.kt.watchcfmanager.core.ProcessManager;
import com.kt.watchcfmanager.settings.AppSettings;
import com.kt.watchcfmanager.web.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The agreement page, guide, help, agreement list and pairing-failed screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        settings = AppSettings.getInstance(Host.app());
    }

    private static WebviewActivity web(int urlType) {
        // title and url_type are the extras the screen reads. 300 opens the local policy page.
        Intent intent = new Intent(Host.app(), WebviewActivity.class).putExtra("title", "t").putExtra("url_type", urlType);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    /** The page's script calls window.WatchCFMgr as the policy page's buttons do. */
    private static JsBridge bridge(WebviewActivity activity) {
        WebView webView = activity.findViewById(R.id.more_webview);
        // Checking the loaded URL first ensures the bridge belongs to the policy page.
        assertEquals("file:///android_asset/www/policy_main.html", shadowOf(webView).getLastLoadedUrl());
        // The shadow returns the object the activity registered as WatchCFMgr, so its methods can
        // be called here just as the page's JavaScript calls them.
        return (JsBridge) shadowOf(webView).getJavascriptInterface("WatchCFMgr");
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns the class name without its leading dot, or null when nothing was started.
        return intent == null ? null : intent.getComponent().getShortClassName().substring(1);
    }

    @Test
    public void agreeingStoresItAndOpensTheNextScreen() throws Exception {
        WebviewActivity page = web(300);
        bridge(page).useAgreement(true);
        // The bridge's effects show only after the main looper has run.
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isUseAgreement());
        assertEquals("IntroActivity", next(page));

        // Agreement is cleared before each case because, as the last case shows, a page opened
        // with agreement already stored only finishes. A stored watch number leads to the guide.
        settings.setUseAgreement(false);
        settings.setDevMsisdn(Host.DEV_MSISDN);
        page = web(300);
        bridge(page).useAgreement(true);
        ShadowLooper.idleMainLooper();
        assertEquals("GuidePageActivity", next(page));

        settings.setUseAgreement(false);
        settings.setShowNotGuidePageAgain(true);
        page = web(300);
        bridge(page).useAgreement(true);
        ShadowLooper.idleMainLooper();
        assertEquals("CFWManagerMainActivity", next(page));

        // Agreement is still stored from the previous case, so no screen starts and the page only
        // finishes.
        page = web(300);
        bridge(page).useAgreement(true);
        ShadowLooper.idleMainLooper();
        assertNull(next(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusingClearsTheAgreementAndClosesEveryScreen() throws Exception {
        settings.setUseAgreement(true);
        // The agreement list is open behind the page, and refusing finishes both.
        Activity list = Robolectric.buildActivity(UseAgreementActivity.class).setup().get();
        WebviewActivity page = web(300);
        bridge(page).useAgreement(false);
        ShadowLooper.idleMainLooper();
        assertFalse(settings.isUseAgreement());
        assertTrue(page.isFinishing());
        assertTrue(list.isFinishing());
    }

    @Test
    public void alertShowsItsPopupAndCancelCloses() throws Exception {
        WebviewActivity page = web(300);
        // The alert shows its popup but leaves the page open. Cancel then finishes the page
        // without storing agreement.
        bridge(page).useAgreementAlert();
        assertEquals("동의 후 서비스 이용이 가능합니다.", IntroFlowTest.popup());
        assertFalse(page.isFinishing());
        bridge(page).useAgreementCancel();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertFalse(settings.isUseAgreement());
    }

    @Test
    public void inquiryPageCarriesTheAppAndDeviceParameters() {
        Host.phone("+821012345678", "KT");
        WebviewActivity page = web(200);
        String url = shadowOf((WebView) page.findViewById(R.id.more_webview)).getLastLoadedUrl();
        // The URL must carry the app id, version 1.0, an OS version, a 36-character DEVICE_ID of
        // hex digits and dashes, and TITLE_BAR=NO, in that order.
        assertTrue(url, url.matches("https://voc\\.example/mobile/voc_insert\\.php\\?APPID=APP_ID_PLACEHOLDER&APP_VER=1\\.0&OS_VER=.+"
                + "&DEVICE_ID=[0-9a-f-]{36}&TITLE_BAR=NO"));
    }

    @Test
    public void pageErrorShowsTheCommunicationDialogWhoseConfirmCloses() throws Exception {
        WebviewActivity page = web(1000);
        WebView webView = page.findViewById(R.id.more_webview);
        assertEquals("file:///android_asset/www/useInfo.html", shadowOf(webView).getLastLoadedUrl());
        // The WebViewClient's error callback is called directly with ERROR_CONNECT, and the
        // resulting popup's confirm finishes the page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, android.webkit.WebViewClient.ERROR_CONNECT, "down", "x");
        assertEquals("네트워크 상태가 원활하지 않습니다.\n잠시 후 다시 시도해 주세요.", IntroFlowTest.popup());
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_confirm_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void guideCloseStoresDontShowAgainAndImageTapDoesNot() throws Exception {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Idling lets the pager attach its pages, so guide_img and guide_close can be found.
        ShadowLooper.idleMainLooper();
        View image = pager.findViewById(R.id.guide_img);
        // Tapping the image opens the main screen but leaves the flag false. Only guide_close,
        // below, stores it and also finishes the guide.
        image.performClick();
        assertEquals("CFWManagerMainActivity", next(guide));
        assertFalse(settings.isShowNotGuidePageAgain());

        guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((ViewPager) guide.findViewById(R.id.pager)).findViewById(R.id.guide_close).performClick();
        assertEquals("CFWManagerMainActivity", next(guide));
        assertTrue(settings.isShowNotGuidePageAgain());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void helpAndAgreementListRowsOpenTheirPages() throws Exception {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        int[] rows = {R.id.device_paring_guide, R.id.auto_manual_guide, R.id.device_reset, R.id.license};
        // url_type values for the help rows in row order; the agreement list's rows use 400 to
        // 600.
        int[] types = {700, 800, 900, 1100};
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            assertEquals(types[i], shadowOf(help).getNextStartedActivity().getIntExtra("url_type", 0));
        }
        help.findViewById(R.id.actionbar_back_btn).performClick();
        assertTrue(help.isFinishing());

        Activity list = Robolectric.buildActivity(UseAgreementActivity.class).setup().get();
        rows = new int[] {R.id.service_terms_of_use, R.id.privacy_collection, R.id.privacy_treatment};
        types = new int[] {400, 500, 600};
        for (int i = 0; i < rows.length; i++) {
            list.findViewById(rows[i]).performClick();
            assertEquals(types[i], shadowOf(list).getNextStartedActivity().getIntExtra("url_type", 0));
        }
    }

    @Test
    public void closedPagesLeaveTheActivityList() {
        Intent intent = new Intent(Host.app(), WebviewActivity.class).putExtra("title", "t").putExtra("url_type", 1000);
        org.robolectric.android.controller.ActivityController<WebviewActivity> page = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        org.robolectric.android.controller.ActivityController<UseAgreementActivity> list = Robolectric.buildActivity(UseAgreementActivity.class).setup();
        ProcessManager screens = ProcessManager.getInstance();
        // ProcessManager lists both screens while they are alive, and destroy removes each one.
        assertTrue(screens.containsActivity(page.get()) && screens.containsActivity(list.get()));
        page.destroy();
        list.destroy();
        assertFalse(screens.containsActivity(page.get()));
        assertFalse(screens.containsActivity(list.get()));
    }

    @Test
    public void pairingFailedButtonClosesAndReleasesTheDataNetwork() throws Exception {
        Host.phone("+821012345678", "KT");
        // The data network is requested directly, so a callback is registered before the
        // pairing-failed screen opens.
        com.kt.watchcfmanager.core.NetworkHelper.requestDataNetwork(Host.app(), new android.os.Handler());
        assertTrue(NetworkHelperState.requested());
        org.robolectric.android.controller.ActivityController<PairingFailedActivity> controller =
                Robolectric.buildActivity(PairingFailedActivity.class).setup();
        controller.get().findViewById(R.id.pairing_fail_app_finish_btn).performClick();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // No callback remains registered once the screen has been destroyed.
        assertFalse(NetworkHelperState.requested());
    }
}
