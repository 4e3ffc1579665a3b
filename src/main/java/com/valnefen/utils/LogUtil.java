/*
 * Thin wrappers over android.util.Log, each gated by a constant flag: debug and info messages are
 * dropped, while verbose, warn and error messages are logged.
 */
package com.valnefen.utils;

import android.util.Log;

public class LogUtil {
    /**
     * The flags are unboxed on each call; changing one here changes output at that level for every
     * caller.
     */
    public static final Boolean debugEnabled = false;
    public static final Boolean infoEnabled = false;
    public static final Boolean warnEnabled = true;
    public static final Boolean errorEnabled = true;
    public static final Boolean verboseEnabled = true;

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (verboseEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (warnEnabled) {
            Log.w(tag, msg);
        }
    }

}
