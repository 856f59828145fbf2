/*
 * Receives pay results from the pay screen: 2001 paid, 2002 failed, 2003 cancelled.
 */
package com.zalnotec.android.tcsdk.callback;

public interface SdkPayCallbackListener {
    void callback(int code, String msg);
}
