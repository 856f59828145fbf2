/*
 * Static slots for the game's login and pay listeners, read by the SDK screens and the floating
 * menu.
 */
package com.zalnotec.android.tcsdk.call;

import com.zalnotec.android.tcsdk.callback.SdkCallbackListener;
import com.zalnotec.android.tcsdk.callback.SdkPayCallbackListener;

public class Delegate {
    public static SdkCallbackListener listener;
    public static SdkPayCallbackListener payCallbackListener;
}
