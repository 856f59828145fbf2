/*
 * Thin wrappers over android.util.Log; the one-argument info call logs under the KSDK tag.
 */
package com.zalnotec.android.tcsdk.tools;

import android.util.Log;

public class LoggerUtils {
    private static final String TAG = "KSDK";

    public static void i(String msg) { Log.i(TAG, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
