/* Stand-in for the aggregation host's SDK info: the channel config file stubs/channel.json. */
package com.ijunhai.sdk.common.util;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class SdkInfo {
    private static SdkInfo instance;
    public final JSONObject config;

    private SdkInfo() throws Exception {
        config = new JSONObject(Files.readString(Paths.get("stubs/channel.json")));
    }

    public static synchronized SdkInfo getInstance() {
        try {
            return instance == null ? instance = new SdkInfo() : instance;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getGameId() { return config.optString("GAME_ID"); }
    public String getPaySign() { return config.optString("PAY_SIGN"); }
}
