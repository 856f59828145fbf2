/*
 * Singleton entry point a game calls to start login, payment, a floating view, analytics and role
 * reporting. getInstance rebuilds the Retrofit client and API on every call, using the ksdk.url
 * system property or a default base URL. sdkShow and sdkPay store their inputs, open an init or
 * payment activity and put the callback in static Delegate fields. The analytics methods each
 * fetch an ad-init config and act only when its code is 200 and ads_sdk is 1.
 */
package com.zalnotec.android.tcsdk.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.zalnotec.android.tcsdk.callback.SdkCallbackListener;
import com.zalnotec.android.tcsdk.callback.SdkPayCallbackListener;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.AdInit;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.ui.KsdkInitActivity;
import com.zalnotec.android.tcsdk.uipay.KsdkPayInitActivity;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KSdkManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static KSdkManager kSdkManager;
    /**
     * Static and replaced on each getInstance call, so getApi returns whichever client the latest
     * call built.
     */
    private static KLWSDKApi klwsdkApi;
    private static Retrofit retrofit;
    /**
     * Gate for sdkShow; it starts true and AdSdkInit only ever sets it true again, so sdkShow
     * always opens the init activity.
     */
    private boolean checkInit = true;
    private KSdkManager() { }

    public static KSdkManager getInstance() {
        // Runs before the null check, so even once the instance exists each call builds a new
        // client with a Gson converter and an RxJava call adapter.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("ksdk.url", "http://sdk.example"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        klwsdkApi = retrofit.create(KLWSDKApi.class);

        if (kSdkManager == null) {
            synchronized (KSdkManager.class) {
                if (kSdkManager == null) {
                    kSdkManager = new KSdkManager();
                }
            }
        }
        return kSdkManager;
    }

    public KLWSDKApi getApi() {
        return klwsdkApi;
    }

    /**
     * Ignores its arguments and only sets checkInit.
     */
    public void AdSdkInit(Context context, Object object, final SdkCallbackListener callbackListener) {
        checkInit = true;
    }

    public void sdkShow(Context context, String gameId, String packageId, String channelId, String configId, String key, final SdkCallbackListener callback) {
        LoggerUtils.i("AdSdkSpot");
        KSDKMsgUtil.saveGameId(context,gameId);
        KSDKMsgUtil.savePkgId(context,packageId);
        KSDKMsgUtil.saveChannelId(context,channelId);
        KSDKMsgUtil.saveConfigId(context,configId);
        KSDKMsgUtil.saveKey(context,key);
        if (checkInit) {
            // No FLAG_ACTIVITY_NEW_TASK is set here, unlike sdkPay, so context needs to be an
            // Activity for Android to accept the launch.
            Intent intent = new Intent(context, KsdkInitActivity.class);
            context.startActivity(intent);
            // Stores the callback in the static Delegate.listener, replacing any earlier one.
            Delegate.listener = callback;
        }
    }

    public void sdkPay(Context context,String serverId, String serverName, String productCode, String cpOrderId, String roleId, String roleName, String roleLevel, int roleCreateTime, String notifyUrl, String extendParams, SdkPayCallbackListener callback){
        Intent intent = new Intent(context, KsdkPayInitActivity.class);
        // NEW_TASK lets the payment screen start from any Context, not only an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each argument travels as an intent extra under its own parameter name; roleCreateTime
        // goes as an int extra.
        intent.putExtra("serverId",serverId);
        intent.putExtra("serverName",serverName);
        intent.putExtra("productCode",productCode);
        intent.putExtra("cpOrderId",cpOrderId);
        intent.putExtra("roleId",roleId);
        intent.putExtra("roleName",roleName);
        intent.putExtra("roleLevel",roleLevel);
        intent.putExtra("roleCreateTime",roleCreateTime);
        intent.putExtra("notifyUrl",notifyUrl);
        intent.putExtra("extendParams",extendParams);
        context.startActivity(intent);

        // Replaces any earlier pay callback held in the static field.
        Delegate.payCallbackListener = callback;

    }

    public void sdkFloatingViewOnStart(Activity activity) {
        // Attaches the shared FloatingView to this activity; sdkFloatingViewOnStop detaches it, so
        // calls should come in pairs per activity.
        FloatingView.get().attach(activity);
    }


    public void sdkFloatingViewOnStop(Activity activity){
        FloatingView.get().detach(activity);
    }

    public void teaAgentInit(final Context context){
        LoggerUtils.i("adinit","adinit 开始");
        // Fetches the ad-init config with the fixed argument 2499 on an IO thread and handles it
        // on the main thread; errors and completion are ignored, so a failed request leaves
        // TeaAgent uninitialised.
        klwsdkApi.getAdInit("2499")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AdInit>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AdInit adInit) {
                        if(adInit !=null && adInit.getCode()==200){
                            LoggerUtils.i("adinit",adInit.toString());
                            // Only ads_sdk 1 does anything: value1 is parsed as the integer aid,
                            // and value2 and value3 become the app name and channel. A non-numeric
                            // value1 makes parseInt throw NumberFormatException.
                            switch (adInit.getData().getAds_sdk()){
                                case 1:
                                    TeaAgent.init(TeaConfigBuilder.create(context)
                                            .setAppName(adInit.getData().getValue2())
                                            .setChannel(adInit.getData().getValue3())
                                            .setAid(Integer.parseInt(adInit.getData().getValue1()))
                                            .createTeaConfig());
                                    // Debug mode is switched on whenever this path runs.
                                    TeaAgent.setDebug(true);
                                    break;
                            }
                        }
                    }
                });
    }

    public void teaAgentOnResume(final Context context){
        // Requests the config again rather than caching it, so each resume makes a network call,
        // and onResume is forwarded only after a reply with code 200 and ads_sdk 1.
        klwsdkApi.getAdInit("2499")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AdInit>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AdInit adInit) {
                        if(adInit !=null && adInit.getCode()==200){
                            switch (adInit.getData().getAds_sdk()){
                                case 1:
                                    TeaAgent.onResume(context);
                                    break;
                            }
                        }
                    }
                });
    }

    public void teaAgentOnPause(final Context context){
        // Same fetch-and-check as teaAgentOnResume, forwarding onPause only once the reply
        // arrives.
        klwsdkApi.getAdInit("2499")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AdInit>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AdInit adInit) {
                        if(adInit !=null && adInit.getCode()==200){
                            switch (adInit.getData().getAds_sdk()){
                                case 1:
                                    TeaAgent.onPause(context);
                                    break;
                            }
                        }
                    }
                });
    }

    public void sdkGameRoleInfo(Context context,String serverId,String serverName,String roleId,String roleName,String roleLevel,int roleCreateTime,int roleLoginTime){
        // Sends the role with the stored device id, game id, getChlId value and device time from
        // KSDKMsgUtil, plus the fixed values 2 and klwbuy; the reply is only logged, and only when
        // its code is 200.
        klwsdkApi.getSyncRole(KSDKMsgUtil.getDeviceId(context), "2", KSDKMsgUtil.getGameId(context), KSDKMsgUtil.getChlId(context),  "klwbuy", serverId, serverName, roleId, roleName, roleLevel, roleCreateTime, roleLoginTime, KSDKMsgUtil.getDeviceTime(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        if (baseBody != null && baseBody.getCode() == 200) {
                            LoggerUtils.i("sdkGameRoleInfo", baseBody.toString());

                        }
                    }
                });
    }

}
