/*
 * Plays the host app's part around KuailaiwanChannelAPI: it supplies a Robolectric game activity
 * and a single IDispatcherCb that records every result code and the latest JSON, and it starts a
 * fresh StandInServer. Asynchronous results are read through await, which pumps the main looper
 * until a condition holds. next takes the recorded codes in order through the private cursor seen,
 * and follow turns the latest requested activity start into a running screen. login, uploadRole
 * and buy fill in fixed values and call the matching API method.
 */
package prj.chameleon.channelapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.kuailaiwan.KuailaiwanChannelAPI;
import standin.StandInServer;

/** Does the host's part around KuailaiwanChannelAPI for the tests and the example, against a new server stand-in. */
class Host {
    /**
     * Field initialisers run in declaration order, so the server has set its ksdk.url,
     * ksdk.pay.url and extra.info.url properties before the API object is created.
     */
    final StandInServer server = new StandInServer();
    final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    final KuailaiwanChannelAPI api = new KuailaiwanChannelAPI();
    /**
     * Codes are appended in arrival order and never removed, while data keeps only the JSON of the
     * latest callback.
     */
    final List<Integer> codes = new ArrayList<>();
    JSONObject data;
    int logouts;
    /**
     * Index into codes of the next code that next returns.
     */
    private int seen;
    final IDispatcherCb cb = (code, json) -> {
        codes.add(code);
        data = json;
        System.out.println("callback " + code + " " + json);
    };

    Host() throws Exception {
        api.initCfg();
        api.init(game, true, cb);
        // Moving the cursor past the codes init has delivered so far means next does not return
        // them; Example reads the init code directly from codes instead.
        seen = codes.size();
    }

    /** Runs the main looper until done holds, ten seconds at most. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle runs the tasks posted to the main looper, and the short sleep gives the HTTP
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The next dispatcher code that no call of next has returned yet. */
    int next() {
        await(() -> codes.size() > seen);
        // Post-increment returns the code at the cursor and then advances it: with codes [0, 0]
        // and seen 1, this returns the second 0 and leaves seen at 2.
        return codes.get(seen++);
    }

    /** Starts the screen that was asked for last, once one was. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow() throws Exception {
        // peek leaves the intent queued, and getNextStartedActivity then removes it, so the next
        // call to follow waits for a later start.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup creates, starts and resumes the screen with the original intent, so the screen
        // sees its extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Makes the server stand-in answer path with json from now on. */
    void answer(String path, String json) {
        // The JDK server sends a request to the context with the longest matching path, so this
        // handler takes over from the catch-all "/" for path. Calling answer twice with the same
        // path throws IllegalArgumentException.
        server.http.createContext(path, exchange -> {
            byte[] bytes = json.getBytes();
            // The length must be the byte count, not the character count, because the body is
            // written as raw bytes.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    static int id(String name) {
        // getIdentifier returns 0 for a name that does not exist, so a misspelt name gives no
        // error here.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.zalnotec.android");
    }

    static <T extends View> T view(Activity screen, String name) {
        // The caller's target type fixes T without a check, so a wrong type fails with
        // ClassCastException at the caller.
        return screen.findViewById(id(name));
    }

    /** Opens the login screen and signs in; the code that cb got. */
    int login(String account, String password) throws Exception {
        // The listener counts each account logout that the adapter reports.
        api.login(game, cb, () -> logouts++);
        Activity screen = follow();
        ((TextView) view(screen, "ksdk_account")).setText(account);
        ((TextView) view(screen, "ksdk_password")).setText(password);
        view(screen, "ksdk_login").performClick();
        return next();
    }

    void uploadRole(int actionType) {
        UserUploadParam role = new UserUploadParam();
        role.actionType = actionType;
        role.serverId = "s1";
        role.serverName = "Server 1";
        role.roleId = "r1";
        role.roleName = "Hero";
        role.roleLevel = 12;
        role.roleCreateTime = 1700000000L;
        api.uploadUserData(game, role);
    }

    void buy(String product) {
        PayParam order = new PayParam();
        // nanoTime gives each order in a run its own id.
        order.orderId = "order-" + System.nanoTime();
        order.productName = product;
        order.realPayMoney = 6;
        order.serverId = "s1";
        order.roleId = "r1";
        order.roleName = "Hero";
        order.notifyUrl = "http://127.0.0.1/notify";
        api.buy(game, order, cb);
    }
}
