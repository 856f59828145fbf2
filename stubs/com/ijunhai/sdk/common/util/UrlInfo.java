/* Stand-in for the aggregation host's addresses: the extra-info URL comes from the system property extra.info.url. */
package com.ijunhai.sdk.common.util;

public class UrlInfo {
    public static String getExtraInfoUrl() {
        return System.getProperty("extra.info.url", "https://agent.host.example/extra_info");
    }
}
