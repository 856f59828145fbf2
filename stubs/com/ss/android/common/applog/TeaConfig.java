/* Stand-in for the ad SDK's analytics config. */
package com.ss.android.common.applog;

public class TeaConfig {
    public final String appName, channel;
    public final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() { return "aid=" + aid + " appName=" + appName + " channel=" + channel; }
}
