package com.zalnotec.android.tcsdk.tools;

import android.util.Base64;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Signs a request and packs it for the wire: the parameters with their sign as JSON, Base64
 * encoded, its first MOVE characters moved to the end.
 */
public class SignUtils {
    public static final int MOVE = 7;

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** MD5 of "k1=v1&k2=v2&...&key=KEY" over the sorted parameters that have a value. */
    public static String signForInspiry(SortedMap<Object, Object> parameters, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
            if (entry.getValue() != null && !"".equals(entry.getValue())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String moveBase64(SortedMap<Object, Object> parameters, String sign) {
        TreeMap<Object, Object> signed = new TreeMap<Object, Object>(parameters);
        signed.put("sign", sign);
        String base64 = Base64.encodeToString(new JSONObject(signed).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return base64.substring(MOVE) + base64.substring(0, MOVE);
    }
}
