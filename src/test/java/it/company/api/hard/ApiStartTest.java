/*
 * Drives ExampleActivity under Robolectric against a LocalServer that serves a config reply and a
 * site reply, and checks what the library does on start: the request it sends, the link its web
 * view loads, how pages and cookies store sign-in state, the sheets shown without network, the
 * fall back to the local game, and how lifecycle and back key events reach it. Before each test
 * the network is on and a fresh server runs; tests that change ProjectParams settings such as
 * hashConfig or hashPass get them set again by serve() before the next test.
 */
package it.company.api.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.rxjava3.disposables.Disposable;

import it.company.api.hard.example.ExampleActivity;
import it.company.api.hard.example.ExampleHost;
import it.company.api.hard.server.LocalServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start as the example host app makes it, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ApiStartTest {

    private LocalServer server;

    @Before
    public void serve() throws Exception {
        ExampleHost.network(true);
        server = ExampleHost.serve(ExampleHost.config(), ExampleHost.site());
        // ProjectParams fields are static and outlive a test, so they are cleared here; otherwise
        // a response left by an earlier test could satisfy the check against site().
        ProjectParams.application = null;
        ProjectParams.responseData = null;
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** A server that takes the request and never answers, so the start stays under way. */
    private static String silentUrl(ServerSocket silent) {
        return "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort() + "/config";
    }

    @Test
    public void startWithNetworkShowsTheLinkBuiltFromTheServedConfig() throws Exception {
        ExampleActivity activity = ExampleHost.launch().get();
        WebView webView = ExampleHost.awaitWebView(activity);

        JSONObject sent = server.received;
        // The guid sent must be the advertising id the platform reports for this activity.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), sent.getString("guid"));
        // campaign=spring and media_source=ads come from the launch intent's query in LAUNCH_DATA,
        // so the request carries campaign and ref as spring and mr as ads.
        assertEquals("spring", sent.getJSONObject("appsflyer").getString("campaign"));
        assertEquals("spring", sent.getString("ref"));
        assertEquals("ads", sent.getString("mr"));
        assertEquals(ProjectParams.AFID, sent.getString("appsflyerID"));
        assertEquals(ExampleHost.site().toString(), ProjectParams.responseData.toString());
        assertEquals(ExampleHost.site().getString("landing") + "_" + InitalizerInstance.Companion.getGetInstance().getUserInfo()
                + "_tid=" + ProjectParams.AFID + "_cid=" + sent.getString("guid"), shadowOf(webView).getLastLoadedUrl());
        // enableFullScreen(true) in the host is expected to hide the action bar and drop the
        // status bars from the requested visible insets.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(0, activity.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.statusBars());
    }

    @Test
    public void finishedPagesAndSessionCookiesSignIn() throws Exception {
        WebView webView = ExampleHost.awaitWebView(ExampleHost.launch().get());
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://landing.test/lobby");
        shadowOf(Looper.getMainLooper()).idle();
        // A finished page is expected to be stored as LAST_URL, the page whose cookies the delayed
        // check reads.
        assertEquals("https://landing.test/lobby", SharedPreferencesHelper.getStringValue("LAST_URL"));
        CookieManager.getInstance().setCookie("https://landing.test/lobby", "_identity=u1");
        // Idling exactly the cookie delay runs the check, which finds the _identity cookie on
        // LAST_URL and sets AUTOLOGIN to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ValidationCookies.Companion.getCookieDelay()));
        assertEquals(1, SharedPreferencesHelper.getIntValue("AUTOLOGIN"));

        // AUTOLOGIN is reset so the next assertion proves the autologin link itself signs in, not
        // the cookie step above.
        SharedPreferencesHelper.setIntValue("AUTOLOGIN", 0);
        webView.loadUrl("https://landing.test/account?autologin=1&token=t1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t1", SharedPreferencesHelper.getStringValue("TOKEN"));
        assertEquals(1, SharedPreferencesHelper.getIntValue("AUTOLOGIN"));
    }

    @Test
    public void withoutNetworkTheSheetRefreshesOnceTheNetworkIsBack() throws Exception {
        ExampleHost.network(false);
        ActivityController<ExampleActivity> controller = ExampleHost.launch();
        // Without network the host gets no ApiInit back and a No Internet sheet is shown instead.
        assertNull(controller.get().apiInit);
        assertNotNull(ExampleHost.sheetText("No Internet"));

        ExampleHost.network(true);
        // With the network back, REFRESH is expected to start the library on the same activity
        // rather than finish it.
        ExampleHost.sheetText("REFRESH").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExampleActivity activity = controller.get();
        WebView webView = ExampleHost.awaitWebView(activity);
        // the host's own forwarding reaches the library the refresh started
        shadowOf(webView).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void withoutNetworkCancelOrRefreshFinishesTheActivity() {
        ExampleHost.network(false);
        // Each pass launches a new activity while the network stays off, so even REFRESH finishes
        // the activity here.
        for (String button : new String[]{"Cancel", "REFRESH"}) {
            ExampleActivity activity = ExampleHost.launch().get();
            ExampleHost.sheetText(button).performClick();
            assertTrue(button, activity.isFinishing());
        }
    }

    @Test
    public void serverDownStartsTheLocalGameWhenNotSignedIn() throws Exception {
        // Stopping the server before launch makes the config request fail, and fresh test
        // preferences hold no sign-in.
        server.stop();
        ExampleActivity activity = ExampleHost.launch().get();
        // await returns false after its time runs out instead of failing, so a start that never
        // ends shows up as the assertion below failing.
        ExampleHost.await(activity::isFinishing);

        assertEquals(ExampleActivity.GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void undecryptableReplyOffersTheLocalGameWhenSignedIn() throws Exception {
        // A password that differs from the server's HASH_PASS leaves the config reply
        // undecryptable.
        ProjectParams.hashPass = "another-hash-pass-0123456789abcd";
        // init binds the preferences to the application so AUTOLOGIN can be stored before any
        // activity is launched.
        SharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        SharedPreferencesHelper.setIntValue("AUTOLOGIN", 1);
        // The newest dialog before launch is remembered so the wait ends only when a new one
        // appears.
        Dialog before = ShadowDialog.getLatestDialog();
        ExampleActivity activity = ExampleHost.launch().get();
        ExampleHost.await(() -> ShadowDialog.getLatestDialog() != before);

        // received stays null: the start stopped at the undecryptable config reply before the
        // server got a request body.
        assertNull(server.received);
        assertFalse(activity.isFinishing());
        // Signed in, the user is offered Play Game in a sheet and the activity stays open, unlike
        // the not-signed-in case that starts the game at once.
        assertNotNull(ExampleHost.sheetText("Play Game"));
    }

    @Test
    public void pauseAndDestroyDisposeAndResumeSubscribesAgainUntilTheWebViewExists() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String configUrl = ProjectParams.hashConfig;
            // The silent socket keeps the start waiting, so ApiView.disposable holds the running
            // work when the activity is paused.
            ProjectParams.hashConfig = silentUrl(silent);
            ActivityController<ExampleActivity> controller = ExampleHost.launch();
            Disposable first = ApiView.disposable;
            controller.pause();
            assertTrue(first.isDisposed());
            assertNull(ApiView.disposable);

            // Restoring the served config lets the resume start again and reach the web view.
            ProjectParams.hashConfig = configUrl;
            controller.resume();
            assertNotNull(ExampleHost.awaitWebView(controller.get()));
            controller.pause().resume();
            // Once the web view exists, a further pause and resume leaves disposable null, so no
            // new start is subscribed.
            assertNull(ApiView.disposable);

            ProjectParams.hashConfig = silentUrl(silent);
            controller = ExampleHost.launch();
            first = ApiView.disposable;
            controller.destroy();
            assertTrue(first.isDisposed());
            assertNull(ApiView.disposable);
        }
    }

    @Test
    public void backKeyGoesBackInTheWebViewOrFinishesWithoutOne() throws Exception {
        ExampleActivity activity = ExampleHost.launch().get();
        WebView webView = ExampleHost.awaitWebView(activity);
        shadowOf(webView).setCanGoBack(true);
        // With a page to go back to, the key is consumed: onKeyDown returns true and the web view
        // goes back once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            ProjectParams.hashConfig = silentUrl(silent);
            activity = ExampleHost.launch().get();
            // Before any web view exists the key is not consumed and the activity finishes.
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void errorViewPlaysRexAndTakesTheWebViewsPlaceWhenTheMainFrameFails() throws Exception {
        ExampleActivity activity = ExampleHost.launch().get();
        WebView webView = ExampleHost.awaitWebView(activity);
        ErrorView errorView = ExampleHost.find(activity.getWindow().getDecorView(), ErrorView.class, null);
        assertEquals(View.GONE, errorView.getVisibility());
        // The composition loads asynchronously, so the test waits for it before checking its 200
        // width.
        ExampleHost.await(() -> errorView.getComposition() != null);
        assertEquals(200, errorView.getComposition().getBounds().width());

        // The dynamic proxy answers getUrl with the web view's current page and every other method
        // with true, which makes isForMainFrame true.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(webView.getUrl()) : true);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                // -2 is WebViewClient.ERROR_HOST_LOOKUP, matching the description below.
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "host lookup failed";
            }
        });
        // A main-frame error is expected to swap the views: error view shown, web view gone.
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
    }
}
