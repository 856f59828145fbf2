/*
 * Stand-in for the servers that the project talks to, on 127.0.0.1 at a free port: the SDK
 * platform's API (sign-in, pay prepare, billing, ads init, role sync) and the aggregation host's
 * extra-info endpoint. It reads stubs/channel.json, checks every sign and points the settings
 * ksdk.url, ksdk.pay.url and extra.info.url at itself. Billing always answers unpaid.
 */
package standin;

import com.ijunhai.sdk.common.util.Security;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalnotec.android.tcsdk.tools.SignUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    public final JSONObject config;
    public final HttpServer http;
    /** The roles that role sync recorded. */
    public final List<JSONObject> roles = new ArrayList<>();
    /** Account name to {password, user id}. */
    private final Map<String, String[]> users = new HashMap<>();

    public StandInServer() throws IOException, JSONException {
        config = new JSONObject(Files.readString(Paths.get("stubs/channel.json")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("ksdk.url", url);
        System.setProperty("ksdk.pay.url", url);
        System.setProperty("extra.info.url", url + "/extra_info");
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        String text = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        String answer;
        try {
            answer = ("/extra_info".equals(path) ? extraInfo(form) : sdk(path, form)).toString();
        } catch (Exception e) {
            answer = "{\"code\":400,\"message\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JSONObject reply(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private JSONObject sdk(String path, Map<String, String> form) throws JSONException {
        if (path.equals("/sdk/ad/init")) {
            JSONObject ads = config.getJSONObject("ADS").optJSONObject(form.get("appId"));
            return ads == null ? reply(404, "unknown app") : reply(200, "ok").put("data", ads);
        }
        if (path.equals("/sdk/role/sync")) {
            roles.add(new JSONObject(form));
            return reply(200, "role recorded");
        }
        JSONObject data = open(form.get("data"));
        if (data == null) {
            return reply(401, "sign error");
        }
        switch (path) {
            case "/sdk/user/login":
                return login(data.optString("userName"), data.optString("password"));
            case "/sdk/pay/prepare":
                JSONObject product = config.getJSONObject("PRODUCTS").optJSONObject(data.optString("productCode"));
                return product == null ? reply(404, "unknown product code") : reply(200, "ok").put("data", product);
            case "/sdk/pay/submit":
                return reply(402, "unpaid");
            default:
                return reply(404, "unknown path");
        }
    }

    /** A new name registers; a known name needs its password. */
    private JSONObject login(String name, String password) throws JSONException {
        if (name.isEmpty() || password.isEmpty()) {
            return reply(400, "account and password are required");
        }
        String[] user = users.get(name);
        if (user == null) {
            user = new String[]{password, "u" + (users.size() + 1)};
            users.put(name, user);
        } else if (!user[0].equals(password)) {
            return reply(403, "wrong password");
        }
        return reply(200, "login ok").put("data", new JSONObject().put("userId", user[1])
                .put("token", UUID.randomUUID().toString()).put("unExpired", 1));
    }

    /** Reverses SignUtils.moveBase64; the parameters, or null when their sign is not the game key's. */
    private JSONObject open(String data) throws JSONException {
        int cut = data.length() - SignUtils.MOVE;
        JSONObject json = new JSONObject(new String(Base64.getDecoder().decode(data.substring(cut) + data.substring(0, cut)), UTF_8));
        Object sign = json.remove("sign");
        TreeSet<String> keys = new TreeSet<>();
        json.keys().forEachRemaining(keys::add);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            Object value = json.get(key);
            if (value != JSONObject.NULL && !"".equals(value)) {
                text.append(key).append('=').append(value).append('&');
            }
        }
        text.append("key=").append(config.getString("APP_KEY"));
        return Security.generateMD5String(text.toString()).equalsIgnoreCase(String.valueOf(sign)) ? json : null;
    }

    /** The host's side: checks the order's MD5 sign and maps its product to a good_id. */
    private JSONObject extraInfo(Map<String, String> form) throws JSONException {
        String text = "channel_id=" + form.get("channel_id") + "&game_channel_id=" + form.get("game_channel_id")
                + "&game_id=" + form.get("game_id") + "&order_sn=" + form.get("order_sn")
                + "&pay_sign=" + config.getString("PAY_SIGN") + "&time=" + form.get("time");
        if (!Security.generateMD5String(text).equals(form.get("sign"))) {
            return new JSONObject().put("ret", 0).put("msg", "sign error");
        }
        String product = new JSONObject(URLDecoder.decode(form.get("extra_info"), UTF_8)).optString("product_name");
        String goodId = config.getJSONObject("GOODS").optString(product, null);
        return goodId == null ? new JSONObject().put("ret", 0).put("msg", "unknown product")
                : new JSONObject().put("ret", 1).put("content", new JSONObject().put("good_id", goodId));
    }
}
