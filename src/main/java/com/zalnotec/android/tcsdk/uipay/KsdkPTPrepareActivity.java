/*
 * Builds its own Retrofit client for the pay base URL and fills the product and price from the
 * PTPrepareBody extra. A pay tap signs the order extras together with the stored ids and posts
 * them to pay submit. The reply, or a network error, arrives on the main thread and goes through
 * payDone. payDone toasts failures, tells Delegate.payCallbackListener and closes the screen.
 */
package com.zalnotec.android.tcsdk.uipay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.PTPrepareBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The pay screen: shows the product and price of the pre-payment answer; pay reports 2001 when
 * the server answers 200, else 2002; back reports 2003. Each closes the screen.
 */
public class KsdkPTPrepareActivity extends SdkBaseActivity {
    private KLWSDKApi klwsdkApi;
    private View payView;

    @Override
    public int getLayoutId() {
        return getResources().getIdentifier("activity_ksdk_pt_prepare", "layout", CzUtils.getPackageName(this));
    }

    @Override
    public void initViews() {
        // A fresh client for each screen, with Gson for the answers and the RxJava adapter so
        // getPay returns an Observable. Its base URL comes from KsdkPayInitActivity.payBaseUrl.
        klwsdkApi = new Retrofit.Builder().baseUrl(KsdkPayInitActivity.payBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(KLWSDKApi.class);
        payView = findView("ksdk_pay");
    }

    @Override
    public void initListener() {
        payView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Whoever starts this screen must put a PTPrepareBody under ptPrepareBody; without it,
        // getData is called on null and the screen fails at start.
        PTPrepareBody.Data product = ((PTPrepareBody) getIntent().getSerializableExtra("ptPrepareBody")).getData();
        ((TextView) findView("ksdk_product")).setText(product.getProductName());
        ((TextView) findView("ksdk_price")).setText(product.getPrice());
    }

    @Override
    public void processClick(View v) {
        // Any click builds the order; payView is the only view registered, so this is the pay
        // button.
        Bundle extras = getIntent().getExtras();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        // The order fields come from the intent extras. A missing one is put as null, and
        // signForInspiry leaves null values out of the sign.
        for (String key : new String[]{"serverId", "serverName", "productCode", "cpOrderId", "roleId", "roleName", "roleLevel", "notifyUrl", "extendParams"}) {
            parameters.put(key, extras.getString(key));
        }
        // Read as an int, so a missing value becomes 0. Since 0 is neither null nor "", it is
        // still signed, as roleCreateTime=0.
        parameters.put("roleCreateTime", extras.getInt("roleCreateTime"));
        parameters.put("deviceId", KSDKMsgUtil.getDeviceId(this));
        parameters.put("gameId", KSDKMsgUtil.getGameId(this));
        parameters.put("channelId", KSDKMsgUtil.getChlId(this));
        // The user id saved at login. After a log out it is empty and is left out of the sign.
        parameters.put("userId", KSDKMsgUtil.getUserId(this));
        parameters.put("nonceStr", SignUtils.getUUID());
        // Signed over the sorted map, then packed with the sign added, the same way the login
        // screen does it.
        String data = SignUtils.moveBase64(parameters, SignUtils.signForInspiry(parameters, KSDKMsgUtil.getKey(this)));
        klwsdkApi.getPay(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors count as failure (2002), with the error's text
                        // as the message.
                        payDone(2002, e.toString());
                    }

                    @Override
                    public void onNext(BaseBody body) {
                        // Only code 200 counts as paid. Any other code reports 2002 with the
                        // server's message, for example "unpaid".
                        payDone(body.getCode() == 200 ? 2001 : 2002, body.getMessage());
                    }
                });
    }

    /**
     * The single exit for every outcome. Only 2002 shows a toast, every code reaches the pay
     * listener, and the screen always closes.
     */
    private void payDone(int code, String msg) {
        if (code == 2002) {
            showToast(msg);
        }
        Delegate.payCallbackListener.callback(code, msg);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as cancel (2003), with no toast.
        payDone(2003, "cancel");
    }
}
