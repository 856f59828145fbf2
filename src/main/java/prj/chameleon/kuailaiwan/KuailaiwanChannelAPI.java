/*
 * Adapts the KSdkManager channel SDK to the SingleSDK dispatcher interface by turning each SDK
 * result code into the numeric code passed to IDispatcherCb.onFinished. initCfg reads channel IDs
 * from the config JSON, and login uses them to open the SDK login UI. buy first posts an
 * MD5-signed request for extra order information, then starts sdkPay with the good_id from the
 * reply and role data saved earlier. That role data is stored by uploadUserData only for action
 * type 1, so that upload must come before buy. The activity lifecycle hooks are passed on to
 * KSdkManager's floating view and agent calls.
 */
package prj.chameleon.kuailaiwan;

import android.app.Activity;
import android.app.ProgressDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.PostParamUtil;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.TimeUtil;
import com.ijunhai.sdk.common.util.UrlInfo;
import com.zalnotec.android.tcsdk.call.KSdkManager;
import com.zalnotec.android.tcsdk.callback.SdkCallbackListener;
import com.zalnotec.android.tcsdk.callback.SdkPayCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.AsyncHttpClientInstance;
import prj.chameleon.util.JsonMaker;

public class KuailaiwanChannelAPI extends SingleSDK {
    /**
     * This is set only by uploadUserData with action type 1; buy reads the server name, role name,
     * role level and role creation time from it.
     */
    private UserUploadParam mJhUserParam;

    @Override
    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        Log.d("kuailaiwan init");
        super.init(activity, isDebug, cb);

        // Reports success at once, since init makes no KSdkManager call.
        cb.onFinished(0, null);
    }

    @Override
    public void initCfg() {
        super.initCfg();
        // optString returns an empty string for a missing key, so an absent entry becomes ""
        // rather than an error and is passed to sdkShow as it is.
        JSONObject config = getConfigJson();
        this.config.channelGameID = config.optString("CHANNEL_GAME_ID");
        this.config.channelID = config.optString("CHANNEL_ID");
        this.config.cpID = config.optString("CPID");
    }

    @Override
    public void login(final Activity activity, final IDispatcherCb cb, IAccountActionListener listener) {
        Log.d("kuailaiwan login");
        super.login(activity, cb, listener);

        // appID and appKey come from the base class config, because initCfg fills only
        // channelGameID, channelID and cpID.
        KSdkManager.getInstance().sdkShow(activity, config.appID, config.channelGameID, config.channelID, config.cpID,
                config.appKey, new SdkCallbackListener() {
                    @Override
                    public void callback(int code, String userId, String token, int unExpired, String msg) {
                        Log.d("kuailaiwan login callback, msg = " + msg);
                        JSONObject res;
                        UserInfo userInfo;
                        // Result codes map as follows: 1001 gives 0 with a login response, 1002
                        // and 1003 give 4, and 1004 and 1005 go to the account listener; any other
                        // code is ignored.
                        switch (code) {
                            case 1001:
                                Log.d("kuailaiwan login success");
                                userInfo = new UserInfo();
                                userInfo.uid = userId;
                                userInfo.sessionID = token;
                                // The callback gives no user name, so a fixed literal stands in
                                // for it in the login response.
                                userInfo.name = "name";
                                res = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
                                cb.onFinished(0, res);
                                Log.d("userInfo = " + userInfo);
                                break;
                            case 1002:
                                Log.d("kuailaiwan login fail");
                                // Failure and cancel both report 4, so the caller cannot tell them
                                // apart.
                                cb.onFinished(4, null);
                                break;
                            case 1003:
                                Log.d("kuailaiwan login cancel");
                                cb.onFinished(4, null);
                                break;
                            case 1004:
                                Log.d("kuailaiwan switch account");
                                // Switching account and logging out both end in onAccountLogout,
                                // and neither calls cb.
                                accountActionListener.onAccountLogout();
                                break;
                            case 1005:
                                Log.d("kuailaiwan logout success");
                                accountActionListener.onAccountLogout();
                                break;
                        }
                    }
                });
    }

    @Override
    public void buy(final Activity activity, final PayParam jhPayParam, final IDispatcherCb cb) {
        Log.d("kuailaiwan buy");

        // The dialog is indeterminate and cannot be cancelled, so it blocks input until onSuccess
        // or onFailure dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "请稍候……", true, false);
        String channelId = mChannelId;
        String channelGameId = mGameChannelId;
        String gameId = SdkInfo.getInstance().getGameId();
        String orderSN = jhPayParam.getOrderId();
        String paySign = SdkInfo.getInstance().getPaySign();
        // The same time value goes into both the signed string and the request, so the server can
        // rebuild the string and check the signature.
        String time = String.valueOf(TimeUtil.unixTime());

        // signed string includes the pay secret, so it is not logged
        String keyString = "channel_id=" + channelId + "&game_channel_id=" + channelGameId
                + "&game_id=" + gameId + "&order_sn=" + orderSN + "&pay_sign=" + paySign
                + "&time=" + time;

        // The keys in keyString are in alphabetical order; pay_sign is part of the signed string
        // but is never sent as a parameter.
        String sign = Security.generateMD5String(keyString);

        // The amount and product name are sent as URL-encoded JSON in extra_info, which the
        // signature does not cover.
        HashMap<String, Object> extraInfoMap = new HashMap<>();
        extraInfoMap.put("pay_money", jhPayParam.getRealPayMoney());
        extraInfoMap.put("product_name", jhPayParam.getProductName());

        RequestParams requestParams = new RequestParams();
        // These values match the ones in keyString, except that pay_sign is left out.
        requestParams.put("game_id", SdkInfo.getInstance().getGameId());
        requestParams.put("channel_id", mChannelId);
        requestParams.put("game_channel_id", mGameChannelId);
        requestParams.put("order_sn", jhPayParam.getOrderId());
        requestParams.put("time", time);
        requestParams.put("extra_info", PostParamUtil.mapJsonURLEncodeString(extraInfoMap));
        requestParams.put("sign", sign);
        Log.d("params:\n" + requestParams);
        AsyncHttpClientInstance.post(UrlInfo.getExtraInfoUrl(), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    // A missing ret, content or good_id throws JSONException, which the catch
                    // below reports as 11.
                    if (response.getInt("ret") != 1) {
                        Log.e("getExtraInfo fail. response json=" + response);
                        cb.onFinished(11, null);
                    } else {
                        Log.e("getExtraInfo success. response json=" + response);
                        JSONObject content = response.getJSONObject("content");
                        // The good_id from the reply is passed as the product code, and the order
                        // ID is passed twice, in the second and last string positions; role level
                        // becomes a String and role creation time is narrowed to int.
                        KSdkManager.getInstance().sdkPay(activity, jhPayParam.getServerId(), mJhUserParam.getServerName(), content.getString("good_id"), jhPayParam.getOrderId(), jhPayParam.getRoleId(), mJhUserParam.getRoleName(), mJhUserParam.getRoleLevel() + "", (int) mJhUserParam.getRoleCreateTime(), jhPayParam.getNotifyUrl(), jhPayParam.getOrderId(), new SdkPayCallbackListener() {
                            @Override
                            public void callback(int code, String msg) {
                                // 2001 gives 0, while 2002 (fail) and 2003 (cancel) both give 4;
                                // any other code leaves cb without a result.
                                if (code == 2001) {
                                    Log.d("kuailaiwan pay success");
                                    cb.onFinished(0, null);
                                } else if (code == 2002) {
                                    cb.onFinished(4, null);
                                    Log.d("kuailaiwan pay fail");
                                } else if (code == 2003) {
                                    cb.onFinished(4, null);
                                    Log.d("kuailaiwan pay cancel");
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onFinished(11, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A transport or HTTP failure closes the dialog and reports 11, the same code as a
                // bad reply.
                progressDialog.dismiss();
                Log.e("getExtraInfo fail. response String=" + responseString + "\nthrowable=" + throwable.getMessage());
                cb.onFinished(11, null);
            }
        });
    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        super.exit(activity, cb);

        // Reports 26 after the base class has run, without calling KSdkManager.
        cb.onFinished(26, null);
    }

    @Override
    public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
        super.uploadUserData(activity, jhUserParam);
        // Other action types go only to the base class and leave the saved role data unchanged.
        if (jhUserParam.getActionType() == 1) {
            mJhUserParam = jhUserParam;
            KSdkManager.getInstance().sdkGameRoleInfo(activity, jhUserParam.getServerId(), jhUserParam.getServerName(), jhUserParam.getRoleId(), jhUserParam.getRoleName(), jhUserParam.getRoleLevel() + "", (int) jhUserParam.getRoleCreateTime(), (int) jhUserParam.getRoleCreateTime());
        }
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        Log.d("kuailaiwan logout");
        // Reports 22 directly, without calling the base class or KSdkManager.
        cb.onFinished(22, null);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Each lifecycle hook calls the base class first and then the matching KSdkManager method
        // for the same activity.
        KSdkManager.getInstance().teaAgentInit(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        KSdkManager.getInstance().sdkFloatingViewOnStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        KSdkManager.getInstance().sdkFloatingViewOnStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        KSdkManager.getInstance().teaAgentOnResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        KSdkManager.getInstance().teaAgentOnPause(activity);
    }
}
