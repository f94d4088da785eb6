package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the attribution service's SDK, which is not rebuilt here. start() attributes the
 * launch from its own input: the query parameters of the launching activity's data (campaign,
 * media_source, af_adset, ...) are the conversion data. Without a dev key it reports a failure.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener listener;
    private boolean debugLog;
    private AFLogger.LogLevel logLevel = AFLogger.LogLevel.VERBOSE;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        this.devKey = key;
        this.listener = listener;
        return this;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setLogLevel(AFLogger.LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            listener.onConversionDataFail("no dev key");
            return;
        }
        Map<String, Object> conversionData = new HashMap<>();
        Uri data = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                conversionData.put(name, data.getQueryParameter(name));
            }
        }
        log("conversion data " + conversionData);
        listener.onConversionDataSuccess(conversionData);
    }

    /** An id made once per install and kept in the app's preferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("attribution", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        log("event " + name + " " + values);
    }

    private void log(String message) {
        if (debugLog) {
            Log.println(logLevel.priority, "AppsFlyer", message);
        }
    }
}
