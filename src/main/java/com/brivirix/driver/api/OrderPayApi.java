/*
 * Declares Retrofit endpoints that pay an order and check the driver's pay password.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 订单支付相关接口
 **/
public interface OrderPayApi {
    /**
     * @param pwds 支付密码
     */
    @FormUrlEncoded
    @POST("appPayApi/driverOrderPayDetail")
    Observable<BaseBean> payOrder(@Query("payType") int payType,
                             @Query("orderNo")String orderNo,
                             @Query("orderGuid")String orderGuid,
                             @Query("loginName")String loginName,
                             @Field("pwds")String pwds);

    /**
     * Same path and encoding as DriverCardApi.checkPayPassword, with loginName in the query and
     * payPwd in the form body.
     */
    @FormUrlEncoded
    @POST("appPayApi/checkDriverAppPayPwd")
    Observable<BaseBean> checkPayPassword(@Query("loginName") String loginName, @Field("payPwd") String payPwd);
}
