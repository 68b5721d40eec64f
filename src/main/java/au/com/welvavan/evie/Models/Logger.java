/*
 * Writes messages to the Android log under one tag, at info level for log and verbose level for
 * trace, silently skipping null or empty messages.
 */
package au.com.welvavan.evie.Models;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

    private static final String TAG = "EVIE";

    private Logger() {
    }

    public static void log(String message) {
        if (TextUtils.isEmpty(message)) return;

        Log.i(TAG, message);
    }

    public static void trace(String message) {
        if (TextUtils.isEmpty(message)) return;

        Log.v(TAG, message);
    }
}
