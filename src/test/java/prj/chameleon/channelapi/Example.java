package prj.chameleon.channelapi;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: the host's whole part against the server stand-in, typing and tapping where a screen
 * waits for a person. mvn -q test -Dtest=Example -Daccount=NAME -Dpassword=PWD -Dproduct=Gems60
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        System.out.println("init " + host.codes.get(0));
        ViewGroup gameScreen = (ViewGroup) host.game.getWindow().getDecorView();
        int views = gameScreen.getChildCount();
        host.api.onCreate(host.game);
        host.api.onStart(host.game);
        host.api.onResume(host.game);
        // The TeaAgent stub sets config inside init, so this waits until the adapter has set up
        // analytics, or fails after ten seconds.
        Host.await(() -> TeaAgent.config != null);
        System.out.println("TeaAgent initialised: " + TeaAgent.config);
        System.out.println("floating view attached: " + (gameScreen.getChildCount() == views + 1));
        System.out.println("login " + host.login(System.getProperty("account"), System.getProperty("password")));
        host.uploadRole(1);
        // The server thread fills roles when the role sync request arrives, so the list can still
        // be empty right after uploadRole returns.
        Host.await(() -> !host.server.roles.isEmpty());
        System.out.println("role recorded by the server: " + host.server.roles.get(0));
        host.buy(System.getProperty("product"));
        Host.follow(); // the pay-init screen, which opens the pay screen
        Activity pay = Host.follow();
        System.out.println("pay screen: " + ((TextView) Host.view(pay, "ksdk_product")).getText()
                + " " + ((TextView) Host.view(pay, "ksdk_price")).getText());
        Host.view(pay, "ksdk_pay").performClick();
        // This returns the first code after the login code, which login's own next call already
        // took.
        System.out.println("buy " + host.next());
        host.api.onPause(host.game);
        host.api.onStop(host.game);
        Host.await(() -> TeaAgent.lastEvent.startsWith("onPause"));
        System.out.println("TeaAgent: " + TeaAgent.lastEvent + "; floating view detached: " + (gameScreen.getChildCount() == views));
        host.api.logout(host.game, host.cb);
        host.api.exit(host.game, host.cb);
        host.server.stop();
    }
}
