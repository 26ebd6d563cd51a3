/*
 * Thin wrappers over android.util.Log, one per level, each passing tag and text through unchanged.
 * verboseIfDebug is the only gated one: it writes only while AdConfig reports debug enabled, which
 * the server config can switch.
 */
package com.valvonex.sdk.internal;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String content) {
        Log.d(tag, content);
    }

    public static void error(String tag, String content) {
        Log.e(tag, content);
    }

    public static void verboseIfDebug(String tag, String content) {
        if (AdConfig.isDebugEnabled()) {
            Log.v(tag, content);
        }
    }

    public static void info(String tag, String content) {
        Log.i(tag, content);
    }


    public static void verbose(String tag, String content) {
        Log.v(tag, content);
    }

    public static void warn(String tag, String content) {
        Log.w(tag, content);
    }

}
