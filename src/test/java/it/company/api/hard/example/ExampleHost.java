/*
 * Supplies what the tests need from a device and a host app: a security manager that refuses
 * System.exit when BaseApiView is on the stack, the config and site replies, a LocalServer whose
 * link, password and header name are written into ProjectParams, a switch for the network the
 * platform reports, a launch with a view intent carrying campaign data, and helpers that idle the
 * main looper and search view trees. serve() and network() must run before launch(), since the
 * start reads those settings as the activity is set up.
 */
package it.company.api.hard.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import it.company.api.hard.BaseApiView;
import it.company.api.hard.ProjectParams;
import it.company.api.hard.server.LocalServer;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** What a device and the host app give the library and Robolectric does not. */
public final class ExampleHost {

    /**
     * Shared by the server and ProjectParams.hashPass, so both sides use the same password; a
     * different one makes the config reply undecryptable.
     */
    public static final String HASH_PASS = "host-hash-pass-0123456789abcdefg";
    public static final String HASH_FIELD = "X-Config";
    /**
     * Its query, campaign=spring, media_source=ads and af_adset=set1, is the conversion data the
     * start sends to the server.
     */
    public static final String LAUNCH_DATA = "https://host.test/open?campaign=spring&media_source=ads&af_adset=set1";

    static {
        // BaseApiView.secondGame ends with System.exit(0): refused here, so the JVM goes on.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so installing this manager only changes exit.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Walks the current thread's stack; an exit with no BaseApiView frame passes.
                for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                    if (element.getClassName().equals(BaseApiView.class.getName())) {
                        // The exception reaches whoever pressed the button; ExampleRun catches it
                        // to go on.
                        throw new SecurityException("System.exit(" + status + ") refused");
                    }
                }
            }
        });
    }

    public static JSONObject config() throws JSONException {
        return new JSONObject().put("af_key", "host-dev-key")
                .put("Password", "site-pass-0123456789abcdefghijklm")
                .put("Headers", new JSONObject().put("Message", "X-Message"))
                .put("type", "web");
    }

    /**
     * The site reply: ApiStartTest expects responseData to equal it and the loaded link to start
     * with its landing.
     */
    public static JSONObject site() throws JSONException {
        return new JSONObject().put("version", "1").put("landing", "https://landing.test/start?trackCode=T1");
    }

    /** Starts the local server and points the library's hidden settings at it. */
    public static LocalServer serve(JSONObject config, JSONObject site) throws Exception {
        System.setProperty("http.agent", "ExampleHost/1.0 (Linux; Android 15)");
        LocalServer server = new LocalServer(HASH_PASS, HASH_FIELD, config, site);
        // Written after the server is built, since its link is known only then.
        ProjectParams.hashConfig = server.configUrl();
        ProjectParams.hashPass = HASH_PASS;
        ProjectParams.hashField = HASH_FIELD;
        return server;
    }

    public static void network(boolean on) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With on false the capabilities carry no transport, so the active network reports none.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (on) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    public static ActivityController<ExampleActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LAUNCH_DATA));
        // setup() runs create, start and resume, so the host's onResume forwarding has already run
        // when this returns.
        return Robolectric.buildActivity(ExampleActivity.class, intent).setup();
    }

    /** Lets the main looper run until the condition holds, for 10 s at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 passes with a 20 ms sleep; the sleep lets the server and the library's
        // background work progress between idles, and a timeout returns false instead of throwing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets the main looper run until the library's web view is under the activity's window. */
    public static WebView awaitWebView(Activity activity) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        await(() -> find(decor, WebView.class, null) != null);
        // May return null if no web view appeared in time.
        return find(decor, WebView.class, null);
    }

    /** The view with the text in the newest dialog's window. */
    public static TextView sheetText(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text);
    }

    /** The first view of the type, or with the text, under root. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // When text is given the root is cast to TextView, so type must be TextView or a subclass;
        // the search is depth-first and the first match wins.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
