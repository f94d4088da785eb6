/*
 * Holds the host activity, the fallback game activity and the AgentWeb web view, and carries out
 * what follows the config request. onBaseApiCreate loads the URL from InitalizerInstance into a
 * web view on the window's root view. openSecondGame replaces the host task with the fallback
 * activity instead. Every finished page is saved as the last URL and passed to LinkVerifier, and
 * the empty lifecycle hooks are filled in by ApiView.
 */
package it.company.api.hard;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;

public class BaseApiView {


    public AppCompatActivity apiViewActivity;
    public Activity gameActivity;
    public AgentWeb agentWeb;
    public ViewGroup layout;


    public BaseApiView(AppCompatActivity appCompatActivity, Activity game) {
        apiViewActivity = appCompatActivity;
        gameActivity = game;
    }

    /**
     * Starts the fallback activity's class in a fresh task that clears the current one, finishes
     * the host and ends the process with System.exit(0). gameActivity must be non-null, or
     * getClass throws.
     */
    private void secondGame() {
        Intent intent = new Intent(apiViewActivity, gameActivity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        apiViewActivity.startActivity(intent);
        apiViewActivity.finish();
        System.exit(0);
    }

    public void onBaseApiCreate() {
        String url = InitalizerInstance.Companion.getGetInstance().createUrl();
        layout = (ViewGroup) apiViewActivity.getWindow().getDecorView().getRootView();

        // When no root view is returned, a full-size LinearLayout is set as the content view and
        // used as the web view's parent.
        if (layout == null) {
            layout = new LinearLayout(apiViewActivity);
            apiViewActivity.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        agentWeb = AgentWeb.with(apiViewActivity).setAgentWebParent(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setMainFrameErrorView(new ErrorView(apiViewActivity))
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String pageUrl) {
                        // Runs for every finished page, so LAST_URL holds the most recent one.
                        SharedPreferencesHelper.setStringValue(SharedPreferencesHelper.LAST_URL, pageUrl);
                        LinkVerifier.checkUrl(pageUrl);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);
        // Cookie checking starts right after the load is requested, not after the page finishes.
        ValidationCookies.Companion.startCheckingCookies();
    }

    public void openSecondGame() {

        // A stored AUTOLOGIN of 1 means LinkVerifier captured a token earlier. The game then opens
        // only after the user taps the dialog's positive button with a network available, and
        // cancel finishes the activity.
        if (SharedPreferencesHelper.getIntValue("AUTOLOGIN") == 1) {
            new ErrorDialog(apiViewActivity, SharedPreferencesHelper.getIntValue("AUTOLOGIN")).setOnPositiveListener(this::secondGame);
        } else {
            secondGame();
        }
    }


    public void fullScreenMode(boolean enable) {
        // Only hides, so passing false leaves the window as it is. On API 30 and up the insets
        // controller hides the status bars; below that, FLAG_FULLSCREEN is set.
        if (enable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = apiViewActivity.getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars());
                }
            } else {
                apiViewActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public boolean isWebAgentReady() {
        if (agentWeb != null) {
            return true;
        }
        return false;
    }

    public AppCompatActivity getApiViewActivity() {
        return apiViewActivity;
    }


    /**
     * Before the web view exists, any key finishes the activity and is reported as unhandled.
     * Afterwards the result of AgentWeb's handleKeyEvent is returned.
     */
    public boolean apiOnKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb != null) return agentWeb.handleKeyEvent(keyCode, event);
        apiViewActivity.finish();
        return false;
    }


    /**
     * Empty lifecycle hooks; ApiView overrides them to manage the config request.
     */
    public void apiOnResume() {

    }


    public void apiOnPause() {

    }


    public void apiOnDestroy() {

    }
}
