package it.company.api.hard.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import it.company.api.hard.Api;
import it.company.api.hard.ApiInit;

/** The host app's part: start the library over a local game and hand it the activity's events. */
public class ExampleActivity extends AppCompatActivity {

    public ApiInit apiInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiInit = Api.build(this).setLocalGame(new GameActivity()).enableFullScreen(true).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (apiInit != null) apiInit.apiOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (apiInit != null) apiInit.apiOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (apiInit != null) apiInit.apiOnDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (apiInit != null) return apiInit.apiOnKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    /** The local game the library falls back to. */
    public static class GameActivity extends Activity {
    }
}
