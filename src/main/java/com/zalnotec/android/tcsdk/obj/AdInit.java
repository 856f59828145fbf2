/*
 * Answer to the ad init call: the shared code and message, plus a data block holding an int
 * ads_sdk and three string values, filled by Gson.
 */
package com.zalnotec.android.tcsdk.obj;

public class AdInit extends BaseBody {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private int ads_sdk;
        private String value1;
        private String value2;
        private String value3;

        public int getAds_sdk() { return ads_sdk; }
        public String getValue1() { return value1; }
        public String getValue2() { return value2; }
        public String getValue3() { return value3; }
    }
}
