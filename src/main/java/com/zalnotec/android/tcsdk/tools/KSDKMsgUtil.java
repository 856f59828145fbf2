/*
 * Stores the SDK's strings in one private preferences file, one key per value. Writes use apply,
 * so they return at once and reach disk later. Any getter returns an empty string for a key never
 * saved. The login and pay screens both read the stored game, channel, key and device ids to sign
 * their requests.
 */
package com.zalnotec.android.tcsdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** What the SDK keeps between screens and runs, in its SharedPreferences. */
public class KSDKMsgUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ksdk_msg", Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key) {
        // A missing key comes back as "" rather than null, so callers can test isEmpty without a
        // null check.
        return preferences(context).getString(key, "");
    }

    public static void saveGameId(Context context, String gameId) { save(context, "gameId", gameId); }
    public static String getGameId(Context context) { return get(context, "gameId"); }

    public static void savePkgId(Context context, String pkgId) { save(context, "pkgId", pkgId); }

    public static void saveChannelId(Context context, String channelId) { save(context, "channelId", channelId); }
    /**
     * Reads the value that saveChannelId stores under channelId.
     */
    public static String getChlId(Context context) { return get(context, "channelId"); }

    public static void saveConfigId(Context context, String configId) { save(context, "configId", configId); }

    public static void saveKey(Context context, String key) { save(context, "key", key); }
    public static String getKey(Context context) { return get(context, "key"); }

    public static void saveUserId(Context context, String userId) { save(context, "userId", userId); }
    public static String getUserId(Context context) { return get(context, "userId"); }

    public static void saveAdsSyncStatus(Context context, String status) { save(context, "adsSyncStatus", status); }

    /** A device id is made once and kept. */
    public static String getDeviceId(Context context) {
        // An empty value means no id has been stored yet. A 32-character hex UUID is then made and
        // saved, so every later call returns that same id.
        String deviceId = get(context, "deviceId");
        if (deviceId.isEmpty()) {
            deviceId = SignUtils.getUUID();
            save(context, "deviceId", deviceId);
        }
        return deviceId;
    }

    public static String getDeviceTime(Context context) {
        // Whole seconds since the epoch as a string; for example, 12345678 ms becomes "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
