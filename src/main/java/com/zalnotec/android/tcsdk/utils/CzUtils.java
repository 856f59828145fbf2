/*
 * Context lookups: the app's package name, used to resolve resources by name, and the screen
 * density in dpi.
 */
package com.zalnotec.android.tcsdk.utils;

import android.content.Context;

public class CzUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getScreenDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
