/* Stand-in for the aggregation host's clock. */
package com.ijunhai.sdk.common.util;

public class TimeUtil {
    public static long unixTime() { return System.currentTimeMillis() / 1000; }
}
