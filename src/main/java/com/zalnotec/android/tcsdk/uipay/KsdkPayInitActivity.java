/*
 * Fetches pre-payment data for a purchase and, when the server accepts it, opens
 * KsdkPTPrepareActivity with that data plus the caller's order and role details. initData copies
 * the launching Intent's extras into fields, then calls payInit. payInit shows a progress dialog,
 * signs a sorted parameter map and sends it through the Retrofit client that initViews built. The
 * reply arrives on the main thread: code 200 forwards everything in a Bundle, while an error or
 * any other code shows a toast, closes the dialog and finishes. payInit relies on mctx from
 * getLayoutId and klwsdkApi from initViews, so both must have run before it.
 */
package com.zalnotec.android.tcsdk.uipay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.PTPrepareBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.InitProgressDialog;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KsdkPayInitActivity extends SdkBaseActivity {
    private Context mctx;
    private KLWSDKApi klwsdkApi;
    private Retrofit retrofit;
    /**
     * These fields hold the Intent extras read in initData so that the subscriber in payInit can
     * forward them unchanged to the next screen.
     */
    private String serverId;
    private String serverName;
    private String productCode;
    private String cpOrderId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String notifyUrl;
    private String extendParams;
    /**
     * Stays 0 when the launching Intent has no roleCreateTime extra.
     */
    private int roleCreateTime;
    /**
     * Stays null until payInit runs, which is why onDestroy checks it before dismissing.
     */
    private InitProgressDialog initProgressDialog = null;// progress dialog

    @Override
    public int getLayoutId() {
        // mctx is set here because payInit and its callbacks use it as the Context for dialogs,
        // signing and stored settings.
        mctx = this;
        // The layout is looked up by name at runtime in the package that CzUtils reports;
        // getIdentifier returns 0 if no such layout exists there.
        return getResources().getIdentifier("activity_ksdk_pay_init", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        // The Gson converter turns the JSON reply into PTPrepareBody, and the RxJava adapter lets
        // getPTPrepare return an Observable that payInit subscribes to.
        retrofit = new Retrofit.Builder().baseUrl(payBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // payInit calls this interface, so a request made before initViews has run would find it
        // null.
        klwsdkApi = retrofit.create(KLWSDKApi.class);
    }

    /** The pay server's address: the system property ksdk.pay.url, else the given one. */
    static String payBaseUrl() {
        return System.getProperty("ksdk.pay.url", "https://sdk.paygate.example");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // getStringExtra returns null for any missing key, and those nulls are passed on unchanged
        // into the Bundle.
        Intent mIntent = getIntent();
        // payment data passed in by the caller
        serverId = mIntent.getStringExtra("serverId");
        serverName = mIntent.getStringExtra("serverName");
        productCode = mIntent.getStringExtra("productCode");
        cpOrderId = mIntent.getStringExtra("cpOrderId");
        roleId = mIntent.getStringExtra("roleId");
        roleName = mIntent.getStringExtra("roleName");
        roleLevel = mIntent.getStringExtra("roleLevel");
        notifyUrl = mIntent.getStringExtra("notifyUrl");
        extendParams = mIntent.getStringExtra("extendParams");
        roleCreateTime = mIntent.getIntExtra("roleCreateTime", 0);
        // pre-payment request
        payInit();
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismiss the progress dialog
        if (initProgressDialog != null && initProgressDialog.isShowing()) {
            // Closing the dialog here keeps it from outliving its window when the screen goes away
            // while the request is still pending.
            initProgressDialog.dismiss();
        }
    }

    /**
     * Requests pre-payment data and opens the payment screen on success.
     */
    public void payInit() {
        // Sizes scale from the xhdpi (320 dpi) base, multiplied before dividing so integer math keeps
        // precision. At 480 dpi this gives 480*600/320 = 900 and 480*540/320 = 810.
        initProgressDialog = new InitProgressDialog(mctx, CzUtils.getScreenDPI(mctx) * 600 / DisplayMetrics.DENSITY_XHIGH, CzUtils.getScreenDPI(mctx) * 540 / DisplayMetrics.DENSITY_XHIGH);
        // The dialog stays up during the request; the error branch and the non-200 branch close
        // it, and onDestroy closes it otherwise.
        initProgressDialog.setAnimation();
        initProgressDialog.show();
        // build the signed request
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        parameters.put("deviceType", 2);
        parameters.put("gameId", KSDKMsgUtil.getGameId(mctx));
        parameters.put("channelId", KSDKMsgUtil.getChlId(mctx));
        parameters.put("platformCode", "klwbuy");
        parameters.put("nonceStr", SignUtils.getUUID());
        parameters.put("userId", KSDKMsgUtil.getUserId(mctx));
        parameters.put("productCode", productCode);

        // The signature covers exactly these eight entries under the key from KSDKMsgUtil.getKey,
        // so any entry added or changed after this line would not be covered by it.
        String mysign = SignUtils.signForInspiry(parameters, KSDKMsgUtil.getKey(mctx));
        // str carries both the parameters and the signature, and it is the only argument the
        // request sends.
        String str = SignUtils.moveBase64(parameters, mysign);
        LoggerUtils.e("SSFapitest", "payInit\u5b57\u7b26\u4e32\u79fb\u52a8=" + str);
        // The network call runs on an io thread, and results come back on the main thread so that
        // the toast, the dialog and the activity switch run on the UI thread as Android requires.
        klwsdkApi.getPTPrepare(str).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PTPrepareBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This covers network failures and replies that cannot be converted; the
                        // user sees a toast and the screen closes without opening the payment
                        // screen.
                        showToast("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
                        LoggerUtils.i("KLWSDK", "\u9884\u652f\u4ed8\u63a5\u53e3onError:" + e.toString());
                        initProgressDialog.dismiss();
                        finish();

                    }

                    @Override
                    public void onNext(PTPrepareBody ptPrepareBody) {
                        // Only code 200 counts as success; any other code shows the server's own
                        // message instead.
                        if (ptPrepareBody != null && ptPrepareBody.getCode() == 200) {
                            Bundle bundle = new Bundle();
                            // putSerializable needs PTPrepareBody to be Serializable so that the
                            // whole reply can travel in the Bundle.
                            bundle.putSerializable("ptPrepareBody", ptPrepareBody);
                            // The Bundle keys match the extra names read in initData, so the next
                            // screen receives the same fields under the same names.
                            bundle.putString("serverId", serverId);
                            bundle.putString("serverName", serverName);
                            bundle.putString("productCode", productCode);
                            bundle.putString("cpOrderId", cpOrderId);
                            bundle.putString("roleId", roleId);
                            bundle.putString("roleName", roleName);
                            bundle.putString("roleLevel", roleLevel);
                            bundle.putString("notifyUrl", notifyUrl);
                            bundle.putString("extendParams", extendParams);
                            bundle.putInt("roleCreateTime", roleCreateTime);
                            LoggerUtils.i("KLWSDK\u652f\u4ed8", "\u9884\u652f\u4ed8\u63a5\u53e3toString=" + ptPrepareBody.toString());
                            // save the ad reporting status
                            KSDKMsgUtil.saveAdsSyncStatus(mctx, ptPrepareBody.getData().getAdsSyncStatus());
                            jumpActivity(KsdkPTPrepareActivity.class, bundle, true);
                        } else if (ptPrepareBody != null) {
                            LoggerUtils.i("KLWSDK", "\u9884\u652f\u4ed8\u63a5\u53e3msg=" + ptPrepareBody.getMessage());
                            showToast(ptPrepareBody.getMessage());
                            initProgressDialog.dismiss();
                            finish();
                        }
                    }
                });
    }
}
