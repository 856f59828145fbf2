/* Stand-in for the aggregation host's logger: android.util.Log. */
package com.ijunhai.sdk.common.util;

public class Log {
    public static void d(String msg) { android.util.Log.d("JH", msg); }
    public static void e(String msg) { android.util.Log.e("JH", msg); }
}
