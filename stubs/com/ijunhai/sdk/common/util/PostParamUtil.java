/* Stand-in for the aggregation host's parameter helper: a map as URL-encoded JSON. */
package com.ijunhai.sdk.common.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class PostParamUtil {
    public static String mapJsonURLEncodeString(Map<String, Object> map) {
        return URLEncoder.encode(new JSONObject(map).toString(), StandardCharsets.UTF_8);
    }
}
