/*
 * Receives login results: 1001 success, 1002 refused, 1003 cancelled, 1004 switch account, 1005
 * logout.
 */
package com.zalnotec.android.tcsdk.callback;

public interface SdkCallbackListener {
    void callback(int code, String userId, String token, int unExpired, String msg);
}
