/*
 * Declares Retrofit endpoints for a driver's cards: listing them, looking up a user by phone,
 * handing cards to another login, setting their order, reading hand-out records and checking the
 * pay password.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.CardBean;
import com.brivirix.driver.bean.CardOutRecordBean;
import com.brivirix.driver.bean.UserDetailInformationBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 卡片相关接口类
 **/
public interface DriverCardApi {
    @GET("driverCenterApi/queryDriverAllCardDetailInfo")
    Observable<CardBean> getAllCards(@Query("loginName") String loginName);

    @GET("driverCenterApi/queryDriverInfoDetailByTelNo")
    Observable<UserDetailInformationBean> getUserDetailByTel(@Query("telNo") String telNo);

    /**
     * cardNos carries every card number in one query value, so the caller builds that single
     * string before calling.
     */
    @POST("driverCenterApi/driverCardDistributionDetail")
    Observable<BaseBean> distributeCards(@Query("loginName") String loginName, @Query("newLoginName") String newLoginName,
                                    @Query("cardNos")String cardNos, @Query("remark") String remark);

    @POST("driverCenterApi/driverCardSetSequence")
    Observable<BaseBean> setCardSequence(@Query("cardNos") String cardNos, @Query("loginName") String loginName);

    @GET("driverCenterApi/queryDriverDistributionDetailByName")
    Observable<CardOutRecordBean> getCardDistributionRecords(@Query("loginName") String loginName);

    /**
     * Same path and encoding as OrderPayApi.checkPayPassword, with loginName in the query and
     * payPwd in the form body.
     */
    @FormUrlEncoded
    @POST("appPayApi/checkDriverAppPayPwd")
    Observable<BaseBean> checkPayPassword(@Query("loginName") String loginName, @Field("payPwd") String payPwd);
}
