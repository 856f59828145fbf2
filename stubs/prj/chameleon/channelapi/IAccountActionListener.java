/* Stand-in for the aggregation host's account listener. */
package prj.chameleon.channelapi;

public interface IAccountActionListener {
    void onAccountLogout();
}
