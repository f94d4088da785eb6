/*
 * Hides the activity's support action bar, when one exists, as soon as a subclass such as
 * ApiBuilder is constructed.
 */
package it.company.api.hard;

import androidx.appcompat.app.AppCompatActivity;

public class CanvasApi {


    public CanvasApi(AppCompatActivity appCompatActivity) {
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().hide();
        }
    }
}
