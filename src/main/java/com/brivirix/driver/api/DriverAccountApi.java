/*
 * Declares Retrofit endpoints for driver account upkeep: requesting and checking an SMS code,
 * setting the login or pay password, checking identity details and changing the bound phone
 * number. Calling a method only builds an RxJava Observable of BaseBean, and the request goes out
 * when it is subscribed.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 司机账号相关接口
 **/
public interface DriverAccountApi {
    /**
     * Uses the same path and parameters as sendSms in DriverLoginApi and DriverRegisterApi, and
     * checkType and codeType are sent unchanged as query values.
     */
    @POST("driverLoginApi/driverSendSms")
    Observable<BaseBean> sendSms(@Query("tel") String tel, @Query("checkType") int checkTpye, @Query("codeType") String codeTpye);

    @POST("driverLoginApi/driverCheckCodeByTel")
    Observable<BaseBean> checkCodeByTel(@Query("tel") String tel, @Query("checkCode") String checkCode);

    @POST("driverLoginApi/driverSetOrUpdateLoginPasswod")
    Observable<BaseBean> setLoginPassword(@Query("tel") String tel, @Query("password") String password,
                                     @Query("checkCode") String checkCode);

    @POST("driverLoginApi/checkDriverInfoByTelIdno")
    Observable<BaseBean> checkDriverInfoByTelIdno(@Query("tel") String tel, @Query("driverIdno") String driverIdno,
                                             @Query("driverName") String driverName, @Query("loginName") String loginName);

    @FormUrlEncoded
    @POST("driverLoginApi/driverSetOrUpdatePayPasswod")
    Observable<BaseBean> setPayPassword(@Query("tel")String tel, @Field("payPwd")String pwd);

    /**
     * All six values are query parameters, and Retrofit leaves out any parameter whose value is
     * null.
     */
    @POST("driverLoginApi/driverUpdateTel")
    Observable<BaseBean> updateTel(@Query("oldTel") String oldTel, @Query("password") String password,
                              @Query("checkCode") String checkCode, @Query("idno") String idno,
                              @Query("newTel") String newTel, @Query("loginName") String loginName);
}
