package it.company.api.hard;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesHelper {

    public static SharedPreferences prefs;

    public static final String CONFIG_VERSION = "CONFIG_VERSION";
    public static final String AUTOLOGIN_URL = "AUTOLOGIN_URL";
    public static final String AUTOLOGIN = "AUTOLOGIN";
    public static final String LAST_URL = "LAST_URL";
    public static final String TOKEN = "TOKEN";
    public static final String PRODUCT = "PRODUCT";
    public static final String VP_VR = "VP_VR";

    public static void init(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void setStringValue(String key, String value) {
        Log.e(key, value);
        prefs.edit().putString(key, value).apply();
    }

    public static String getStringValue(String key) {
        return prefs.getString(key, "");
    }

    public static int getIntValue(String key) {
        return prefs.getInt(key, 0);
    }

    public static void setIntValue(String key, int value) {
        Log.e("override " + key, String.valueOf(value));
        prefs.edit().putInt(key, value).apply();
    }

}
