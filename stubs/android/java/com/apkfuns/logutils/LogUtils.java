// Replacement for LogUtils (not served by any registry), written from the app's calls:
// LogUtils.e(Object), logging through android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
