/*
 * Runs three launches in order and prints what each shows, with no assertions: a start against the
 * local server that loads the landing and then an autologin page, whose stored AUTOLOGIN, TOKEN,
 * CONFIG_VERSION and LAST_URL are printed; a launch without network showing No Internet; and a
 * launch with network and the server stopped, where the sign-in stored earlier in the same test
 * leads to the Play Game sheet.
 */
package it.company.api.hard.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import it.company.api.hard.SharedPreferencesHelper;
import it.company.api.hard.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs the example host app against the local server and prints what happened. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ExampleHost.network(true);
        LocalServer server = ExampleHost.serve(ExampleHost.config(), ExampleHost.site());
        ActivityController<ExampleActivity> controller = ExampleHost.launch();
        WebView webView = ExampleHost.awaitWebView(controller.get());
        System.out.println("web view loaded: " + shadowOf(webView).getLastLoadedUrl());
        // the site signs the user in and lands on a page with autologin and a token
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://landing.test/account?autologin=1&token=example-token");
        shadowOf(Looper.getMainLooper()).idle();
        for (String key : new String[]{"AUTOLOGIN", "TOKEN", "CONFIG_VERSION", "LAST_URL"}) {
            System.out.println(key + " = " + SharedPreferencesHelper.prefs.getAll().get(key));
        }
        // The first activity is taken down before the server stops, so its work ends with it.
        controller.pause().stop().destroy();
        server.stop();

        ExampleHost.network(false);
        ExampleHost.launch();
        // Remembered so the await below waits for a dialog newer than the No Internet sheet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("without network: " + ExampleHost.sheetText("No Internet").getText());

        // network back, the server down: the signed-in user is offered the local game
        ExampleHost.network(true);
        ExampleActivity host = ExampleHost.launch().get();
        ExampleHost.await(() -> ShadowDialog.getLatestDialog() != dialog);
        try {
            ExampleHost.sheetText("Play Game").performClick();
        } catch (SecurityException refused) {
            System.out.println("server down, Play Game pressed: " + refused.getMessage());
        }
        System.out.println("local game started: " + shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
