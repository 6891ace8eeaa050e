/*
 * Declares Retrofit endpoints for signing a driver in, either by login name and password or by
 * phone and SMS code, together with requesting that code and updating a device's push channel id.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.LoginBean;

import retrofit2.http.Query;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 司机登录接口
 **/
public interface DriverLoginApi {
    @POST("driverLoginApi/driverSendSms")
    Observable<BaseBean> sendSms(@Query("tel") String tel, @Query("checkType") int checkTpye, @Query("codeType") String codeTpye);

    /**
     * Both login calls send the same channelId, deviceCode and deviceType values and decode the
     * reply as LoginBean.
     */
    @POST("driverLoginApi/driverLogin")
    Observable<LoginBean> login(@Query("loginName") String loginName, @Query("pwd") String pwd, @Query("channelId") String channelId,
                           @Query("deviceCode") String deviceCode, @Query("deviceType") String deviceType);

    @POST("driverLoginApi/driverChannelIdUpdate")
    Observable<BaseBean> updateChannelId(@Query("loginName") String loginName,@Query("deviceType") String deviceType,
                                    @Query("channelId") String channelId);

    @POST("driverLoginApi/driverLoginByTel")
    Observable<LoginBean> loginByTel(@Query("tel") String tel, @Query("checkCode") String checkCode, @Query("channelId") String channelId,
                                @Query("deviceCode") String deviceCode, @Query("deviceType") String deviceType);
}
