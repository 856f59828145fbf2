/*
 * Retrofit description of the SDK server's endpoints. Each method returns an RxJava Observable,
 * and the caller picks the schedulers when it subscribes. Role sync posts every field as a plain
 * form field, while login, pay prepare and pay submit each post a single signed data field.
 */
package com.zalnotec.android.tcsdk.net;

import com.zalnotec.android.tcsdk.obj.AdInit;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.LoginBody;
import com.zalnotec.android.tcsdk.obj.PTPrepareBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** The SDK platform's API. The signed calls carry one field, the string of SignUtils.moveBase64. */
public interface KLWSDKApi {
    @GET("sdk/ad/init")
    Observable<AdInit> getAdInit(@Query("appId") String appId);

    /**
     * roleCreateTime and roleLoginTime go as ints, while deviceTime is a string, such as the
     * seconds string from KSDKMsgUtil.getDeviceTime.
     */
    @FormUrlEncoded
    @POST("sdk/role/sync")
    Observable<BaseBody> getSyncRole(@Field("deviceId") String deviceId, @Field("deviceType") String deviceType,
            @Field("gameId") String gameId, @Field("channelId") String channelId, @Field("platformCode") String platformCode,
            @Field("serverId") String serverId, @Field("serverName") String serverName, @Field("roleId") String roleId,
            @Field("roleName") String roleName, @Field("roleLevel") String roleLevel, @Field("roleCreateTime") int roleCreateTime,
            @Field("roleLoginTime") int roleLoginTime, @Field("deviceTime") String deviceTime);

    /**
     * An answer code of 200 means accepted, and the login screen then reads the user id, token and
     * unExpired from its data.
     */
    @FormUrlEncoded
    @POST("sdk/user/login")
    Observable<LoginBody> getLogin(@Field("data") String data);

    @FormUrlEncoded
    @POST("sdk/pay/prepare")
    Observable<PTPrepareBody> getPTPrepare(@Field("data") String data);

    /**
     * Only a code and a message come back; the pay screen treats 200 as paid.
     */
    @FormUrlEncoded
    @POST("sdk/pay/submit")
    Observable<BaseBody> getPay(@Field("data") String data);
}
