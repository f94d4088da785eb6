/*
 * Builds the web-view screen for an activity through a fluent builder. The builder collects a
 * fallback activity, a hash text and a full-screen flag. start() then records the application in
 * ProjectParams and either creates ApiInit when a network is available or shows the no-connection
 * dialog and yields null.
 */
package it.company.api.hard;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class Api {


    public static ApiBuilder build(AppCompatActivity appCompatActivity) {
        return new ApiBuilder(appCompatActivity);
    }

    public static final class ApiBuilder extends CanvasApi {


        public boolean fullScreen = false;
        public AppCompatActivity activity;
        public Activity localGame;

        public ApiBuilder(AppCompatActivity appCompatActivity) {
            super(appCompatActivity);
            activity = appCompatActivity;
        }


        /**
         * BaseApiView launches this activity's class when the config request fails, so set it
         * before start.
         */
        public ApiBuilder setLocalGame(Activity game) {
            localGame = game;
            return this;
        }

        public ApiBuilder addHashText(String hash) {
            FirstHasDecrypt.initCode(hash);
            return this;
        }

        public ApiBuilder enableFullScreen(boolean enable) {
            this.fullScreen = enable;
            return this;
        }

        /**
         * Returns null when offline, so callers must check the result. The dialog's refresh button
         * recreates the activity.
         */
        public ApiInit start() {
            ProjectParams.application = activity.getApplication();
            if (InternetConnectionValid.isInternetOn(activity)) {
                return new ApiInit(activity, fullScreen, localGame);
            }
            return showErrorDialog();
        }


        public final ApiInit showErrorDialog() {
            new ErrorDialog(activity).setOnPositiveListener(activity::recreate);
            return null;
        }
    }


}
