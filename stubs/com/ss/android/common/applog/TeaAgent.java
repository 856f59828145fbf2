/* Stand-in for the ad SDK's analytics agent: keeps and logs what it is given. */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    public static TeaConfig config;
    public static String lastEvent;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.i("TeaAgent", "init " + teaConfig);
    }

    public static void setDebug(boolean debug) { Log.i("TeaAgent", "debug " + debug); }

    public static void onResume(Context context) { log("onResume " + context); }

    public static void onPause(Context context) { log("onPause " + context); }

    private static void log(String event) {
        lastEvent = event;
        Log.i("TeaAgent", event);
    }
}
