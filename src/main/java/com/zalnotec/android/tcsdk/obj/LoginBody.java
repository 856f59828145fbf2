/*
 * Login answer whose data holds the user id, token and unExpired int that go to the listener with
 * code 1001.
 */
package com.zalnotec.android.tcsdk.obj;

public class LoginBody extends BaseBody {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private String userId;
        private String token;
        private int unExpired;

        public String getUserId() { return userId; }
        public String getToken() { return token; }
        public int getUnExpired() { return unExpired; }
    }
}
