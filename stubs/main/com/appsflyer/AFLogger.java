package com.appsflyer;

import android.util.Log;

/** Stand-in for the attribution service's log levels (see AppsFlyerLib). */
public class AFLogger {

    public enum LogLevel {
        VERBOSE(Log.VERBOSE);

        final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }
}
