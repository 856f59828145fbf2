/* Stand-in for the aggregation host's channel base class: it reads the channel config file and keeps what the adapter reads. */
package prj.chameleon.channelapi;

import android.app.Activity;

import com.ijunhai.sdk.common.util.SdkInfo;

import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public abstract class SingleSDK {
    public static class Config {
        public String appID, appKey, channelGameID, channelID, cpID;
    }

    protected final Config config = new Config();
    protected String mChannelId;
    protected String mGameChannelId;
    protected IAccountActionListener accountActionListener;

    protected JSONObject getConfigJson() {
        return SdkInfo.getInstance().config;
    }

    public void initCfg() {
        JSONObject json = getConfigJson();
        config.appID = json.optString("APP_ID");
        config.appKey = json.optString("APP_KEY");
        mChannelId = json.optString("CHANNEL_ID");
        mGameChannelId = json.optString("CHANNEL_GAME_ID");
    }

    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) { }

    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        accountActionListener = listener;
    }

    public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) { }

    public void exit(Activity activity, IDispatcherCb cb) { }

    public void logout(Activity activity, IDispatcherCb cb) { }

    public void uploadUserData(Activity activity, UserUploadParam param) { }

    public void onCreate(Activity activity) { }

    public void onStart(Activity activity) { }

    public void onStop(Activity activity) { }

    public void onResume(Activity activity) { }

    public void onPause(Activity activity) { }
}
