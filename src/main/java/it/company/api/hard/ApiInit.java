/*
 * Applies the full-screen flag and initialises SharedPreferencesHelper after the superclass
 * constructor has already started the config request.
 */
package it.company.api.hard;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class ApiInit extends ApiView {


    public ApiInit(AppCompatActivity appCompatActivity, boolean fullScreen, Activity game) {
        super(appCompatActivity, game);
        fullScreenMode(fullScreen);
        SharedPreferencesHelper.init(appCompatActivity);
    }
}
