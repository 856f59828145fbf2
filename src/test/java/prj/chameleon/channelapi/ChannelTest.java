/*
 * Runs each channel job end to end under Robolectric through a Host object that exposes the api,
 * the game activity, the callback, the recorded codes and a server. The TeaAgent statics are
 * cleared before each test, and the server is stopped after each. Host.follow reaches the screens
 * the SDK opens. Asynchronous answers are waited on with Host.await, either for a condition or,
 * through idle, for a fixed time. The codes the callback records are 0 for success, 4 for a failed
 * or cancelled login or pay, 11 for a failed buy, 22 for logout and 26 for exit.
 */
package prj.chameleon.channelapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.applog.TeaAgent;
import com.zalnotec.android.SQLite.SQLUserManager;
import com.zalnotec.android.SQLite.User;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each job through KuailaiwanChannelAPI, as the host calls it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private Host host;

    @Before
    public void start() throws Exception {
        // TeaAgent keeps its state in static fields, so they are reset here; otherwise one
        // analytics test would see another's config or events.
        TeaAgent.config = null;
        TeaAgent.lastEvent = null;
        host = new Host();
    }

    @After
    public void stop() {
        // Shuts down the host's server so the next test starts with a new one.
        host.server.stop();
    }

    /**
     * Reads the text of a screen's TextView, found by resource name.
     */
    private static String text(Activity screen, String name) {
        return ((TextView) Host.view(screen, name)).getText().toString();
    }

    /**
     * Waits a fixed time by polling until the clock passes end. It is used where a test checks
     * that nothing happened.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        Host.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void initReadsTheChannelConfig() {
        // Values the channel config holds once the host has set up, and the init reports code 0.
        assertEquals("klw-pkg-1", host.api.config.channelGameID);
        assertEquals("141", host.api.config.channelID);
        assertEquals("cp-77", host.api.config.cpID);
        assertEquals(List.of(0), host.codes);
    }

    @Test
    public void loginStoresTheAccountAndAnswersTheLoginJson() throws Exception {
        // host.login returns the recorded code. 0 means the login JSON arrived, and its uid must
        // equal the user id the login screen saved.
        assertEquals(0, host.login("alice", "pw1"));
        assertEquals(host.data.getString("uid"), KSDKMsgUtil.getUserId(host.game));
        assertEquals("141", host.data.getString("channel"));
        // The stored password is exactly what was typed, the same value the history popup copies
        // back into the form.
        assertEquals("pw1", new SQLUserManager(host.game).queryUsers().get(0).getPassword());
    }

    @Test
    public void refusedLoginShowsTheMessageAndBackCancels() throws Exception {
        host.login("alice", "pw1");
        // After a good login, a wrong password gives 4, and the toast shows the server's message
        // through refuse.
        assertEquals(4, host.login("alice", "wrong"));
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // An empty account also ends in 4, with its own message shown as a toast.
        assertEquals(4, host.login("", "pw1"));
        assertEquals("account and password are required", ShadowToast.getTextOfLatestToast());
        // Opens the login screen and presses back, so the cancel (1003) reaches the host callback
        // as 4.
        host.api.login(host.game, host.cb, null);
        Activity screen = Host.follow();
        screen.onBackPressed();
        assertEquals(4, host.next());
    }

    @Test
    public void historyListsEachAccountOnceFillsTheFieldsAndDeletes() throws Exception {
        host.login("alice", "pw1");
        // alice logs in twice but must appear only once; the rows come out with bob at 0 and alice
        // at 1.
        host.login("alice", "pw1");
        host.login("bob", "pw2");
        host.api.login(host.game, host.cb, null);
        Activity screen = Host.follow();
        Host.view(screen, "ksdk_history").performClick();
        // The popup is the application's latest PopupWindow, and its content is the ListView built
        // in initData.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter users = list.getAdapter();
        assertEquals(2, users.getCount());
        // Tapping row 1 fills the account and password with alice's values without logging in.
        list.performItemClick(null, 1, 1);
        assertEquals("alice", text(screen, "ksdk_account"));
        assertEquals("pw1", text(screen, "ksdk_password"));
        View bobRow = users.getView(0, null, list);
        assertEquals("bob", ((TextView) bobRow.findViewById(Host.id("item_userlist_name"))).getText());
        // Tapping the delete control in bob's row leaves only alice in the adapter.
        bobRow.findViewById(Host.id("item_userlist_del")).performClick();
        assertEquals(1, users.getCount());
        assertEquals("alice", ((User) users.getItem(0)).getUsername());
    }

    @Test
    public void floatingMenuSwitchesAccountAndLogsOut() throws Exception {
        host.login("alice", "pw1");
        ViewGroup gameScreen = (ViewGroup) host.game.getWindow().getDecorView();
        host.api.onStart(host.game);
        // attach adds the icon last to the decor view, so after onStart it is the last child.
        View icon = gameScreen.getChildAt(gameScreen.getChildCount() - 1);
        icon.performClick();
        // Item 0 is switch account: the host counts a logout, but the saved user id stays.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, host.logouts);
        assertFalse(KSDKMsgUtil.getUserId(host.game).isEmpty());
        icon.performClick();
        // Item 1 is log out: it is counted again, and the saved user id is now empty.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, host.logouts);
        assertEquals("", KSDKMsgUtil.getUserId(host.game));
    }

    @Test
    public void floatingViewAttachesOnStartAndDetachesOnStop() {
        ViewGroup gameScreen = (ViewGroup) host.game.getWindow().getDecorView();
        // onStart must add exactly one view, and onStop must take it away again.
        int views = gameScreen.getChildCount();
        host.api.onStart(host.game);
        assertEquals(views + 1, gameScreen.getChildCount());
        host.api.onStop(host.game);
        assertEquals(views, gameScreen.getChildCount());
    }

    @Test
    public void roleUploadSendsOnlyActionType1() throws Exception {
        // Action type 2 must send nothing, so after half a second the server holds no roles. Type
        // 1 then sends the role, with its name and level as strings.
        host.uploadRole(2);
        idle(500);
        assertEquals(0, host.server.roles.size());
        host.uploadRole(1);
        Host.await(() -> !host.server.roles.isEmpty());
        assertEquals("Hero", host.server.roles.get(0).getString("roleName"));
        assertEquals("12", host.server.roles.get(0).getString("roleLevel"));
    }

    /**
     * Logs in, syncs a role and buys. The first screen followed is the pay-init screen, and the
     * second, which is returned, is the pay screen.
     */
    private Activity payScreen(String product) throws Exception {
        host.login("alice", "pw1");
        host.uploadRole(1);
        host.buy(product);
        Host.follow();
        return Host.follow();
    }

    @Test
    public void buyShowsTheProductAndUnpaidAnswers4() throws Exception {
        Activity pay = payScreen("Gems60");
        // The screen shows the prepare answer's fields; for Gems60 that is "60 gems" at "6.00".
        assertEquals("60 gems", text(pay, "ksdk_product"));
        assertEquals("6.00", text(pay, "ksdk_price"));
        // The submit reply here is not 200 and says unpaid, so the pay fails: 4 reaches the host,
        // and the message is shown as a toast.
        Host.view(pay, "ksdk_pay").performClick();
        assertEquals(4, host.next());
        assertEquals("unpaid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyFailsOnUnknownProductsOrIncompleteRepliesAndCancels() throws Exception {
        // An unknown product code ends the buy with 11.
        host.buy("NoSuchProduct");
        assertEquals(11, host.next());
        // Back on the pay screen gives 2003, which the host sees as 4.
        payScreen("Gems300").onBackPressed();
        assertEquals(4, host.next());
        // OldPack opens the pay-init screen; the test waits until that screen is finishing, then
        // checks its toast.
        host.buy("OldPack");
        Activity payInit = Host.follow();
        Host.await(payInit::isFinishing);
        assertEquals("unknown product code", ShadowToast.getTextOfLatestToast());
        // With /extra_info answering ret 1, even a known product fails with 11.
        host.answer("/extra_info", "{\"ret\":1}");
        host.buy("Gems60");
        assertEquals(11, host.next());
    }

    @Test
    public void paidAnswers0() throws Exception {
        // A submit answer of code 200 makes payDone report 2001, which the host sees as 0.
        host.answer("/sdk/pay/submit", "{\"code\":200,\"message\":\"paid\"}");
        Host.view(payScreen("Gems60"), "ksdk_pay").performClick();
        assertEquals(0, host.next());
    }

    @Test
    public void logoutAndExitAnswer22And26() {
        // Logout and exit answer straight away, 22 then 26, after the init's 0.
        host.api.logout(host.game, host.cb);
        host.api.exit(host.game, host.cb);
        assertEquals(List.of(0, 22, 26), host.codes);
    }

    @Test
    public void analyticsStartsWithTheServersAppAndFollowsResumeAndPause() {
        // onCreate starts TeaAgent with the app id, app name and channel from the server's config.
        // Resume and pause then reach it as events.
        host.api.onCreate(host.game);
        Host.await(() -> TeaAgent.config != null);
        assertEquals(164, TeaAgent.config.aid);
        assertEquals("Demo Game", TeaAgent.config.appName);
        assertEquals("kuailaiwan", TeaAgent.config.channel);
        host.api.onResume(host.game);
        Host.await(() -> TeaAgent.lastEvent != null && TeaAgent.lastEvent.startsWith("onResume"));
        host.api.onPause(host.game);
        Host.await(() -> TeaAgent.lastEvent.startsWith("onPause"));
    }

    @Test
    public void analyticsOffLeavesTeaAgentAlone() throws Exception {
        // Setting ads_sdk to 0 in the server's ADS config turns analytics off, so after half a
        // second there is no TeaAgent config and no event.
        host.server.config.getJSONObject("ADS").getJSONObject("2499").put("ads_sdk", 0);
        host.api.onCreate(host.game);
        host.api.onResume(host.game);
        idle(500);
        assertNull(TeaAgent.config);
        assertNull(TeaAgent.lastEvent);
    }
}
